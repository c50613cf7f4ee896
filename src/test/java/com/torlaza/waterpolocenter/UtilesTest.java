package com.torlaza.waterpolocenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules of utiles that the screens rest on: period texts and the team table. */
public class UtilesTest {

	@Test
	public void periodoEnTextoYDeVuelta() {
		String[] textos = { "Sin Comenzar", "Periodo 1", "Periodo 2", "Periodo 3", "Periodo 4", "Finalizado" };
		for (int periodo = 0; periodo < textos.length; periodo++) {
			assertEquals(textos[periodo], utiles.periodo(periodo));
			// Each text must turn back into the number it came from, so the two mappings stay
			// inverse.
			assertEquals(periodo, utiles.periodoaint(textos[periodo]));
		}
		// A period past the last one still reads as Finalizado.
		assertEquals("Finalizado", utiles.periodo(6));
	}

	@Test
	public void tablaDeEquiposYNombresDesconocidos() {
		assertEquals("Barceloneta", utiles.convertirnombre("C.N. Atlètic-Barceloneta"));
		assertEquals("BAR", utiles.convertiraid("C.N. Atlètic-Barceloneta"));
		assertEquals("escudo_barceloneta", utiles.convertirescudo("C.N. Atlètic-Barceloneta"));
		// The short name finds the same crest as the full club name.
		assertEquals("escudo_barceloneta", utiles.convertirescudo("Barceloneta"));
		// a team not known yet comes back unchanged from each
		assertEquals("Ganador Semifinal 1", utiles.convertirnombre("Ganador Semifinal 1"));
		assertEquals("Ganador Semifinal 1", utiles.convertiraid("Ganador Semifinal 1"));
		assertEquals("Ganador Semifinal 1", utiles.convertirescudo("Ganador Semifinal 1"));
	}
}
