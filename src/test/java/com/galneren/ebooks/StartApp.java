package com.galneren.ebooks;


import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * The start command's runner (not a test): starts the stand-in server, launches Activity_Preload
 * under Robolectric, follows it to Activity_Tab, and for each screen prints its visible text and
 * writes a PNG under target/screens. -Dqualifiers=xlarge starts it as a tablet.
 */
public class StartApp {

	public static void main(String[] args) throws Exception {
		StubServer.start();
		Result result = new JUnitCore().run(Tour.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code is the only result a caller of the command sees.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Tour {

		@Test
		public void tour() throws Exception {
			// An empty property keeps Robolectric's default device configuration.
			String qualifiers = System.getProperty("qualifiers", "");
			if (!qualifiers.isEmpty()) {
				RuntimeEnvironment.setQualifiers(qualifiers);
			}
			ActivityController<Activity_Preload> splash = Robolectric.buildActivity(Activity_Preload.class);
			Intent next = PreloadTest.launch(splash);
			show("splash", splash.get());
			Activity_Tab tabs = Robolectric.buildActivity(Activity_Tab.class, next).setup().get();
			// Wait.frames(100) runs seven 16 ms frames, so 30 rounds advance the simulated clock
			// by 30 × 112 = 3360 ms, while the 50 ms sleeps give background threads and the server
			// 1.5 s of real time.
			for (int i = 0; i < 30; i++) {
				Wait.frames(100);
				Thread.sleep(50);
			}
			show("tabs", tabs);
		}
	}

	static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ")");
		System.out.println(text.toString().trim());
		// Math.max keeps both sides at least 1, because createBitmap throws on a zero size, as
		// with a root that has not been laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("--- " + png.getPath());
	}

	/**
	 * An invisible or gone view is skipped with all its children. Each non-empty TextView, buttons
	 * included, adds its text and " | ", and each group with children ends a line.
	 */
	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text);
			}
			if (group.getChildCount() > 0 && !(view instanceof TextView)) {
				text.append("\n");
			}
		}
	}
}
