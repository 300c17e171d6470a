/*
 * Callback for a listener that is asked to pause audio playback.
 */
package com.example.reader.epub.interface2;

public interface AudioInterface {
	public void PauseAudio();
}
