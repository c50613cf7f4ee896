package com.torlaza.waterpolocenter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the standings, the goals tab and the score report rest on, on the tests' own data. */
@RunWith(RobolectricTestRunner.class)
public class ReglasTest {

	@After
	public void limpiar() throws Exception {
		Servidor.limpiar();
	}

	static String fila(String equipo, int... celdas) {
		StringBuilder html = new StringBuilder("<tr><td class=contenido2 align=left>" + equipo);
		for (int celda : celdas) {
			html.append("<td class=titulo2>" + celda);
		}
		return html.toString();
	}

	@Test
	public void clasificacionSumaGanadosEmpatadosYPerdidosDeCasaYFuera() throws Exception {
		String competicion = Servidor.unico("9");
		Servidor.pagina("clasificacion.asp?c=" + competicion,
				fila("C.N. Rubí", 1, 13, 7, 60, 40, 4, 3, 1, 0, 35, 20, 3, 2, 0, 1, 25, 20)
						+ fila("Equipo Nuevo", 2, 4, 7, 30, 50, 3, 1, 1, 1, 20, 22, 4, 0, 0, 4, 10, 28));
		MainActivity activity = Espera.anfitrion();
		utiles.saveData("CompeticionURL", competicion, activity);
		final fragment2 clasificacion = Espera.mostrar(activity, new fragment2());
		clasificacion.actualizar();
		Espera.hasta(() -> clasificacion.cargando.getVisibility() == View.GONE && clasificacion.clasificacionlist.size() == 2);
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
	}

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
		Servidor.crear("DHM", new JSONObject().put("Id", id).putOpt("GLocales", locales).putOpt("GVisitantes", visitantes));
		utiles.saveData("partidosel", id, activity);
		final tabdirecto tab = Espera.mostrar(activity, new tabdirecto());
		Espera.hasta(() -> tab.cargando.getVisibility() == View.GONE && tab.directolist.size() > 0);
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
	}

	@Test
	public void cadaEstadoDelDesplegableDaSuPeriodo() throws Exception {
		String[] estados = Espera.anfitrion().getResources().getStringArray(R.array.periodos);
		String[] esperado = { "", "1er periodo 1", "Descanso 1º-2º 2", "2º periodo 2", "Descanso 2º-3º 3",
				"3er periodo 3", "Descanso 3º-4º 4", "4º periodo 4", "Finalizado 5" };
		Method spinnerp = dialogparcial.class.getDeclaredMethod("spinnerp", int.class);
		spinnerp.setAccessible(true);
		assertEquals(esperado.length, estados.length);
		for (int i = 1; i < estados.length; i++) {
			assertEquals(esperado[i], estados[i] + " " + spinnerp.invoke(new dialogparcial(), i));
		}
	}
}
