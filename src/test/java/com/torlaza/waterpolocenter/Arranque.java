package com.torlaza.waterpolocenter;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: bash stubs/start.sh && mvn -q test -Dtest=Arranque): Robolectric is the host;
 * this builds MainActivity, lets the first screen load from the stand-ins and writes
 * target/arranque.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The list is found through the activity's window, inside content_frame.
		final ListView partidos = (ListView) activity.findViewById(R.id.listpartidos);
		Espera.hasta(() -> partidos.getAdapter().getCount() > 0);
		// Two more seconds of main-looper time let work queued after the first rows run before the
		// capture.
		Espera.tiempo(2000);
		Espera.captura(activity, "arranque.png");
	}
}
