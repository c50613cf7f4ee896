/*
 * Holds one standings row as text, so the adapter can set each value straight into a TextView. pos
 * is the rank as text, and escudo is a drawable name rather than a resource id. Every field stays
 * null until its setter runs.
 */
package com.torlaza.waterpolocenter;

/**
 * One team of the standings.
 */
public class clasificacionitem {
	private String equipo;
	private String PJ;
	private String PT;
	private String PG;
	private String PE;
	private String PP;
	private String GF;
	private String GC;
	/**
	 * This is a drawable resource name, such as "escudo_barceloneta", which clasificacionadapter
	 * resolves with getIdentifier.
	 */
	private String escudo;
	private String pos;

	public clasificacionitem () {
	}

	public String getEquipo() {
		return equipo;
	}

	public void setEquipo(String equipo) {
		this.equipo = equipo;
	}

	public String getPJ() {
		return PJ;
	}

	public void setPJ(String PJ) {
		this.PJ = PJ;
	}

	public String getPT() {
		return PT;
	}

	public void setPT(String PT) {
		this.PT = PT;
	}

	public String getPG() {
		return PG;
	}

	public void setPG(String PG) {
		this.PG = PG;
	}

	public String getPE() {
		return PE;
	}

	public void setPE(String PE) {
		this.PE = PE;
	}

	public String getPP() {
		return PP;
	}

	public void setPP(String PP) {
		this.PP = PP;
	}

	public String getGF() {
		return GF;
	}

	public void setGF(String GF) {
		this.GF = GF;
	}

	public String getGC() {
		return GC;
	}

	public void setGC(String GC) {
		this.GC = GC;
	}

	public String getEscudo() {
		return escudo;
	}

	public void setEscudo(String escudo) {
		this.escudo = escudo;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

}
