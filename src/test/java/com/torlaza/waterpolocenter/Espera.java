package com.torlaza.waterpolocenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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

	/**
	 * The screens fill their lists from AsyncTasks off the main thread and tell the list only at
	 * the end; a frame in between would find the list changed. So the main thread waits for each
	 * task's work (up to 2 s: the banner's 3 s pause goes on alone), as a slow device never sees it.
	 */
	static void tareas() {
		ShadowPausedAsyncTask.overrideExecutor(trabajo -> {
			Thread hilo = new Thread(trabajo);
			hilo.start();
			try {
				hilo.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
	}

	/** The app as a user starts it, once round 1 of the first competition has loaded. */
	public static MainActivity inicio() throws Exception {
		tareas();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		hasta(() -> {
			fragment12 resultados = CompeticionTest.competicion(activity).fragmenttab1;
			return resultados != null && resultados.cargando.getVisibility() == View.GONE && resultados.listview.getCount() > 0;
		});
		return activity;
	}

	/** MainActivity with no section shown, to host one screen that a test sets up itself. */
	public static MainActivity anfitrion() {
		tareas();
		return Robolectric.buildActivity(MainActivity.class).setup(new Bundle()).get();
	}

	public static <F extends Fragment> F mostrar(MainActivity activity, F fragment) {
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	/** Picks a section in the drawer, as a tap on it. */
	public static Fragment seccion(MainActivity activity, int posicion) {
		activity.mDrawerList.performItemClick(null, posicion, posicion);
		tiempo(100);
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Runs an action bar menu item (shown or in the overflow) as a tap on it. */
	public static void menu(Activity activity, int id) {
		ActionMenuView barra = buscar(activity.getWindow().getDecorView());
		barra.getMenu().performIdentifierAction(id, 0);
		tiempo(100);
	}

	private static ActionMenuView buscar(View view) {
		if (view instanceof ActionMenuView) {
			return (ActionMenuView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ActionMenuView barra = buscar(((ViewGroup) view).getChildAt(i));
				if (barra != null) {
					return barra;
				}
			}
		}
		return null;
	}

	public static String texto(View raiz, int id) {
		return ((TextView) raiz.findViewById(id)).getText().toString();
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
