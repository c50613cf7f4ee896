/*
 * Holds one match row, filled by the results screen and read by partidosadapter. Scores and period
 * are text so they can be shown as they arrive. The boolean oficial marks a result taken from the
 * site's official list. The id joins the two team codes and the division's class with hyphens, as
 * in "TER-SAN-DHM".
 */
package com.torlaza.waterpolocenter;

/**
 * One match of a round: names, crests (short names), score, state and the links to its data.
 */
public class partidoitem {
	private String local;
	private String visitante;
	/**
	 * These hold team names, which partidosadapter maps to drawable names through
	 * utiles.convertirescudo.
	 */
	private String escudol;
	private String escudov;
	private String id;
	private String goll;
	private String golv;
	private boolean oficial;
	private String periodo;
	private String ficha;
	private String fecha;
	/**
	 * A null or empty value means nobody reports the match, and the row then shows the grey icon.
	 */
	private String informador;

	public partidoitem () {
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getVisitante() {
		return visitante;
	}

	public void setVisitante(String visitante) {
		this.visitante = visitante;
	}

	public String getEscudol() {
		return escudol;
	}

	public void setEscudol(String escudol) {
		this.escudol = escudol;
	}

	public String getEscudov() {
		return escudov;
	}

	public void setEscudov(String escudov) {
		this.escudov = escudov;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoll() {
		return goll;
	}

	public void setGoll(String goll) {
		this.goll = goll;
	}

	public String getGolv() {
		return golv;
	}

	public void setGolv(String golv) {
		this.golv = golv;
	}

	public boolean getOficial() {
		return oficial;
	}

	public void setOficial(boolean oficial) {
		this.oficial = oficial;
	}

	public String getPeriodo() {
		return periodo;
	}

	public void setPeriodo(String periodo) {
		this.periodo = periodo;
	}

	public String getFicha() {
		return ficha;
	}

	public void setFicha(String ficha) {
		this.ficha = ficha;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getInformador() {
		return informador;
	}

	public void setInformador(String informador) {
		this.informador = informador;
	}

}
