/*
 * Holds one scorers' row, with rank, player name and goal count all kept as text for direct
 * display. Each field stays null until it is set.
 */
package com.torlaza.waterpolocenter;

/**
 * One scorer of the scorers' table.
 */
public class goleadoresitem {
	private String pos;
	private String jugador;
	private String goles;

	public goleadoresitem () {
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getJugador() {
		return jugador;
	}

	public void setJugador(String jugador) {
		this.jugador = jugador;
	}

	public String getGoles() {
		return goles;
	}

	public void setGoles(String goles) {
		this.goles = goles;
	}

}
