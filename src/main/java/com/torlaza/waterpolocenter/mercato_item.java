/*
 * Holds one transfer rumour: the player's name and photo, the two teams with a text for each, and
 * a credibility value kept as an int. The setter takes any int, so keeping to the 0 to 5 range
 * falls to whoever fills the item. The strings start null and credibilidad starts at 0.
 */
package com.torlaza.waterpolocenter;

/**
 * One transfer rumour; credibilidad runs from 0 (denied) to 5 (confirmed).
 */
public class mercato_item {
	private int credibilidad;
	private String nombrejugador;
	private String equipo1;
	private String equipo2;
	private String equipo1text;
	private String equipo2text;
	private String fotojugador;

	public mercato_item () {
	}

	public int getCredibilidad() {
		return credibilidad;
	}

	public void setCredibilidad(int credibilidad) {
		this.credibilidad = credibilidad;
	}

	public String getNombrejugador() {
		return nombrejugador;
	}

	public void setNombrejugador(String nombrejugador) {
		this.nombrejugador = nombrejugador;
	}

	public String getEquipo1() {
		return equipo1;
	}

	public void setEquipo1(String equipo1) {
		this.equipo1 = equipo1;
	}

	public String getEquipo2() {
		return equipo2;
	}

	public void setEquipo2(String equipo2) {
		this.equipo2 = equipo2;
	}

	public String getEquipo1text() {
		return equipo1text;
	}

	public void setEquipo1text(String equipo1text) {
		this.equipo1text = equipo1text;
	}

	public String getEquipo2text() {
		return equipo2text;
	}

	public void setEquipo2text(String equipo2text) {
		this.equipo2text = equipo2text;
	}

	public String getFotojugador() {
		return fotojugador;
	}

	public void setFotojugador(String fotojugador) {
		this.fotojugador = fotojugador;
	}

}
