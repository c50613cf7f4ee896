/*
 * Holds one row of the RFEN sheet list drawn by tab_rfen_adapter: either a team header, with
 * header true and equipo as its text, or a player or totals row with jugador and six figure
 * strings.
 */
package com.torlaza.waterpolocenter;

public class rfen_item {
	private String jugador;
	private String gt;
	private String igd;
	private String gpen;
	private String exp;
	private String pen;
	private String equipo;
	/**
	 * Defaults to false; when true the adapter shows equipo and blanks every other cell.
	 */
	private boolean header;
	/**
	 * Drawn in the adapter's gsup column; tabrfen fills it from the fourth cell of a row.
	 */
	private String sup;
	
	public rfen_item () {
	}

	public String getJugador() {
		return jugador;
	}

	public void setJugador(String jugador) {
		this.jugador = jugador;
	}

	public String getGt() {
		return gt;
	}

	public void setGt(String gt) {
		this.gt = gt;
	}

	public String getIgd() {
		return igd;
	}

	public void setIgd(String igd) {
		this.igd = igd;
	}

	public String getGpen() {
		return gpen;
	}

	public void setGpen(String gpen) {
		this.gpen = gpen;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getPen() {
		return pen;
	}

	public void setPen(String pen) {
		this.pen = pen;
	}

	public String getEquipo() {
		return equipo;
	}

	public void setEquipo(String equipo) {
		this.equipo = equipo;
	}

	public boolean getHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public String getSup() {
		return sup;
	}

	public void setSup(String sup) {
		this.sup = sup;
	}

}
