/*
 * Drives the real app on Robolectric against the Servidor test server. Each test starts
 * MainActivity through Espera.inicio, which waits for round 1 of the first division, then reaches
 * into the competition fragment's tabs to check what they loaded. The helpers fetch the fragment
 * in content_frame, wait for a round to finish loading, and read a match back from a list's
 * adapter. All waiting goes through Espera.hasta, because loading runs on real threads that post
 * back to the paused main looper.
 */
package com.torlaza.waterpolocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Results, standings and scorers of a competition, and the refresh. */
@RunWith(RobolectricTestRunner.class)
public class CompeticionTest {

	@After
	public void limpiar() throws Exception {
		// JUnit runs this after every test, whether the test passed or failed.
		Servidor.limpiar();
	}

	static fragment_competicion competicion(MainActivity activity) {
		// The cast holds only while a division section is shown; any other section in
		// content_frame makes it throw ClassCastException.
		return (fragment_competicion) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Waits until the round shown has loaded with this many matches. */
	static void cargada(final fragment12 resultados, final int filas) throws Exception {
		// Both checks are needed: the row count alone could still match the previous round, and a
		// hidden spinner alone says nothing about how many rows arrived.
		Espera.hasta(() -> resultados.cargando.getVisibility() == View.GONE && resultados.listview.getCount() == filas);
	}

	static partidoitem partido(ListView lista, int posicion) {
		return (partidoitem) lista.getAdapter().getItem(posicion);
	}

	@Test
	public void resultadosDeLaJornadaElegidaConElAvisoOficialYElPartido() throws Exception {
		MainActivity activity = Espera.inicio();
		// fragmenttab1 is the results tab, whose round 1 Espera.inicio has already waited for.
		final fragment12 resultados = competicion(activity).fragmenttab1;
		// round 1: the site's official results (the flag that shows their banner) and, for live
		// matches, Parse's score and period
		assertTrue(resultados.rfen);
		partidoitem oficial = partido(resultados.listview, 0);
		assertEquals("5", oficial.getGoll());
		assertTrue(oficial.getOficial());
		assertEquals("ficha.asp?p=1001", oficial.getFicha());
		assertEquals("Jordi", oficial.getInformador());
		partidoitem directo = partido(resultados.listview, 2);
		assertEquals("Terrassa", directo.getLocal());
		// The id joins both team codes with the division's Parse class, DHM.
		assertEquals("TER-SAN-DHM", directo.getId());
		assertEquals("3", directo.getGoll());
		assertEquals("Periodo 2", directo.getPeriodo());

		// a round that the site doesn't have
		activity.getSupportActionBar().setSelectedNavigationItem(2);
		// A round the site lacks shows up as zero rows together with the failure toast.
		cargada(resultados, 0);
		assertEquals("Fallo al conectar", ShadowToast.getTextOfLatestToast());

		// Navigation indexes count from 0, so index 1 is round 2.
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		cargada(resultados, 4);
		assertEquals("Canoe", partido(resultados.listview, 0).getLocal());
		assertEquals("Sin Comenzar", partido(resultados.listview, 0).getPeriodo());
		assertFalse(resultados.rfen);
		// The key jorDHM is the name that MainActivity.competicion stores under "jor", and it
		// keeps the picked index, 1.
		assertEquals(1, activity.getSharedPreferences("MisPreferencias", 0).getInt("jorDHM", 0));

		// Opening row 0 must also save that match's id as partidosel, the value MainActivity later
		// passes to the match console.
		fragmentpartido pantalla = PartidoTest.abrir(activity, 0);
		assertNotNull(pantalla);
		assertEquals("Canoe", Espera.texto(pantalla.getView(), R.id.local));
		assertEquals("CAN-SAB-DHM", utiles.getData("partidosel", activity));
	}

	@Test
	public void clasificacionSumaCasaYFuera() throws Exception {
		MainActivity activity = Espera.inicio();
		final fragment2 clasificacion = competicion(activity).fragmenttab2;
		// Standings sit on page 1 of the pager and scorers on page 2.
		competicion(activity).mViewPager.setCurrentItem(1);
		// As the test's name says, the eight rows combine home and away results; below, the
		// leader's 3 points from one win and the last team's single loss are checked.
		Espera.hasta(() -> clasificacion.cargando.getVisibility() == View.GONE && clasificacion.clasificacionlist.size() == 8);
		assertEquals("División de Honor Masculina", activity.getSupportActionBar().getTitle());
		clasificacionitem primero = clasificacion.clasificacionlist.get(0);
		assertEquals("Barceloneta", primero.getEquipo());
		// The crest here is already a drawable name, the form clasificacionadapter resolves with
		// getIdentifier.
		assertEquals("escudo_barceloneta", primero.getEscudo());
		assertEquals("3", primero.getPT());
		assertEquals("1", primero.getPG());
		clasificacionitem ultimo = clasificacion.clasificacionlist.get(7);
		assertEquals("8", ultimo.getPos());
		assertEquals("1", ultimo.getPP());
	}

	@Test
	public void goleadores() throws Exception {
		MainActivity activity = Espera.inicio();
		final fragmentgoleadores goleadores = competicion(activity).fragmenttab3;
		competicion(activity).mViewPager.setCurrentItem(2);
		Espera.hasta(() -> goleadores.cargando.getVisibility() == View.GONE && goleadores.goleadoreslist.size() == 5);
		assertEquals("1", goleadores.goleadoreslist.get(0).getPos());
		// Scorer names keep the "surname(s), name" form.
		assertEquals("Ferrer Puig, Arnau", goleadores.goleadoreslist.get(0).getJugador());
		assertEquals("3", goleadores.goleadoreslist.get(0).getGoles());
	}

	@Test
	public void actualizarRecargaLaPaginaActual() throws Exception {
		String local = Servidor.unico("Local ");
		// This id follows the app's form of local name, visitor and division class joined by
		// hyphens, so the site row and the Parse object describe one match.
		String id = local + "-Visitante-DHM";
		// Round 14 of code 316, the men's division, gets a single row with a date, both names and
		// two empty fields.
		Servidor.jornada("resultados.asp?c=316&j=14", new String[] { "20/06/2014 18:00", local, "Visitante", "", "" });
		String objeto = Servidor.crear("DHM", new JSONObject().put("Id", id).put("Local", local).put("Visitante", "Visitante")
				.put("Periodo", 1).put("GolLocal", 1).put("GolVisitante", 0).put("Informador", ""));
		MainActivity activity = Espera.inicio();
		final fragment12 resultados = competicion(activity).fragmenttab1;
		// Navigation index 13 is round 14, the round set up above.
		activity.getSupportActionBar().setSelectedNavigationItem(13);
		Espera.hasta(() -> resultados.listview.getCount() == 1 && "1".equals(partido(resultados.listview, 0).getGoll()));

		// Only the Parse object changes, so the new score can appear only through the fresh load
		// that the refresh item starts.
		Servidor.cambiar("DHM", objeto, new JSONObject().put("GolLocal", 2).put("Periodo", 2));
		Espera.menu(activity, R.id.actualizar);
		Espera.hasta(() -> resultados.listview.getCount() == 1 && "2".equals(partido(resultados.listview, 0).getGoll()));
		assertEquals("Periodo 2", partido(resultados.listview, 0).getPeriodo());

		// turned: the pager brings back its pages by itself, and the refresh reaches the one shown
		Espera.control.recreate();
		activity = Espera.control.get();
		// instantiateItem returns the page the pager restored for position 0 rather than a new
		// fragmenttab1, so the test watches the page actually shown.
		final fragment12 restaurada = (fragment12) competicion(activity).adapter.instantiateItem(competicion(activity).mViewPager, 0);
		Espera.hasta(() -> restaurada.listview.getCount() == 1 && "2".equals(partido(restaurada.listview, 0).getGoll()));
		Servidor.cambiar("DHM", objeto, new JSONObject().put("GolLocal", 3));
		Espera.menu(activity, R.id.actualizar);
		// Seeing 3 proves the refresh reached the restored page and not an instance that isn't on
		// screen.
		Espera.hasta(() -> restaurada.listview.getCount() == 1 && "3".equals(partido(restaurada.listview, 0).getGoll()));
	}
}
