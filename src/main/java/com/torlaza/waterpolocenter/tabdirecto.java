/*
 * Shows one match's goals newest first, each with its text on the scoring side and the score after
 * that goal in the middle. onCreateView sets up Parse, builds the list around directolist and
 * starts actualizargoles. That task empties the list on the UI thread, reads in the background the
 * row whose Id equals the stored partidosel from the Parse class named by the stored
 * CompeticionDB, rebuilds the goal rows into its own list and hands them over in onPostExecute.
 * onPause cancels a running task; the shared error flag decides whether a failure toast appears.
 */
package com.torlaza.waterpolocenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.PushService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

	public class tabdirecto extends SherlockFragment {
	tab_directo_adapter adapter;
	ArrayList<tab_directo_item> directolist;
	ListView listview;
	LinearLayout cargando;
	boolean error;
	ParseObject goleadores;
	String TAG;
	/**
	 * Null again after a cancel; a new task is needed for each load because an AsyncTask runs only
	 * once.
	 */
	actualizargoles tarea = null;
	
		@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
			Parse.initialize(getSherlockActivity(), "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
			PushService.setDefaultPushCallback(getSherlockActivity(), MainActivity.class);
			ParseInstallation.getCurrentInstallation().saveInBackground();
			ParseAnalytics.trackAppOpened(getSherlockActivity().getIntent());
	
		View view = inflater.inflate(R.layout.tab_directo, container,false);
		cargando = (LinearLayout) view.findViewById(R.id.cargando);
		listview = (ListView) view.findViewById(R.id.listView1);
		directolist = new ArrayList<tab_directo_item>();
		adapter = new tab_directo_adapter(directolist,getSherlockActivity().getBaseContext());
		listview.setAdapter(adapter);
		
		TAG = "lifecycle";
		tarea = new actualizargoles();
		tarea.execute();
		return view;
	}
	
	public void onBackPressed() {
			Log.d("CANCELADO", "BACK BUTTON");
			// cancelar la tarea si sigue en marcha
			if (tarea.getStatus() == AsyncTask.Status.RUNNING) {
				tarea.cancel(true);
				tarea=null;
				Log.d("CANCELADO", "CANCELADO DIRECTO");
			}

		}	
	@Override
	public void onPause() {
		super.onPause(); 
			Log.i(TAG, "onPause DIRECTO");
			// cancelar la tarea si sigue en marcha
			if (tarea != null && tarea.getStatus() == AsyncTask.Status.RUNNING) {
				tarea.cancel(true);
				tarea=null;
				Log.d("CANCELADO", "CANCELADO DIRECTO");
			}
		}
	

	private class actualizargoles extends AsyncTask<Void, Void, Void> {
		// The goal rows are gathered here off the UI thread and shown in onPostExecute.
		ArrayList<tab_directo_item> filas = new ArrayList<tab_directo_item>();
		
		@Override
		protected void onPreExecute() {
			cargando.setVisibility(View.VISIBLE);
			// Runs on the UI thread, so the list is emptied before the background work starts.
			directolist.clear();
			adapter.notifyDataSetChanged();
			}

		@Override
		protected Void doInBackground(Void... params) {
			error = false;	
			
		try {// conectar con Parse
			String partidosel = utiles.getData("partidosel", getSherlockActivity().getBaseContext());
			Log.d("partido sel1", partidosel);
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(utiles.getData("CompeticionDB", getSherlockActivity().getBaseContext()));
			query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
			
			query.whereEqualTo("Id", partidosel);
		
			goleadores =query.getFirst();
			// Each array holds one entry per goal of that team, and each entry's text contains the
			// score after that goal; a missing array counts as no goals.
			JSONArray gl = goleadores.getJSONArray("GLocales");
			JSONArray gv = goleadores.getJSONArray("GVisitantes");
				//cogemos valores de la BBDD, arrays JSON con los goles de cada equipo
				//comprobamos si hay goles cargados en la BBDD
				if (gl!=null || gv!=null) {
					if (isCancelled()) {
						return null;
					} else {
					// empezaremos a añadir data a la lista directolist
					int enlocales=0;
					int explocales=0;
					int envisitantes=0;
					int expvisitantes=0;
					int totalgoles=0;
					// The counters start at the final score and the indexes at each team's last
					// entry.
					if (gl!=null) {enlocales = gl.length();explocales = enlocales-1;};
					if (gv!=null) {envisitantes = gv.length();expvisitantes = envisitantes-1;};
					// The index of the last goal, so the loop runs once per goal, newest first.
					totalgoles= enlocales+envisitantes-1;
					for (int i=totalgoles;i>-1;i--) {
						if (isCancelled()) {
							return null;
						}
							// Score as it stood right after the goal being matched. Example: 2
							// local and 1 visiting entries give 2-1; if the last local entry
							// contains 2-1 it becomes the first row, enlocales drops to 1 and the
							// next pass looks for 1-1.
							String result = enlocales+"-"+envisitantes;
							try {
								String local = null;
								String visitante = null;
								if (gl!=null) {
									local = gl.getString(explocales);//cogemos la string del gol
									local= local.replace("[\"", "");
									local= local.replace("\"]", "");
									local= local.replace("\\n", "");
									}
								if (gv!=null) {	
									visitante = gv.getString(expvisitantes);
									visitante= visitante.replace("[\"", "");
									visitante= visitante.replace("\"]", "");
									visitante= visitante.replace("\\n", "");
									}
								// Local is tried first, so when both entries contain the same
								// score the goal goes to the local team.
								if(local!=null && local.contains(result)){
									if (isCancelled()) {
										return null;
									}
									// What remains after the score is removed is the text shown in
									// the local cell.
									local= local.replace(result, "");
									tab_directo_item map = new tab_directo_item();
									map.setLocal(local);
									// "nada" leaves the visiting cell empty in the adapter.
									map.setVisitante("nada");
									map.setResultado(result);
									filas.add(map);
									enlocales= enlocales-1;
									// The index stops at 0 once a team's goals run out, since
									// getString(-1) would throw JSONException on later passes.
									if (enlocales!=0) {explocales= explocales-1;};
									
								} else {
									if(visitante!=null && visitante.contains(result)) {
										if (isCancelled()) {
											return null;
										}
										visitante= visitante.replace(result, "");
										tab_directo_item map = new tab_directo_item();
										map.setLocal("nada");
										map.setVisitante(visitante);
										map.setResultado(result);
										filas.add(map);
										envisitantes= envisitantes-1;
										if (envisitantes!=0) {expvisitantes= expvisitantes-1;};
									} else {
										//hay un error
										if (isCancelled()) {
											return null;
										}
										// Neither last entry holds the expected score: one Sin
										// Datos row is added after the rows already found, and the
										// load stops.
										tab_directo_item map = new tab_directo_item();
										map.setLocal("Sin Datos");
										map.setVisitante("Sin Datos");
										map.setResultado("nada");
										filas.add(map);
									return null;
									}
								}
							} catch (JSONException e) {
								// An entry that can't be read ends the load as failed, with the rows
								// gathered before it.
								e.printStackTrace();
								error = true;
								return null;
							}
						
					}
					}
				}else{
					// SIN GOLES
					if (isCancelled()) {
						return null;
					}
					// Both arrays missing: a single Sin Goles row.
					tab_directo_item map = new tab_directo_item();
					map.setLocal("Sin Goles");
					map.setVisitante("Sin Goles");
					map.setResultado("nada");
					filas.add(map);
					}
			
			
		} catch (ParseException e) {
			// A failed query leaves filas empty, so the list stays blank and onPostExecute shows
			// the toast.
			error = true;
			e.printStackTrace();
		}
		   return null;
		  }

		@Override
		 protected void onPostExecute(Void result) {
		  // The rows gathered off the UI thread reach the list and the adapter here.
		  directolist.addAll(filas);
		  adapter.notifyDataSetChanged();
		  cargando.setVisibility(View.GONE);
			if(error) {
				utiles.toast("Fallo al conectar", getSherlockActivity().getBaseContext());
			}
			
		}
		
		@Override
		protected void onCancelled() {
			// On cancel onPostExecute does not run, so the gathered rows never reach the list;
			// only the loader is hidden.
			cargando.setVisibility(View.GONE);	
			}
		
		
	}//TERMINAR CLASE actualizargoles
	
	
}
