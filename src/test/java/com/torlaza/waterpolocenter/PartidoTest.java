/*
 * Drives the match screen reached from a round's list. abrir taps a row and fetches the fragment
 * tagged "partido"; tests then read its header views, the goals tab on pager page 0 and the stats
 * tab on page 1. The last test seeds a results page and two DHM objects through Servidor. It then
 * walks the report dialog through its empty check, a failed send and a successful send, and reads
 * back the request object the app stored. limpiar runs after each test and removes what Servidor
 * recorded.
 */
package com.torlaza.waterpolocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The match screen, its two tabs and the score report. */
@RunWith(RobolectricTestRunner.class)
public class PartidoTest {

	/**
	 * Runs even when a test fails, so the address left on the unreachable port by caido(true) is
	 * restored, and the objects and pages recorded in Servidor.creados don't reach the next test.
	 */
	@After
	public void limpiar() throws Exception {
		Servidor.limpiar();
	}

	/** Taps row fila of the round shown and returns the match screen it opens. */
	static fragmentpartido abrir(MainActivity activity, int fila) {
		return abrir(activity, CompeticionTest.competicion(activity).fragmenttab1.listview, fila);
	}

	/** Taps row fila of a list of matches and returns the match screen it opens. */
	static fragmentpartido abrir(MainActivity activity, ListView lista, int fila) {
		lista.performItemClick(null, fila, fila);
		// The half-second wait lets the transaction started by the click run before the tag
		// lookup; findFragmentByTag returns null when no screen was added, and the cast passes
		// that null on.
		Espera.tiempo(500);
		return (fragmentpartido) activity.getSupportFragmentManager().findFragmentByTag("partido");
	}

	static int imagen(View raiz, int id) {
		// Robolectric's shadow reports which drawable resource the ImageView's drawable was built
		// from, so the result can be compared with an R.drawable id.
		return shadowOf(((ImageView) raiz.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pantallaDelPartidoContraeYGuardaLasNotificaciones() throws Exception {
		MainActivity activity = Espera.inicio();
		View pantalla = abrir(activity, 2).getView();
		assertEquals("División de Honor Masculina (J1)", activity.getSupportActionBar().getTitle());
		assertEquals("Terrassa", Espera.texto(pantalla, R.id.local));
		assertEquals("3-2", Espera.texto(pantalla, R.id.resultado));
		assertEquals("Periodo 2", Espera.texto(pantalla, R.id.periodo));
		assertEquals("Marta", Espera.texto(pantalla, R.id.informador));
		assertEquals(R.drawable.informadorverde, imagen(pantalla, R.id.imginformador));
		assertEquals(R.drawable.escudo_terrassa, imagen(pantalla, R.id.escudol));

		Espera.menu(activity, R.id.collapse);
		assertEquals(View.GONE, pantalla.findViewById(R.id.resultadogrande).getVisibility());
		assertEquals(View.VISIBLE, pantalla.findViewById(R.id.layoutpeq).getVisibility());

		CheckBox notificaciones = (CheckBox) pantalla.findViewById(R.id.checkBox);
		assertFalse(notificaciones.isChecked());
		notificaciones.performClick();
		assertEquals("Notificaciones activadas para: TER-SAN-DHM", ShadowToast.getTextOfLatestToast());

		// back to the round, and the match again: the box stays checked
		activity.onBackPressed();
		// The round's list is fetched again after going back, and cargada waits for its 4 rows, so
		// the second tap on row 2 lands on a filled list.
		final fragment12 resultados = CompeticionTest.competicion(activity).fragmenttab1;
		CompeticionTest.cargada(resultados, 4);
		assertTrue(((CheckBox) abrir(activity, 2).getView().findViewById(R.id.checkBox)).isChecked());
	}

	static tabdirecto directo(fragmentpartido pantalla) {
		// Page 0 of the screen's pager is the goals tab; instantiateItem returns the fragment for
		// that position, which callers then poll until it has loaded.
		return (tabdirecto) pantalla.adapter.instantiateItem(pantalla.mViewPager, 0);
	}

	@Test
	public void golesDirectoDelMasRecienteAlPrimero() throws Exception {
		MainActivity activity = Espera.inicio();
		final tabdirecto goles = directo(abrir(activity, 0));
		// The goals load finishes asynchronously, so the list is read only once the spinner is
		// gone and at least one row exists.
		Espera.hasta(() -> goles.cargando.getVisibility() == View.GONE && goles.directolist.size() > 0);
		// Newest first: the last goal of the 5-2 final score is at index 0, and the first goal,
		// 1-0, is at the end.
		String[] resultados = { "5-2", "4-2", "4-1", "3-1", "2-1", "2-0", "1-0" };
		assertEquals(resultados.length, goles.directolist.size());
		for (int i = 0; i < resultados.length; i++) {
			assertEquals(resultados[i], goles.directolist.get(i).getResultado());
		}
		// In each row the side that didn't score holds "nada": row 0 is a local goal, and row 1 a
		// visitor goal that takes the score from 4-1 to 4-2.
		assertEquals("Arnau Ferrer Puig", goles.directolist.get(0).getLocal().trim());
		assertEquals("nada", goles.directolist.get(0).getVisitante());
		assertEquals("Daniel Ruiz", goles.directolist.get(1).getVisitante().trim());
		assertEquals("nada", goles.directolist.get(1).getLocal());
	}

	@Test
	public void fichaRfenDeAmbosEquipos() throws Exception {
		MainActivity activity = Espera.inicio();
		fragmentpartido pantalla = abrir(activity, 0);
		final tabrfen ficha = (tabrfen) pantalla.adapter.instantiateItem(pantalla.mViewPager, 1);
		// ReglasTest starts this tab with setUserVisibleHint(true); here selecting page 1 plays
		// that part before the wait.
		pantalla.mViewPager.setCurrentItem(1);
		Espera.hasta(() -> ficha.cargando.getVisibility() == View.GONE && ficha.rfenlist.size() > 0);
		// header, 4 players, totals: for each team
		assertEquals(12, ficha.rfenlist.size());
		assertTrue(ficha.rfenlist.get(0).getHeader());
		assertEquals("C.N. Atlètic-Barceloneta", ficha.rfenlist.get(0).getEquipo());
		assertEquals("Ferrer Puig, Arnau", ficha.rfenlist.get(2).getJugador());
		assertEquals("3", ficha.rfenlist.get(2).getGt());
		assertEquals("TOTALES", ficha.rfenlist.get(5).getJugador());
		// The totals row's 5, and the 2 at index 11, match the 5-2 score that the goals test reads
		// for the same row-0 match.
		assertEquals("5", ficha.rfenlist.get(5).getGt());
		assertEquals("Real Canoe N.C.", ficha.rfenlist.get(6).getEquipo());
		assertEquals("Ruiz, Daniel", ficha.rfenlist.get(9).getJugador());
		assertEquals("2", ficha.rfenlist.get(11).getGt());
		// a team's header drawn in a row that showed a player keeps none of the player's figures
		View cabecera = ficha.adapter.getView(6, ficha.adapter.getView(2, null, ficha.listview), ficha.listview);
		assertEquals("", Espera.texto(cabecera, R.id.jugador));
		assertEquals("", Espera.texto(cabecera, R.id.gt));
	}

	@Test
	public void informarDelResultado() throws Exception {
		// A unique local name makes the id "<local>-Visitante-DHM" that buscar looks up belong to
		// this run only.
		String local = Servidor.unico("Local ");
		String id = local + "-Visitante-DHM";
		// Round 13 page: the first row is finished (Oficial against Visitante, 1-1, with a ficha
		// link), and the second has only a date, the new local team and empty goals.
		Servidor.jornada("resultados.asp?c=316&j=13", new String[] { "Finalizado", "Oficial", "Visitante", "1", "1" },
				new String[] { "20/06/2014 18:00", local, "Visitante", "", "" });
		// Fields shared by both objects: a stored 2-1 score in period 1. The first object gets a
		// copy, so the Id and Local put on it don't change datos, which the second object then
		// reuses.
		JSONObject datos = new JSONObject().put("Visitante", "Visitante").put("FHora", "20/06/2014 18:00")
				.put("Informador", "").put("GolLocal", 2).put("GolVisitante", 1).put("Periodo", 1);
		Servidor.crear("DHM", new JSONObject(datos.toString()).put("Id", "Oficial-Visitante-DHM").put("Local", "Oficial"));
		Servidor.crear("DHM", datos.put("Id", id).put("Local", local));
		MainActivity activity = Espera.inicio();
		final fragment12 resultados = CompeticionTest.competicion(activity).fragmenttab1;
		// Navigation items are zero-based, so item 12 is round 13, matching j=13 in the page name
		// and "jornada" 13 in the request.
		activity.getSupportActionBar().setSelectedNavigationItem(12);
		CompeticionTest.cargada(resultados, 2);

		// an official result is not reported
		abrir(activity, 0).getView().findViewById(R.id.button1).performClick();
		assertEquals("Partido Finalizado", ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		CompeticionTest.cargada(resultados, 2);

		abrir(activity, 1).getView().findViewById(R.id.button1).performClick();
		Espera.tiempo(200);
		dialogparcial dialogo = (dialogparcial) activity.getSupportFragmentManager().findFragmentByTag("dialog");
		assertNotNull(dialogo);
		// Sending with no period chosen only gives the toast, leaving the dialog open for the
		// steps below.
		dialogo.btnenviar.performClick();
		assertEquals("Selecciona el periodo actual", ShadowToast.getTextOfLatestToast());
		// Position 3 of the periods spinner is "2º periodo", which
		// cadaEstadoDelDesplegableDaSuPeriodo maps to period 2, the "periodo" checked below.
		dialogo.periodos.setSelection(3);
		dialogo.gloc.setText("4");
		// while the backend can't be reached the report stays in the dialog
		Servidor.caido(true);
		dialogo.btnenviar.performClick();
		Espera.hasta(() -> "Fallo al conectar".equals(ShadowToast.getTextOfLatestToast()));
		Servidor.caido(false);
		assertTrue(dialogo.getDialog().isShowing());
		dialogo.btnenviar.performClick();
		Espera.hasta(() -> "Peticion enviada".equals(ShadowToast.getTextOfLatestToast()));

		final JSONObject[] peticion = new JSONObject[1];
		// The one-element array lets the lambda store the found request, since a lambda can only
		// capture effectively final locals.
		Espera.hasta(() -> (peticion[0] = Servidor.buscar("peticiones", "ide", id)) != null);
		// borrar only records the path, so limpiar deletes the app's request after the test, even
		// if an assert below fails.
		Servidor.borrar("peticiones", peticion[0].getString("objectId"));
		// gl is the typed 4; gv stays at the stored 1; glantiguo and periodoantiguo are the stored
		// 2 and 1; db and jornada come from the saved competition and the selected round.
		assertEquals(4, peticion[0].getInt("gl"));
		assertEquals(1, peticion[0].getInt("gv"));
		assertEquals(2, peticion[0].getInt("glantiguo"));
		assertEquals(2, peticion[0].getInt("periodo"));
		assertEquals(1, peticion[0].getInt("periodoantiguo"));
		assertEquals("DHM", peticion[0].getString("db"));
		assertEquals("13", peticion[0].getString("jornada"));
	}
}
