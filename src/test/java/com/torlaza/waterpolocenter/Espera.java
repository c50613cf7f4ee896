package com.torlaza.waterpolocenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: the app's AsyncTasks and Parse calls work on real threads and post back to the
 * paused main looper, so waiting means idling the looper while real time passes.
 */
public class Espera {

	/** The test's activity, to check its lists and to turn it. */
	static ActivityController<MainActivity> control;

	public static void hasta(Callable<Boolean> condicion) throws Exception {
		// The wait allows at most 30 s of real time.
		long fin = System.currentTimeMillis() + 30000;
		while (!condicion.call()) {
			if (System.currentTimeMillis() > fin) {
				throw new AssertionError("timed out waiting");
			}
			// This gives 50 ms of looper time, then a 20 ms real sleep so worker threads move on.
			tiempo(50);
			Thread.sleep(20);
		}
	}

	public static void tiempo(long ms) {
		// This advances the paused main looper's clock, running what falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * The main thread waits for each AsyncTask's work (up to 2 s: the banner's 3 s pause goes on
	 * alone); then, before anything else on the main thread, as the next frame would, it finds every
	 * list's adapter holding what the list was last told: work off the main thread must not change
	 * a list that is shown.
	 */
	static void tareas() {
		ShadowPausedAsyncTask.overrideExecutor(trabajo -> {
			Thread hilo = new Thread(trabajo);
			hilo.start();
			try {
				// A task still running after 2 s goes on, and its result posts later.
				hilo.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
				// control is read when each task ends, by which time inicio or anfitrion has set
				// it.
				for (ListView lista : vistas(control.get().getWindow().getDecorView(), ListView.class, new ArrayList<ListView>())) {
					Assert.assertEquals(lista.getCount(), lista.getAdapter().getCount());
				}
			});
		});
	}

	/** The app as a user starts it, once round 1 of the first competition has loaded. */
	public static MainActivity inicio() throws Exception {
		// This is called before the activity is built, so the first screen's tasks go through the
		// executor too.
		tareas();
		control = Robolectric.buildActivity(MainActivity.class);
		final MainActivity activity = control.setup().get();
		hasta(() -> {
			fragment12 resultados = CompeticionTest.competicion(activity).fragmenttab1;
			return resultados != null && resultados.cargando.getVisibility() == View.GONE && resultados.listview.getCount() > 0;
		});
		return activity;
	}

	/** MainActivity with no section shown, to host one screen that a test sets up itself. */
	public static MainActivity anfitrion() {
		tareas();
		control = Robolectric.buildActivity(MainActivity.class);
		// A non-null saved state makes onCreate skip seleccionar(0), so content_frame starts
		// empty.
		return control.setup(new Bundle()).get();
	}

	public static <F extends Fragment> F mostrar(MainActivity activity, F fragment) {
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		// The transaction runs now, so the fragment's view exists when this returns.
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	/** Picks a section in the drawer, as a tap on it. */
	public static Fragment seccion(MainActivity activity, int posicion) {
		// No row view is needed; the click still reaches the drawer's listener with this position.
		activity.mDrawerList.performItemClick(null, posicion, posicion);
		tiempo(100);
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Runs an action bar menu item (shown or in the overflow) as a tap on it. */
	public static void menu(Activity activity, int id) {
		// This takes the first action menu bar in the window. performIdentifierAction also reaches
		// items in the overflow.
		ActionMenuView barra = vistas(activity.getWindow().getDecorView(), ActionMenuView.class, new ArrayList<ActionMenuView>()).get(0);
		barra.getMenu().performIdentifierAction(id, 0);
		tiempo(100);
	}

	/** The views of this class under view, added to halladas. */
	private static <V extends View> List<V> vistas(View view, Class<V> clase, List<V> halladas) {
		if (clase.isInstance(view)) {
			halladas.add(clase.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				vistas(((ViewGroup) view).getChildAt(i), clase, halladas);
			}
		}
		return halladas;
	}

	public static String texto(View raiz, int id) {
		return ((TextView) raiz.findViewById(id)).getText().toString();
	}

	public static void captura(Activity activity, String nombre) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The window must be laid out, since a zero width or height makes createBitmap throw.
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
