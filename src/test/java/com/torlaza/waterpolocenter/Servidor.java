package com.torlaza.waterpolocenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Test helper: each test's own input in the stand-ins (Parse objects through parse-server's REST
 * API, pages in stubs/rfen), removed again by limpiar().
 */
public class Servidor {

	/**
	 * Parse paths start with "/" and file paths do not. limpiar relies on this to choose between
	 * DELETE and removing a file.
	 */
	static final List<String> creados = new ArrayList<String>();
	/**
	 * This is read once at class load. caido() changes only the property, so rest() keeps reaching
	 * the server while the app is cut off.
	 */
	static final String PARSE = System.getProperty("parse.server", "http://localhost:1337/parse");

	/** Points the app's Parse calls at a port where nothing answers (true), or back at the stand-in. */
	public static void caido(boolean caido) {
		System.setProperty("parse.server", caido ? "http://localhost:9/parse" : PARSE);
	}

	/** A name no other run uses. */
	public static String unico(String base) {
		// Taking the time modulo 10^8 leaves at most 6 base-36 digits, since 36^6 > 10^8. The
		// result can start with "-", because nanoTime may be negative.
		return base + Long.toString(System.nanoTime() % 100000000L, 36);
	}

	public static JSONObject rest(String metodo, String ruta, JSONObject cuerpo) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(PARSE + ruta).openConnection(Proxy.NO_PROXY);
		conn.setRequestMethod(metodo);
		conn.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		conn.setRequestProperty("X-Parse-Client-Key", "YOUR_PARSE_CLIENT_KEY");
		conn.setRequestProperty("Content-Type", "application/json");
		if (cuerpo != null) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(cuerpo.toString().getBytes("UTF-8"));
			out.close();
		}
		// Parse sends its error body on the error stream, so the text is still read for the
		// exception below.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream texto = new ByteArrayOutputStream();
		// All bytes are collected before decoding, so multi-byte UTF-8 characters are never split.
		for (int b = in.read(); b != -1; b = in.read()) {
			texto.write(b);
		}
		if (conn.getResponseCode() >= 400) {
			throw new IllegalStateException(metodo + " " + ruta + ": " + texto.toString("UTF-8"));
		}
		return new JSONObject(texto.toString("UTF-8"));
	}

	public static String crear(String clase, JSONObject datos) throws Exception {
		String id = rest("POST", "/classes/" + clase, datos).getString("objectId");
		// The object is recorded so limpiar deletes it after the test.
		creados.add("/classes/" + clase + "/" + id);
		return id;
	}

	public static void cambiar(String clase, String objectId, JSONObject datos) throws Exception {
		rest("PUT", "/classes/" + clase + "/" + objectId, datos);
	}

	/** The first object of the class whose campo equals valor, or null. */
	public static JSONObject buscar(String clase, String campo, Object valor) throws Exception {
		// Parse takes the query as URL-encoded JSON in "where". Only the first match is returned.
		String where = URLEncoder.encode(new JSONObject().put(campo, valor).toString(), "UTF-8");
		JSONArray filas = rest("GET", "/classes/" + clase + "?where=" + where, null).getJSONArray("results");
		return filas.length() == 0 ? null : filas.getJSONObject(0);
	}

	/** Removes an object that the app made for a test. */
	public static void borrar(String clase, String objectId) {
		// Nothing is deleted here. The path is only queued for limpiar.
		creados.add("/classes/" + clase + "/" + objectId);
	}

	/** A stand-in page of rfen.es, named as the stand-in serves it. */
	public static void pagina(String nombre, String html) throws Exception {
		File file = new File("stubs/rfen", nombre);
		FileOutputStream out = new FileOutputStream(file);
		// The charset tag makes accented team names read as UTF-8.
		out.write(("<meta charset=utf-8><table>" + html + "</table>").getBytes("UTF-8"));
		out.close();
		creados.add(file.getPath());
	}

	/** A results page: each match {date or "Finalizado", local, visitante, goals, goals}. */
	public static void jornada(String nombre, String[]... partidos) throws Exception {
		StringBuilder html = new StringBuilder();
		for (String[] p : partidos) {
			// Only finished matches link their goal cells to a sheet. Cell order is date, local,
			// goals, goals, visitor, which differs from the array's order.
			String ficha = p[0].equals("Finalizado") ? "<a href=ficha.asp?p=1001>" : "";
			html.append("<tr><td class=titulo2 width=10%>" + p[0] + "<td class=contenido2>" + p[1]
					+ "<td class=titulo2 width=5%>" + ficha + p[3] + "<td class=titulo2 width=5%>" + ficha + p[4]
					+ "<td class=contenido2>" + p[2]);
		}
		pagina(nombre, html.toString());
	}

	public static void limpiar() throws Exception {
		// The app's Parse address is restored before anything else, even if a test left it
		// unreachable.
		caido(false);
		for (String creado : creados) {
			if (creado.startsWith("/")) {
				rest("DELETE", creado, null);
			} else {
				new File(creado).delete();
			}
		}
		creados.clear();
	}
}
