package com.torlaza.waterpolocenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test helper: the app's AsyncTasks and Parse calls work on real threads and post back to the
 * paused main looper, so waiting means idling the looper while real time passes.
 */
public class Espera {

	public static void hasta(Callable<Boolean> condicion) throws Exception {
		long fin = System.currentTimeMillis() + 30000;
		while (!condicion.call()) {
			if (System.currentTimeMillis() > fin) {
				throw new AssertionError("timed out waiting");
			}
			tiempo(50);
			Thread.sleep(20);
		}
	}

	public static void tiempo(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void captura(Activity activity, String nombre) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File png = new File("target/" + nombre);
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot " + png.getAbsolutePath());
	}
}
