/*
 * Checks that starting the app opens the first competition: six drawer entries, the competition
 * fragment in the content frame with its saved keys, a list-mode action bar with one item per
 * round, and a filled match list. It then checks that choosing drawer entry 2 while the drawer is
 * open closes the drawer.
 */
package com.torlaza.waterpolocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start opens the drawer's first section, the first competition. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void abreLaPrimeraCompeticionYElCajonDeSecciones() throws Exception {
		MainActivity activity = Espera.inicio();
		assertEquals(6, activity.mDrawerList.getAdapter().getCount());
		assertEquals("Copa del Rey", activity.mDrawerList.getAdapter().getItem(2));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof fragment_competicion);
		assertEquals("DHM", utiles.getData("CompeticionDB", activity));
		assertEquals("316", utiles.getData("CompeticionURL", activity));
		assertEquals(14, utiles.getInt("Jornadas", activity));
		ActionBar barra = activity.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, barra.getNavigationMode());
		// The list navigation holds one item per round, so its count must equal the saved
		// "Jornadas" value of 14 checked above.
		assertEquals(14, barra.getNavigationItemCount());
		ListView partidos = (ListView) activity.findViewById(R.id.listpartidos);
		assertEquals("Barceloneta", ((partidoitem) partidos.getAdapter().getItem(0)).getLocal());

		// picking a section closes the drawer
		activity.mDrawerLayout.openDrawer(GravityCompat.START);
		assertTrue(Espera.seccion(activity, 2) instanceof fragment3);
		assertFalse(activity.mDrawerLayout.isDrawerOpen(GravityCompat.START));
	}
}
