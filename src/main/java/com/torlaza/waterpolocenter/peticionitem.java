/*
 * Plain mutable holder with no logic: strings gl, gv, glantiguo, gvantiguo, ide, db and jornada,
 * and ints periodo and periodoantiguo, each read and written only through its own getter and
 * setter.
 */
package com.torlaza.waterpolocenter;

public class peticionitem {
	private String gl;
	private String gv;
	private int periodo;
	/**
	 * Kept apart from gl, gv and periodo; no setter copies one set into the other, so a caller
	 * fills both.
	 */
	private String glantiguo;
	private String gvantiguo;
	private int periodoantiguo;
	private String ide;
	private String db;
	private String jornada;
	
	/**
	 * Leaves every string null and both ints 0 until a setter runs.
	 */
	public peticionitem () {
	}


	public String getGl() {
		return gl;
	}


	public void setGl(String gl) {
		this.gl = gl;
	}


	public String getGv() {
		return gv;
	}


	public void setGv(String gv) {
		this.gv = gv;
	}


	public int getPeriodo() {
		return periodo;
	}


	public void setPeriodo(int periodo) {
		this.periodo = periodo;
	}


	public String getGlantiguo() {
		return glantiguo;
	}


	public void setGlantiguo(String glantiguo) {
		this.glantiguo = glantiguo;
	}


	public String getGvantiguo() {
		return gvantiguo;
	}


	public void setGvantiguo(String gvantiguo) {
		this.gvantiguo = gvantiguo;
	}


	public int getPeriodoantiguo() {
		return periodoantiguo;
	}


	public void setPeriodoantiguo(int periodoantiguo) {
		this.periodoantiguo = periodoantiguo;
	}


	public String getIde() {
		return ide;
	}


	public void setIde(String ide) {
		this.ide = ide;
	}


	public String getDb() {
		return db;
	}


	public void setDb(String db) {
		this.db = db;
	}


	public String getJornada() {
		return jornada;
	}


	public void setJornada(String jornada) {
		this.jornada = jornada;
	}


}
