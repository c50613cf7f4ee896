/*
 * Runs a live scoring screen for one water polo match stored in Parse. onCreateView reads the
 * match id, the Parse class name and the division from the fragment arguments. It then loads the
 * match record, which fills the team names, the date, the period and two scorer spinners from a
 * local SQLite player table. The period and goal buttons each fetch the record again by its "Id",
 * change a counter, save it and announce the change with a push on the match's channel. The fields
 * id, db and division must be set before any of these queries run, because every query is built
 * from them.
 */
package com.torlaza.waterpolocenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class fragmentinformadorpartido extends SherlockFragment {

	TextView fechahora;
	/**
	 * db holds the name of the Parse class that is queried, not a database handle; id is matched
	 * against the record's "Id" column and also serves as the push channel.
	 */
	String local, visitante, hora, fecha, id, db, division;
	TextView localview, visitanteview, periodoview, glview, gvview;
	Integer periodo;
	Spinner goleadorl, goleadorv;
	Button periodobtn, visitantebtn, localbtn;
	/**
	 * Last goal counts read from the server by actualizarviewgoles; they are only used to fill the
	 * two score views.
	 */
	Integer glocal, gvisitante;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.informadorpartido, container,
				false);
		Parse.initialize(getSherlockActivity(),
				"YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");

		fechahora = (TextView) rootView.findViewById(R.id.fechahora);
		localview = (TextView) rootView.findViewById(R.id.local);
		visitanteview = (TextView) rootView.findViewById(R.id.visitante);
		periodoview = (TextView) rootView.findViewById(R.id.TextView01);
		periodobtn = (Button) rootView.findViewById(R.id.periodo);
		localbtn = (Button) rootView.findViewById(R.id.button2);
		visitantebtn = (Button) rootView.findViewById(R.id.button3);
		
		goleadorl = (Spinner) rootView.findViewById(R.id.spinnerlocal);
		goleadorv = (Spinner) rootView.findViewById(R.id.spinnervisitante);

		glview = (TextView) rootView.findViewById(R.id.golLocal);
		gvview = (TextView) rootView.findViewById(R.id.textView7);

		// getArguments is dereferenced without a check, so the fragment must be created with a
		// bundle holding "id", "competiciondb" and "division".
		Bundle b = getArguments();

		id = b.getString("id");
		db = b.getString("competiciondb");
		division = b.getString("division");

		getSherlockActivity().getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(
				true);
		getSherlockActivity().getSupportActionBar().setTitle(division);
		
		// This is called before the listeners are attached, but its query returns later, so the
		// goal buttons keep their layout state until btnperiodo runs in the callback.
		actualizarvistapartido();

		localbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Position 0 is the prompt entry added in actualizarvistapartido, so it counts as
				// no selection.
				if (goleadorl.getSelectedItemPosition() == 0) {
					utiles.toast("Selecciona un jugador", getSherlockActivity());

				} else {
					// Entry is "surname(s), name": build "name first-surname"
					String[] separated = goleadorl.getSelectedItem().toString()
							.split(",");
					// Example: "Garcia Lopez, Juan" splits into "Garcia Lopez" and " Juan",
					// apellido[0] is "Garcia", and jugadorl becomes " Juan Garcia" with the
					// leading space kept. An entry with no comma leaves separated with one
					// element, and separated[1] throws.
					String[] apellido = separated[0].split(" ");
					String jugadorl = separated[1] + " " + (apellido[0]);
					Log.d("JL", jugadorl);
					actualizargoles(true, jugadorl);
					// Resetting to the prompt means the next goal needs a fresh scorer choice.
					goleadorl.setSelection(0);

				}

			}
		});

		visitantebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (goleadorv.getSelectedItemPosition() == 0) {
					utiles.toast("Selecciona un jugador", getSherlockActivity());

				} else {
					String[] separated = goleadorv.getSelectedItem().toString()
							.split(",");
					// Same name rebuild as the local button, applied to the visiting spinner.
					String[] apellido = separated[0].split(" ");
					String jugadorv = separated[1] + " " + (apellido[0]);
					Log.d("JV", jugadorv);
					actualizargoles(false, jugadorv);
					goleadorv.setSelection(0);

				}
			}
		});

		periodobtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				utiles.pdialog(getSherlockActivity(), "Cargando...");
				// The record is fetched again on each press instead of reusing a cached copy, so
				// the increment applies to the server's current row.
				ParseQuery<ParseObject> query = ParseQuery.getQuery(db);
				query.whereEqualTo("Id", id);
				Log.d("DDDDDD", db + " " + id);
				query.getFirstInBackground(new GetCallback<ParseObject>() {
					public void done(ParseObject object, ParseException e) {

						if (object == null) {
							utiles.toast(
									"No se ha podido conectar a la base de datos",
									getSherlockActivity());
							utiles.pdialogdismiss(getSherlockActivity());

						} else {

							// increment updates the local object at once, so getInt just below
							// already sees the new period while saveInBackground is still sending
							// it. Example: Periodo 0 becomes 1, the button turns into "Fin 1er
							// quarto", and the push says the match has started.
							object.increment("Periodo");
							object.saveInBackground();

							periodo = object.getInt("Periodo");
							int lo = object.getInt("GolLocal");
							int vi = object.getInt("GolVisitante");

							btnperiodo(periodo);
							utiles.pdialogdismiss(getSherlockActivity());

							// Each case announces the period that has just closed, with the score
							// as stored in the fetched record. Values outside 1 to 5 send no push.
							switch (periodo) {
							case 1:

								alertdialog(id+" : Comienza el partido!");
								break;

							case 2:

								alertdialog(id+" : Finaliza el primer periodo: "+lo + " - " + vi);
								break;

							case 3:
								
								alertdialog(id+" : Finaliza el segundo periodo: "+lo + " - " + vi);
								ParseUser.logOut();
								break;

							case 4:
								alertdialog(id+" : Finaliza el tercer periodo: "+lo
										+ " - " + vi);
								
								break;

							case 5:
								alertdialog(id+" : Finaliza el partido: "+lo + " - " + vi);
								ParseUser.logOut();
								break;

							}

						}
					}
				});

			}
		});

		return rootView;
	}

	/**
	 * Loads the match header and the scorer lists, then chains actualizarviewgoles, so a second
	 * Parse query runs only after this one succeeds.
	 */
	private void actualizarvistapartido() {

		utiles.pdialog(getSherlockActivity(), "Cargando...");
		Log.d("DBB", id + db);
		ParseQuery<ParseObject> query = ParseQuery.getQuery(db);
		query.whereEqualTo("Id", id);
		query.getFirstInBackground(new GetCallback<ParseObject>() {

			@Override
			public void done(ParseObject object, ParseException e) {
				if (object != null) {
					local = object.getString("Local");
					visitante = object.getString("Visitante");
					fecha = object.getString("FHora");
					periodo = object.getInt("Periodo");
					fechahora.setText(fecha);
					btnperiodo(periodo);
					localview.setText(local);
					visitanteview.setText(visitante);

					jugadoresSQlite jugadores = new jugadoresSQlite(
							getSherlockActivity().getBaseContext(),
							"DBJugadores", null, 1);
					// This local db is a SQLiteDatabase that hides the String field of the same
					// name inside the callback; the Parse class name is not used here.
					SQLiteDatabase db = jugadores.getReadableDatabase();
					// Players are stored under team name + division
					String[] argslocal = { local + division };
					Cursor clocal = db
							.rawQuery(
									" SELECT jugador FROM Jugadores WHERE equipo=? ",
									argslocal);

					ArrayList<String> jlocales = new ArrayList<String>();
					// Index 0 is the prompt checked by the goal buttons. Index 1 is a generic
					// entry that passes that check and rebuilds as " JUGADOR LOCAL".
					jlocales.add("--SELECCIONA GOLEADOR--");
					jlocales.add("LOCAL, JUGADOR");

					// Team rows follow in query order; a team with no rows still gets both fixed
					// entries.
					while (clocal.moveToNext()) {
						jlocales.add(clocal.getString(0));
					}
					clocal.close();

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getSherlockActivity(),
							android.R.layout.simple_spinner_item, jlocales);

					goleadorl.setAdapter(adapter);

					String[] argsvisitante = { visitante + division };

					Cursor cvisitante = db
							.rawQuery(
									" SELECT jugador FROM Jugadores WHERE equipo=? ",
									argsvisitante);

					ArrayList<String> jvis = new ArrayList<String>();

					jvis.add("--SELECCIONA GOLEADOR--");
					jvis.add("VISITANTE, JUGADOR");

					while (cvisitante.moveToNext()) {
						jvis.add(cvisitante.getString(0));
					}
					cvisitante.close();

					ArrayAdapter<String> adapterv = new ArrayAdapter<String>(
							getSherlockActivity(),
							android.R.layout.simple_spinner_item, jvis);

					goleadorv.setAdapter(adapterv);

					utiles.pdialogdismiss(getSherlockActivity());
					// Both cursors are closed by this point, so closing the database here does not
					// cut off the spinner data, which was copied into the lists.
					db.close();

					actualizarviewgoles();
				} else {
					utiles.toast(
							"No se ha podido conectar a la base de datos",
							getSherlockActivity());
					utiles.pdialogdismiss(getSherlockActivity());
				}

			}

		});

	}
	
	/**
	 * Fetches the record and writes GolLocal and GolVisitante into the score views; the goal save
	 * callbacks call it after each save, whether the save succeeded or failed.
	 */
	private void actualizarviewgoles() {

		utiles.pdialog(getSherlockActivity(), "Cargando...");
		ParseQuery<ParseObject> query = ParseQuery.getQuery(db);
		query.whereEqualTo("Id", id);
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject object, ParseException e) {

				if (object == null) {
					utiles.toast(
							"No se ha podido conectar a la base de datos",
							getSherlockActivity());
					utiles.pdialogdismiss(getSherlockActivity());

				} else {

					glocal = object.getInt("GolLocal");
					gvisitante = object.getInt("GolVisitante");

					glview.setText(glocal.toString());
					gvview.setText(gvisitante.toString());
					utiles.pdialogdismiss(getSherlockActivity());
				}
			}
		});

	}

	/**
	 * local selects which counter and which list field change: GolLocal with GLocales, or
	 * GolVisitante with GVisitantes.
	 */
	private void actualizargoles(boolean local, final String jugador) {
		utiles.pdialog(getSherlockActivity(), "Cargando...");
		ParseQuery<ParseObject> query = ParseQuery.getQuery(db);
		query.whereEqualTo("Id", id);
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			public void done(final ParseObject object, ParseException e) {

				if (object == null) {
					utiles.toast(
							"No se ha podido conectar a la base de datos",
							getSherlockActivity());
					utiles.pdialogdismiss(getSherlockActivity());

				} else {

					if (local) {
						object.increment("GolLocal");
						// The list entry is built only after this save succeeds, so it records the
						// counts as they stand after the increment.
						object.saveInBackground(new SaveCallback() {
							public void done(ParseException e) {
								if (e == null) {
									int v = object.getInt("GolVisitante");
									int l = object.getInt("GolLocal");
									
									// Example: with GolLocal 3, GolVisitante 2 and jugador " Juan
									// Garcia", the entry is "3-2  Juan Garcia", with two spaces
									// because of the name's leading space.
									object.add("GLocales",
											Arrays.asList( l+ "-" + v
													+ " " + jugador));
									// This second save runs without a callback, so a failure to
									// store the list entry is not reported.
									object.saveInBackground();
									utiles.pdialogdismiss(getSherlockActivity());
									
									// The push uses the team name shown in localview rather than
									// the local field, and ends with the match id.
									alertdialog("Gol " + localview.getText() + " de " + jugador +" " + l + " - "
											+ v + " " + id);

								} else {
									Log.d("ERROR INCREMENT", e.toString());
									utiles.toast("No se ha podido conectar a la base de datos", getSherlockActivity());

								}
								actualizarviewgoles();
							}
						});

					} else {
						object.increment("GolVisitante");
						object.saveInBackground(new SaveCallback() {
							public void done(ParseException e) {
								if (e == null) {
									
									int l = object.getInt("GolLocal");
									int v = object.getInt("GolVisitante");

									object.add("GVisitantes",
											Arrays.asList(l + "-" + v
													+ " " + jugador));
									object.saveInBackground();
									utiles.pdialogdismiss(getSherlockActivity());
									alertdialog("Gol " + visitanteview.getText() + " de " + jugador +" " + l + " - "
											+ v + " " + id);

								} else {
									Log.d("ERROR INCREMENT", e.toString());
									utiles.toast("No se ha podido conectar a la base de datos", getSherlockActivity());
								}
								actualizarviewgoles();
							}
						});
					}
					// This runs as soon as the save has been started, before its callback fires.
					utiles.pdialogdismiss(getSherlockActivity());
				}
			}
		});
	}
	
	/**
	 * Maps a period number to the labels and button states. 0 locks the goal buttons, 1 to 4
	 * enable them, and 5 or 6 disable all three buttons. Any other value leaves the views as they
	 * were.
	 */
	protected void btnperiodo(int periodo) {
		switch (periodo) {
		case 0:
			periodoview.setText("Sin Comenzar");
			periodobtn.setText("Comenzar Partido");
			localbtn.setEnabled(false);
			visitantebtn.setEnabled(false);
			break;
		case 1:
			periodoview.setText("Periodo " + periodo);
			periodobtn.setText("Fin 1er quarto");
			localbtn.setEnabled(true);
			visitantebtn.setEnabled(true);
			break;

		case 2:
			periodoview.setText("Periodo " + periodo);
			periodobtn.setText("Fin 2do quarto");
			localbtn.setEnabled(true);
			visitantebtn.setEnabled(true);
			break;
		case 3:
			periodoview.setText("Periodo " + periodo);
			periodobtn.setText("Fin 3er quarto");
			localbtn.setEnabled(true);
			visitantebtn.setEnabled(true);
			break;
		case 4:
			periodoview.setText("Periodo " + periodo);
			periodobtn.setText("Finalizar partido");
			localbtn.setEnabled(true);
			visitantebtn.setEnabled(true);
			break;
		case 5:
			periodoview.setText("Finalizado");
			periodobtn.setText("Finalizado");
			periodobtn.setEnabled(false);
			localbtn.setEnabled(false);
			visitantebtn.setEnabled(false);
			break;
		case 6:
			periodoview.setText("Finalizado");
			periodobtn.setText("Finalizado");
			periodobtn.setEnabled(false);
			localbtn.setEnabled(false);
			visitantebtn.setEnabled(false);
			break;
		}
	}

	// Sends the message as a push notification on the match's channel
	public void alertdialog(String mensaje) {

		// The push is sent in the background with no callback, so a delivery error is not shown to
		// the user.
		ParsePush androidPush = new ParsePush();
		androidPush.setChannel(id);
		androidPush.setMessage(mensaje);
		androidPush.sendInBackground();
	}
}
