/*
 * Opens the drawer's later sections from a started app and checks each one against Servidor data.
 * For the cup, the site's official results and stored rows are merged in the quarter-final tab,
 * the final's header, notification box and goals tab are checked, and a refresh is tested after
 * the activity is recreated. The playoff final is read from its first tab. Mercato lists a new
 * card first and keeps one row per object across two refreshes. The informador console advances a
 * stored match's period and records a goal, which is then read back from Parse.
 */
package com.torlaza.waterpolocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The drawer's Copa del Rey, Playoff, Mercato and Informador sections. */
@RunWith(RobolectricTestRunner.class)
public class SeccionesTest {

	@After
	public void limpiar() throws Exception {
		Servidor.limpiar();
	}

	@Test
	public void copaConResultadosOficialesYLaFinal() throws Exception {
		// Drawer position 2 is the Copa del Rey section, the entry MainActivityTest reads at index
		// 2.
		fragment3 copa = (fragment3) Espera.seccion(Espera.inicio(), 2);
		final fragmentcopa cuartos = copa.fragmenttab1;
		final fragmentcopa semis = copa.fragmenttab2;
		// Both round tabs load on their own, so the wait covers both: 4 quarter-final matches and
		// 2 semi-finals.
		Espera.hasta(() -> cuartos.cargando.getVisibility() == View.GONE && cuartos.partidoslist.size() == 4
				&& semis.cargando.getVisibility() == View.GONE && semis.partidoslist.size() == 2);
		// the site's official result overrides the Copa row; a match still on keeps Parse's
		partidoitem oficial = cuartos.partidoslist.get(0);
		assertEquals("Barceloneta", oficial.getLocal());
		// The score of 12, the official flag and the ficha link come from the site's result.
		assertEquals("12", oficial.getGoll());
		assertTrue(oficial.getOficial());
		assertEquals("ficha.asp?p=3001", oficial.getFicha());
		partidoitem directo = cuartos.partidoslist.get(3);
		assertEquals("6", directo.getGoll());
		// The match at index 3 is still being played, so it keeps the stored 6 goals and period 3.
		assertEquals("Periodo 3", directo.getPeriodo());
		assertEquals("BAR-SAB-COPA", semis.partidoslist.get(0).getId());

		copa.mViewPager.setCurrentItem(2);
		final View fin = copa.fragmenttab3.getView();
		// The final's header is filled asynchronously, so the wait is on the local team's text.
		Espera.hasta(() -> Espera.texto(fin, R.id.local).length() > 0);
		assertEquals("Ganador Semifinal 1", Espera.texto(fin, R.id.local));
		assertEquals("10/02/2014 12:00", Espera.texto(fin, R.id.fechahora));
		assertEquals("Sin Informador", Espera.texto(fin, R.id.informador));
		((CheckBox) fin.findViewById(R.id.checkBox)).performClick();
		// Ticking the box saves its state under the key "FINAL-COPA".
		assertTrue(utiles.getCheckBoxState("FINAL-COPA", fin.getContext()));
		// the goals tab looks in class Copa, not in the division shown at the start
		tabdirecto golesFinal = goles(copa.fragmenttab3.adapter.instantiateItem(copa.fragmenttab3.mViewPager, 0));
		assertEquals("Sin Goles", golesFinal.directolist.get(0).getLocal());

		// The semi-final is opened from the semis list itself, not from the round shown at the
		// start.
		fragmentpartido semifinal = PartidoTest.abrir((MainActivity) copa.getActivity(), semis.listview, 0);
		tabdirecto golesSemifinal = goles(PartidoTest.directo(semifinal));
		assertEquals("1-0", golesSemifinal.directolist.get(0).getResultado());
		assertEquals("Arnau Ferrer Puig", golesSemifinal.directolist.get(0).getLocal().trim());

		// turned: the refresh reaches the final shown, as the pager brings it back
		Espera.control.get().onBackPressed();
		// Going back leaves the semi-final screen, and recreating the activity through
		// Espera.control rebuilds it as a rotation would.
		Espera.control.recreate();
		fragment3 girada = (fragment3) Espera.control.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// After recreation, the final is taken from the new pager's adapter at position 2, the
		// view that the refresh must reach.
		View vista = ((Fragment) girada.adapter.instantiateItem(girada.mViewPager, 2)).getView();
		final TextView local = (TextView) vista.findViewById(R.id.local);
		Espera.hasta(() -> local.length() > 0);
		// Clearing the text first means the wait can only pass once the refresh writes into this
		// restored view.
		local.setText("");
		Espera.menu(Espera.control.get(), R.id.actualizar);
		Espera.hasta(() -> local.length() > 0);
	}

	/** Waits for a goals tab to list its match. */
	static tabdirecto goles(Object pestana) throws Exception {
		final tabdirecto tab = (tabdirecto) pestana;
		// The wait requires at least one row, so a tab that shows "Sin Goles" still passes.
		Espera.hasta(() -> tab.cargando.getVisibility() == View.GONE && tab.directolist.size() > 0);
		return tab;
	}

	@Test
	public void finalDelPlayoff() throws Exception {
		// Drawer position 3 is the playoff section; its first tab is the final.
		fragmentmainpoff playoff = (fragmentmainpoff) Espera.seccion(Espera.inicio(), 3);
		Espera.tiempo(500);
		final View fin = playoff.fragmenttab1.getView();
		Espera.hasta(() -> Espera.texto(fin, R.id.resultado).length() > 0);
		assertEquals("C.N. Atlètic-Barceloneta", Espera.texto(fin, R.id.local));
		assertEquals("4-3", Espera.texto(fin, R.id.resultado));
		assertEquals("Periodo 2", Espera.texto(fin, R.id.periodo));
		assertEquals("Marc", Espera.texto(fin, R.id.informador));
		// The final's load saves its ficha link under "fichasel".
		assertEquals("ficha.asp?p=4001", utiles.getData("fichasel", fin.getContext()));
		fragmentfinalpoff finalPoff = playoff.fragmenttab1;
		tabdirecto golesFinal = goles(finalPoff.adapter.instantiateItem(finalPoff.mViewPager, 0));
		// Seven goals for the 4-3 result, with the newest, 4-3, first.
		assertEquals(7, golesFinal.directolist.size());
		assertEquals("4-3", golesFinal.directolist.get(0).getResultado());
	}

	@Test
	public void mercatoConLoMasNuevoPrimero() throws Exception {
		// A unique player name, so the card first in the list can only be the one just created.
		final String jugador = Servidor.unico("Jugador ");
		Servidor.crear("mercato", new JSONObject().put("credibilidad", 3).put("nombrejugador", jugador)
				.put("escudo1", "Sabadell").put("escudo2", "Terrassa").put("equipo1", "C.N. Sabadell")
				.put("equipo2", "C.N. Terrassa").put("fotojugador", "http://rfen.es/fotos/jugador1.png"));
		MainActivity activity = Espera.inicio();
		final fragmentmercato mercato = (fragmentmercato) Espera.seccion(activity, 4);
		Espera.hasta(() -> mercato.cargando.getVisibility() == View.GONE && mercato.mercatolist.size() > 0);
		assertEquals(jugador, mercato.mercatolist.get(0).getNombrejugador());
		assertEquals(3, mercato.mercatolist.get(0).getCredibilidad());
		Espera.hasta(() -> mercato.listview.getChildCount() > 0);
		final View ficha = mercato.listview.getChildAt(0);
		// The stored credibility 3 is shown as 60%.
		assertEquals("Credibilidad: 60%", Espera.texto(ficha, R.id.credibilidad));
		assertEquals(R.drawable.escudo_sabadell, PartidoTest.imagen(ficha, R.id.escudo1));
		// the player's photo, through Picasso from the stand-in site
		Espera.hasta(() -> ((ImageView) ficha.findViewById(R.id.fotojugador)).getDrawable() instanceof BitmapDrawable);
		// The photo is loaded asynchronously; the test waits for a bitmap and checks that it is
		// 100 pixels wide.
		assertEquals(100, ((BitmapDrawable) ((ImageView) ficha.findViewById(R.id.fotojugador)).getDrawable()).getBitmap().getWidth());

		// two refreshes in a row show each card once
		mercato.actualizar();
		mercato.actualizar();
		Espera.hasta(() -> mercato.cargando.getVisibility() == View.GONE);
		// count=1&limit=0 asks Parse only for the number of objects in the class; the list must
		// hold exactly that many after two back-to-back refreshes.
		assertEquals(Servidor.rest("GET", "/classes/mercato?count=1&limit=0", null).getInt("count"), mercato.mercatolist.size());

		Espera.menu(activity, R.id.notificaciones);
		assertEquals("Notificaciones activadas", ShadowToast.getTextOfLatestToast());
		// The menu item saves the mercato notification state under "nmercato".
		assertTrue(utiles.getCheckBoxState("nmercato", activity));
	}

	@Test
	public void informadorAvanzaElPeriodoYApuntaUnGol() throws Exception {
		String id = Servidor.unico("SAB-TER-");
		String objeto = Servidor.crear("DHM", new JSONObject().put("Id", id).put("Local", "C.N. Sabadell")
				.put("Visitante", "C.N. Terrassa").put("FHora", "20/06/2014 18:00").put("Periodo", 0)
				.put("GolLocal", 0).put("GolVisitante", 0).put("Informador", "Prueba"));
		MainActivity activity = Espera.inicio();
		// "partidosel" selects which DHM object the console loads.
		utiles.saveData("partidosel", id, activity);
		// Drawer position 5 is the informador console.
		fragmentinformadorpartido consola = (fragmentinformadorpartido) Espera.seccion(activity, 5);
		final View vista = consola.getView();
		Espera.hasta(() -> Espera.texto(vista, R.id.golLocal).length() > 0);
		assertEquals("C.N. Sabadell", Espera.texto(vista, R.id.local));
		// Period 0 is shown as "Sin Comenzar", and the goal button is disabled until the match
		// starts.
		assertEquals("Sin Comenzar", Espera.texto(vista, R.id.TextView01));
		assertFalse(vista.findViewById(R.id.button2).isEnabled());
		Spinner goleadores = (Spinner) vista.findViewById(R.id.spinnerlocal);
		// the two fixed entries and the local team's players from the Jugadores table
		assertEquals(5, goleadores.getCount());
		assertEquals("Serra Pons, Jordi", goleadores.getItemAtPosition(2));

		// The wait reads the stored object until its Periodo has changed from 0 to 1.
		vista.findViewById(R.id.periodo).performClick();
		Espera.hasta(() -> Servidor.rest("GET", "/classes/DHM/" + objeto, null).getInt("Periodo") == 1);
		assertEquals("Periodo 1", Espera.texto(vista, R.id.TextView01));
		assertEquals("Fin 1er quarto", ((Button) vista.findViewById(R.id.periodo)).getText().toString());

		goleadores.setSelection(2);
		vista.findViewById(R.id.button2).performClick();
		final JSONObject[] partido = new JSONObject[1];
		Espera.hasta(() -> (partido[0] = Servidor.rest("GET", "/classes/DHM/" + objeto, null)).has("GLocales"));
		assertEquals(1, partido[0].getInt("GolLocal"));
		// 'name first-surname' after the score
		assertEquals(new JSONArray().put(new JSONArray().put("1-0  Jordi Serra")).toString(),
				partido[0].getJSONArray("GLocales").toString());
		Espera.hasta(() -> Espera.texto(vista, R.id.golLocal).equals("1"));
		// After the goal the spinner goes back to position 0.
		assertEquals(0, goleadores.getSelectedItemPosition());
	}
}
