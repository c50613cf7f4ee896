package com.torlaza.waterpolocenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Local table Jugadores (jugador, equipo) of the scorers the reporter console offers. equipo is the
 * team's name as the match holds it followed by the division; the rows come from
 * assets/jugadores.txt, one "surname(s), name" TAB equipo a line.
 */
public class jugadoresSQlite extends SQLiteOpenHelper {

	Context _c;

	public jugadoresSQlite(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		_c = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when the database is first made, so the asset is read once. A changed
		// file needs a new version to be read again.
		db.execSQL("CREATE TABLE Jugadores (jugador TEXT, equipo TEXT)");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(_c.getAssets().open("jugadores.txt"), "UTF-8"));
			String linea;
			while ((linea = in.readLine()) != null) {
				String[] campos = linea.split("\t");
				// A line without exactly one TAB is skipped.
				if (campos.length == 2) {
					db.execSQL("INSERT INTO Jugadores (jugador, equipo) VALUES (?, ?)", campos);
				}
			}
			in.close();
		} catch (IOException e) {
			Log.e("jugadoresSQlite", "jugadores.txt", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Jugadores");
		onCreate(db);
	}
}
