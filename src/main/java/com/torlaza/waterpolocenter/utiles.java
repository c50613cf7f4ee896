package com.torlaza.waterpolocenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Static helpers shared by the screens: the "MisPreferencias" settings, toasts, the progress
 * dialog, period texts and the table of teams.
 */
public class utiles {

	/**
	 * There is one dialog for the whole app. pdialog dismisses the previous one first, so at most
	 * one shows.
	 */
	static ProgressDialog pd;

	// Each team: the name that the federation's pages use, short name, id code, crest drawable.
	static final String[][] equipos = {
			{ "C.N. Atlètic-Barceloneta", "Barceloneta", "BAR", "escudo_barceloneta" },
			{ "C.N. Sabadell", "Sabadell", "SAB", "escudo_sabadell" },
			{ "C.N. Terrassa", "Terrassa", "TER", "escudo_terrassa" },
			{ "C.N. Barcelona", "CN Barcelona", "CNB", "escudo_cnbarcelona" },
			{ "C.N. Mataró", "Mataró", "MAT", "escudo_mataro" },
			{ "C.E. Mediterrani", "Mediterrani", "MED", "escudo_mediterrani" },
			{ "C.N. Sant Andreu", "Sant Andreu", "SAN", "escudo_santandreu" },
			{ "Real Canoe N.C.", "Canoe", "CAN", "escudo_canoe" },
			{ "C.N. Rubí", "Rubí", "RUB", "escudo_rubi" },
			{ "C.N. Madrid Moscardó", "Moscardó", "MOS", "escudo_moscardo" } };

	static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	}

	public static String getData(String key, Context ctx) {
		// Unset keys read as null here, 0 in getInt and false in getCheckBoxState.
		return prefs(ctx).getString(key, null);
	}

	public static void saveData(String key, String value, Context ctx) {
		// commit writes before returning, so a screen reading right after sees the value.
		prefs(ctx).edit().putString(key, value).commit();
	}

	public static int getInt(String key, Context ctx) {
		return prefs(ctx).getInt(key, 0);
	}

	public static void saveInt(String key, int value, Context ctx) {
		prefs(ctx).edit().putInt(key, value).commit();
	}

	public static boolean getCheckBoxState(String key, Context ctx) {
		return prefs(ctx).getBoolean(key, false);
	}

	public static void saveCheckBox(String key, boolean checked, Context ctx) {
		prefs(ctx).edit().putBoolean(key, checked).commit();
	}

	public static void toast(String text, Context ctx) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	public static void pdialog(Activity activity, String text) {
		pdialogdismiss(activity);
		pd = ProgressDialog.show(activity, "", text, true);
	}

	public static void pdialogdismiss(Activity activity) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		pd = null;
	}

	// Period number to the reporter console's text: 0 not started, 1 to 4 playing, 5 and up over.
	public static String periodo(int periodo) {
		if (periodo >= 5) {
			return "Finalizado";
		} else if (periodo >= 1) {
			return "Periodo " + periodo;
		}
		return "Sin Comenzar";
	}

	/**
	 * This is the inverse of periodo for 0 to 5. periodo(7) gives "Finalizado", which maps back to
	 * 5.
	 */
	public static int periodoaint(String periodo) {
		if ("Finalizado".equals(periodo)) {
			return 5;
		} else if (periodo != null && periodo.startsWith("Periodo ")) {
			// For example, "Periodo 3" gives 3, since "Periodo " is 8 characters. A suffix that
			// isn't a number throws NumberFormatException.
			return Integer.parseInt(periodo.substring(8));
		}
		return 0;
	}

	// Column 1, 2 or 3 of the team whose site name (or, with corto, short name) is nombre; a name
	// not in the table comes back unchanged.
	static String buscar(String nombre, int columna, boolean corto) {
		for (String[] equipo : equipos) {
			// The short name matches only with corto. convertirescudo("Canoe") gives
			// "escudo_canoe", while convertiraid("Canoe") gives "Canoe" back.
			if (equipo[0].equals(nombre) || (corto && equipo[1].equals(nombre))) {
				return equipo[columna];
			}
		}
		return nombre;
	}

	public static String convertirnombre(String nombre) {
		return buscar(nombre, 1, false);
	}

	public static String convertiraid(String nombre) {
		return buscar(nombre, 2, false);
	}

	public static String convertirescudo(String nombre) {
		return buscar(nombre, 3, true);
	}
}
