/*
 * Single callback that hands a completion result over as a java.util.EventObject.
 */
package com.galneren.ebooks.event;

import java.util.EventObject;

public interface OnCompleteListener {
    public abstract void handleCompleteEvent(EventObject result);
}
