package com.torlaza.waterpolocenter;

/**
 * One goal row of the Goles Directo tab; "nada" marks an empty cell.
 */
public class tab_directo_item {
	/**
	 * All three are text, and fields start null until set. "nada", rather than null, marks a cell
	 * left empty.
	 */
	private String local;
	private String resultado;
	private String visitante;

	public tab_directo_item () {
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public String getVisitante() {
		return visitante;
	}

	public void setVisitante(String visitante) {
		this.visitante = visitante;
	}

}
