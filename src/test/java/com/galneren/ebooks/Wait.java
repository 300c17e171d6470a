package com.galneren.ebooks;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import java.time.Duration;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowSystemClock;

/** Runs the main looper until a condition holds, while background tasks and the server work. */
public final class Wait {

	private Wait() {
	}

	/**
	 * Lets time pass frame by frame. A running fling (the home banners) reposts itself at once
	 * and reads the clock, so within a frame only a bounded number of tasks runs.
	 */
	public static void frames(long millis) {
		for (long t = 0; t < millis; t += 16) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			for (int i = 0; i < 20 && !shadowOf(Looper.getMainLooper()).isIdle()
					&& shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 60000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				frames(16);
				Thread.sleep(10);
			}
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
