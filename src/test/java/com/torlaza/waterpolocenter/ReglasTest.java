/*
 * Tests parsing and loading rules one screen at a time. Each test writes its own pages or Parse
 * objects through Servidor, hosts a single fragment from Espera, waits for its loading view to
 * hide, then checks the parsed list or the failure toast. The cases are standings totals, how the
 * goals tab pairs local and visitor goals, a stats page with no figures, and a cup round where the
 * site lists fewer matches than are stored. They also cover loads that end after their screen is
 * replaced and the period each dropdown state gives.
 */
package com.torlaza.waterpolocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules that the standings, the goals tab and the score report rest on, on the tests' own data. */
@RunWith(RobolectricTestRunner.class)
public class ReglasTest {

	@After
	public void limpiar() throws Exception {
		Servidor.limpiar();
	}

	/**
	 * Builds one standings row with no closing tags: a contenido2 cell holding the team name, then
	 * one titulo2 cell per number, in the order given.
	 */
	static String fila(String equipo, int... celdas) {
		StringBuilder html = new StringBuilder("<tr><td class=contenido2 align=left>" + equipo);
		for (int celda : celdas) {
			html.append("<td class=titulo2>" + celda);
		}
		return html.toString();
	}

	@Test
	public void clasificacionSumaGanadosEmpatadosYPerdidosDeCasaYFuera() throws Exception {
		// A unique competition code gives this test its own clasificacion page, with no file from
		// another run.
		String competicion = Servidor.unico("9");
		// Rubí's cells read as position 1, PT 13, PJ 7, GF 60, GC 40, home 4 played with 3-1-0,
		// and away 3 played with 2-0-1. So the expected PG is 3+2=5, PE 1+0=1 and PP 0+1=1. Equipo
		// Nuevo's home 1-1-1 and away 0-0-4 give 1, 1 and 5.
		Servidor.pagina("clasificacion.asp?c=" + competicion,
				fila("C.N. Rubí", 1, 13, 7, 60, 40, 4, 3, 1, 0, 35, 20, 3, 2, 0, 1, 25, 20)
						+ fila("Equipo Nuevo", 2, 4, 7, 30, 50, 3, 1, 1, 1, 20, 22, 4, 0, 0, 4, 10, 28));
		MainActivity activity = Espera.anfitrion();
		utiles.saveData("CompeticionURL", competicion, activity);
		final fragment2 clasificacion = Espera.mostrar(activity, new fragment2());
		clasificacion.actualizar();
		Espera.hasta(() -> clasificacion.cargando.getVisibility() == View.GONE && clasificacion.clasificacionlist.size() == 2);
		// The last column shows how the shield is picked: "C.N. Rubí" is shown as "Rubí" with
		// escudo_rubi, while a team with no known shield keeps its own name as the shield value.
		String[][] esperado = { { "Rubí", "13", "7", "5", "1", "1", "60", "40", "escudo_rubi" },
				{ "Equipo Nuevo", "4", "7", "1", "1", "5", "30", "50", "Equipo Nuevo" } };
		for (int i = 0; i < esperado.length; i++) {
			clasificacionitem equipo = clasificacion.clasificacionlist.get(i);
			String[] leido = { equipo.getEquipo(), equipo.getPT(), equipo.getPJ(), equipo.getPG(), equipo.getPE(),
					equipo.getPP(), equipo.getGF(), equipo.getGC(), equipo.getEscudo() };
			for (int j = 0; j < leido.length; j++) {
				assertEquals(esperado[i][j], leido[j]);
			}
		}

		// a cell the site leaves empty makes a failed load
		Servidor.pagina("clasificacion.asp?c=" + competicion, "<tr><td class=contenido2 align=left>C.N. Rubí" + "<td class=titulo2>".repeat(17));
		clasificacion.actualizar();
		Espera.hasta(() -> clasificacion.cargando.getVisibility() == View.GONE);
		assertEquals("Fallo al conectar!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each goal string is wrapped in its own one-element array, the shape of the GLocales written
	 * in informadorAvanzaElPeriodoYApuntaUnGol.
	 */
	static JSONArray goles(String... goles) {
		JSONArray lista = new JSONArray();
		for (String gol : goles) {
			lista.put(new JSONArray().put(gol));
		}
		return lista;
	}

	/** The goals tab of the object with these goal lists (null: none stored). */
	static tabdirecto directo(MainActivity activity, JSONArray locales, JSONArray visitantes) throws Exception {
		String id = Servidor.unico("Directo-");
		// putOpt skips null values, so a null list stores no goal field at all on the object.
		Servidor.crear("DHM", new JSONObject().put("Id", id).putOpt("GLocales", locales).putOpt("GVisitantes", visitantes));
		// The saved "partidosel" tells tabdirecto which object to load.
		utiles.saveData("partidosel", id, activity);
		final tabdirecto tab = Espera.mostrar(activity, new tabdirecto());
		Espera.hasta(() -> tab.cargando.getVisibility() == View.GONE);
		return tab;
	}

	@Test
	public void golesDirectoSinGolesYSinDatos() throws Exception {
		MainActivity activity = Espera.anfitrion();
		utiles.saveData("CompeticionDB", "DHM", activity);
		tabdirecto sinGoles = directo(activity, null, null);
		assertEquals(1, sinGoles.directolist.size());
		assertEquals("Sin Goles", sinGoles.directolist.get(0).getLocal());

		// a goal whose score matches neither side ends the list with 'Sin Datos'
		tabdirecto sinDatos = directo(activity, goles("1-0  Ana Pi", "2-1  Eva Gil"), goles("4-4  Mar Sol"));
		assertEquals(2, sinDatos.directolist.size());
		assertEquals("2-1", sinDatos.directolist.get(0).getResultado());
		assertEquals("Eva Gil", sinDatos.directolist.get(0).getLocal().trim());
		assertEquals("Sin Datos", sinDatos.directolist.get(1).getLocal());
		assertEquals("Sin Datos", sinDatos.directolist.get(1).getVisitante());

		// an entry that can't be read ends the load as failed, not with the goals left out
		directo(activity, new JSONArray(), goles("0-1  Eva Gil"));
		assertEquals("Fallo al conectar", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fichaRfenAunSinCifras() throws Exception {
		MainActivity activity = Espera.anfitrion();
		String ficha = Servidor.unico("ficha.asp?p=");
		// The page holds only the two team names in width=40% cells, with no player or totals
		// rows.
		Servidor.pagina(ficha, "<tr><td class=contenido2 width=40%>C.N. Sabadell<td class=contenido2 width=40%>C.N. Terrassa");
		utiles.saveData("fichasel", ficha, activity);
		final tabrfen tab = Espera.mostrar(activity, new tabrfen());
		// The tab loads once it is marked visible to the user, as the pager does when its page is
		// selected.
		tab.setUserVisibleHint(true);
		Espera.hasta(() -> tab.cargando.getVisibility() == View.GONE);
		assertEquals("Fallo al conectar", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A cup round's arguments are the URL suffix "&j=N" and the round number as int "j".
	 */
	static fragmentcopa copa(int jornada) {
		Bundle b = new Bundle();
		b.putString("URL", "&j=" + jornada);
		b.putInt("j", jornada);
		fragmentcopa copa = new fragmentcopa();
		copa.setArguments(b);
		return copa;
	}

	@Test
	public void copaConMenosEstadosQuePartidos() throws Exception {
		for (String id : new String[] { "SAB-TER-COPA", "TER-SAB-COPA" }) {
			// Two stored Copa rows for round 9, each 2-1 in period 2.
			Servidor.crear("Copa", new JSONObject().put("Jornada", 9).put("Id", id).put("Local", "C.N. Sabadell")
					.put("Visitante", "C.N. Terrassa").put("Fecha", "01/03/2014").put("Hora", "12:00")
					.put("GolLocal", 2).put("GolVisitante", 1).put("Periodo", 2).put("Informador", ""));
		}
		// the site doesn't list the round yet: the rows stored for it show
		Servidor.pagina("resultados.asp?c=318&j=9", "<tr><td class=contenido2>C.N. Sabadell");
		final fragmentcopa copa = Espera.mostrar(Espera.anfitrion(), copa(9));
		Espera.hasta(() -> copa.cargando.getVisibility() == View.GONE);
		assertEquals(2, copa.partidoslist.size());
		assertEquals("Periodo 2", copa.partidoslist.get(1).getPeriodo());

		// it lists the first match only: the second keeps its stored score
		Servidor.jornada("resultados.asp?c=318&j=9", new String[] { "Finalizado", "C.N. Sabadell", "C.N. Terrassa", "8", "7" });
		copa.actualizar();
		Espera.hasta(() -> copa.cargando.getVisibility() == View.GONE);
		assertEquals(2, copa.partidoslist.size());
		assertEquals("8", copa.partidoslist.get(0).getGoll());
		assertEquals("2", copa.partidoslist.get(1).getGoll());
	}

	@Test
	public void dejarLaPantallaAntesDeQueAcabeSuCarga() throws Exception {
		MainActivity activity = Espera.inicio();
		// each failing load ends after the next screen has replaced its own
		utiles.saveData("CompeticionURL", Servidor.unico("9"), activity);
		Servidor.caido(true);
		CompeticionTest.competicion(activity).fragmenttab1.actualizar();
		Espera.mostrar(activity, new fragment2()).actualizar();
		Espera.mostrar(activity, new fragmentgoleadores()).actualizar();
		Espera.mostrar(activity, new fragmentmercato());
		Espera.mostrar(activity, copa(1));
		Espera.mostrar(activity, new Fragment());
		// Each failing load finishes after its fragment has been replaced; the test passes as long
		// as nothing throws there.
		Espera.tiempo(500);

		// the finals' answer comes after their screen has gone
		Servidor.caido(false);
		// The cup final loads once marked visible. utiles.pd turns null only when the load has
		// ended, so the wait shows the dialog was dismissed after the screen had gone.
		Espera.mostrar(activity, new fragmentfinalcopa()).setUserVisibleHint(true);
		Espera.mostrar(activity, new Fragment());
		Espera.hasta(() -> utiles.pd == null);
		Espera.mostrar(activity, new fragmentfinalpoff());
		Espera.mostrar(activity, new Fragment());
		Espera.hasta(() -> utiles.pd == null);

		// a final that can't be had closes its progress dialog too
		Servidor.caido(true);
		// The reset clears earlier toasts, so the toast awaited below can only come from this
		// load.
		ShadowToast.reset();
		Espera.mostrar(activity, new fragmentfinalpoff());
		Espera.hasta(() -> "Fallo al conectar".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(utiles.pd);
	}

	@Test
	public void cadaEstadoDelDesplegableDaSuPeriodo() throws Exception {
		String[] estados = Espera.anfitrion().getResources().getStringArray(R.array.periodos);
		String[] esperado = { "", "1er periodo 1", "Descanso 1º-2º 2", "2º periodo 2", "Descanso 2º-3º 3",
				"3er periodo 3", "Descanso 3º-4º 4", "4º periodo 4", "Finalizado 5" };
		// spinnerp(int) is private, so it is reached through reflection.
		Method spinnerp = dialogparcial.class.getDeclaredMethod("spinnerp", int.class);
		spinnerp.setAccessible(true);
		assertEquals(esperado.length, estados.length);
		// Index 0 is skipped, as its expected entry is empty. Worked example: position 3, "2º
		// periodo", gives 2, and position 8, "Finalizado", gives 5.
		for (int i = 1; i < estados.length; i++) {
			assertEquals(esperado[i], estados[i] + " " + spinnerp.invoke(new dialogparcial(), i));
		}
	}
}
