/*
 * Shows the matches of one competition round in a list and lets the user pick the round from the
 * action bar. Picking a round saves its position in preferences and starts an actualizarjornada
 * task. That task scrapes the results page with Jsoup, fills in per-match data from Parse and
 * hands the rows to the shared partidoslist and adapter. Tapping a row then opens fragmentpartido
 * with that match's data. The acj field holds the current load, and both the navigation listener
 * and actualizar cancel a running load before starting a new one. When a match on the page is
 * finished, the loficial task shows a banner for a few seconds.
 */
package com.torlaza.waterpolocenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.PushService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class fragment12 extends SherlockFragment implements fragment_competicion.DataFragmentInterface {
	/**
	 * Shared with the adapter and the load task: onPreExecute empties it, onPostExecute refills
	 * it, and row clicks index into it by position.
	 */
	ArrayList<partidoitem> partidoslist;
	partidosadapter adapter;
	ListView listview;
	LinearLayout cargando;
	Fragment fragment_partido = new fragmentpartido();
	/**
	 * One-based round number put into the page request; the navigation listener sets it to the
	 * chosen position plus one.
	 */
	int jornadasel;
	String id;
	String competiciondb;
	String competicionurl;
	/**
	 * Preference key under which the position of the chosen round is kept for this competition.
	 */
	String competicionjor;
	ArrayList<String> jornadas;
	List<ParseObject> jornada;
	int jornadasnum;
	String competicionsel;
	String TAG;
	/**
	 * Set by the load task when a scraped match is finished; after loading, it decides whether the
	 * loficial banner starts.
	 */
	boolean rfen;
	boolean error;
	boolean error3;
	LinearLayout avisooficial;
	Animation animslideup;
	Animation animslidedown;
	/**
	 * Current load task, replaced on every new load so that actualizar and the navigation listener
	 * can cancel the one still running.
	 */
	actualizarjornada acj = null;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment12, container, false);
		// Inflate the layout for this fragment
		Log.d("VISIBLE", "ONCREATE");
		TAG = "lifecycle";
		// Competition settings read through utiles: id ends every match key the load task builds,
		// and the DB value names the Parse class it queries.
		id = utiles.getData("id",getSherlockActivity().getBaseContext());
		competicionjor = utiles.getData("jor",getSherlockActivity().getBaseContext());
		competicionurl = utiles.getData("CompeticionURL",getSherlockActivity().getBaseContext());
		competiciondb = utiles.getData("CompeticionDB",getSherlockActivity().getBaseContext());
		jornadasnum = utiles.getInt("Jornadas",getSherlockActivity().getBaseContext());
		jornadas = new ArrayList<String>();
		// One label per round, so with Jornadas at 3 the list reads Jornada 1 to Jornada 3, and
		// navigation position p maps to round p+1.
		for (int a = 0; a < jornadasnum; a++) {
			jornadas.add("Jornada "+(a+1));
		}
		// Parse is set up here, before cargarab starts the first load, because that load queries
		// Parse.
		Parse.initialize(getSherlockActivity(), "YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");
		// Specify a default Activity to handle push notifications
		PushService.setDefaultPushCallback(getSherlockActivity(), MainActivity.class);
		ParseInstallation.getCurrentInstallation().saveInBackground();
		ParseAnalytics.trackAppOpened(getSherlockActivity().getIntent());
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
		listview = (ListView) view.findViewById(R.id.listpartidos);
		avisooficial = (LinearLayout) view.findViewById(R.id.loficial);
		cargando = (LinearLayout) view.findViewById(R.id.cargando);
		animslideup = AnimationUtils.loadAnimation(getSherlockActivity().getApplicationContext(),
		        R.anim.slide_up);
		animslidedown = AnimationUtils.loadAnimation(getSherlockActivity().getApplicationContext(),
		        R.anim.slide_down);
		partidoslist = new ArrayList<partidoitem>();
		adapter = new partidosadapter(partidoslist, getSherlockActivity().getBaseContext());
		// Rows slide in from the bottom through this wrapper, while the load task still notifies
		// the inner adapter.
		SwingBottomInAnimationAdapter sbInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
		sbInAnimationAdapter.setAbsListView(listview);
		listview.setAdapter(sbInAnimationAdapter);
		cargarab();
		return view;

		

	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A load still running ends with the view; the next onCreateView starts a new one.
		if (acj != null) {
			acj.cancel(true);
		}
	}

	/**
	 * Reloads the current round: a running load is cancelled and dropped before a fresh task
	 * starts.
	 */
	public void actualizar() {
		if(acj.getStatus() == AsyncTask.Status.RUNNING){
			acj.cancel(true);
			acj = null;
			Log.d("CANCELADO", "CANCELADO ITEM CLICK");
		}
		acj = new actualizarjornada();
		acj.execute();
	}
	
	
	
	public void cargarab() {
		final int startingJornada = 0;

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getSherlockActivity().getBaseContext(),
				R.layout.sherlock_spinner_item, jornadas);
		
		getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		ActionBar.OnNavigationListener navigationListener=new ActionBar.OnNavigationListener() {

			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				// Positions are zero-based and rounds one-based, so picking Jornada 3 stores 2 in
				// preferences and requests round 3.
				jornadasel=itemPosition+1;
				
				SharedPreferences prefs = getSherlockActivity().getSharedPreferences("MisPreferencias",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				
				editor.putInt(competicionjor, itemPosition);
				editor.commit();
				if(acj.getStatus() == AsyncTask.Status.RUNNING){
					acj.cancel(true);
					acj = null;
					Log.d("CANCELADO", "CANCELADO ITEM CLICK");
				}
				acj = new actualizarjornada();
				acj.execute();
				return false;
			}
		};
		// A task exists before the listener is registered, so the status check in
		// onNavigationItemSelected finds a non-null acj.
		acj = new actualizarjornada();
		acj.execute();
		getSherlockActivity().getSupportActionBar().setListNavigationCallbacks(adapter, navigationListener);
		adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		SharedPreferences prefs	 = getSherlockActivity().getSharedPreferences("MisPreferencias",
						Context.MODE_PRIVATE);
		// Restores the last round picked for this competition, or the first when none was saved.
		int jorsel = prefs.getInt(competicionjor, startingJornada);
		getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(jorsel);
		
	}
	
	
	

	private void listitemclick() {
		// Creating on item click listener to the listview row
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Click event for single list row
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap builds a new fragment with its own arguments bundle.
				Fragment fragment_partido = new fragmentpartido();
				Bundle bundle = new Bundle();
				// The match id and its record link are saved through utiles besides the bundle,
				// which does not carry the link.
				utiles.saveData("partidosel", partidoslist.get(position).getId(), getSherlockActivity().getBaseContext());
				utiles.saveData("fichasel", partidoslist.get(position).getFicha(), getSherlockActivity().getBaseContext());
				bundle.putString("local", partidoslist.get(position).getLocal());
				bundle.putString("visitante", partidoslist.get(position).getVisitante());
				bundle.putString("fechahora", partidoslist.get(position).getFecha());
				bundle.putString("goll", partidoslist.get(position).getGoll());
				bundle.putString("golv", partidoslist.get(position).getGolv());
				bundle.putString("periodo", partidoslist.get(position).getPeriodo());
				bundle.putString("informador", partidoslist.get(position).getInformador());
				bundle.putString("id", partidoslist.get(position).getId());
				bundle.putBoolean("oficial", partidoslist.get(position).getOficial());
				fragment_partido.setArguments(bundle);
				FragmentManager fm = fragment12.this.getSherlockActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
			    ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_nothing);
			    ft.replace(R.id.content_frame,fragment_partido, "partido");
			    // The transaction is kept on the back stack, so Back returns to this list.
			    ft.addToBackStack(null);
			    ft.commit();
			}

		});
		
		
		
	}

	/**
	 * Clears the list, then fills it from the results page for round jornadasel; Parse lookups add
	 * reporter, date, period and score per match. The rows are gathered in filas off the UI thread
	 * and reach the list in onPostExecute, which a cancelled load never runs.
	 */
	public class actualizarjornada extends AsyncTask<Void, Void, Void> {
		ArrayList<partidoitem> filas = new ArrayList<partidoitem>();
		// Each load has its own error flag, so a cancelled one that fails later flags no other.
		boolean error;

		@Override
		protected void onPreExecute() {
			if (partidoslist.size() != 0) {
				partidoslist.clear();
			}
			// The list is emptied and redrawn at once, so the old round's matches vanish while the
			// loading view shows.
			adapter.notifyDataSetChanged();
			cargando.setVisibility(View.VISIBLE);
			error = false;
			// rfen is an outer field, reset on each load so that only a finished match in this
			// round triggers the banner.
			rfen = false;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Document document;
			int fich = 0;
			boolean cancelled = isCancelled();
			try {
				if (!cancelled) {
					document = Jsoup
							.connect(
									"http://rfen.es/publicacion/waterpolo/asp/resultados.asp?c="
											+ competicionurl + "&j=" + jornadasel)
							.get();
					Elements resultados = document
							.select("td[class=titulo2][width=5%]");
					Elements equipos = document.select("td[class=contenido2]");
					Elements ficha = document.select("a[href*=ficha]");
					Elements fhora = document
							.select("td[class=titulo2][width=10%]");
					// Team cells come in pairs, local then visitor, so 14 cells give 7 matches and
					// match i reads cells 2i and 2i+1. The score cells follow the same pairing,
					// and the status cell is read at i.
					for (int i = 0; i < equipos.size() / 2; i++) {
						if (isCancelled()) {
							break;
						}
						partidoitem map = new partidoitem();
						String fh = fhora.get(i).text();
						String local = equipos.get(i * 2).text();
						String visitante = equipos.get(i * 2 + 1).text();
						map.setEscudol(utiles.convertirnombre(local));
						map.setEscudov(utiles.convertirnombre(visitante));
						map.setLocal(utiles.convertirnombre(local));
						map.setVisitante(utiles.convertirnombre(visitante));
						// The match key joins both converted team names with a hyphen and ends
						// with the competition id; both Parse lookups match it against the Id
						// column.
						String ide = utiles.convertiraid(local) + "-"
								+ utiles.convertiraid(visitante) + id;
						map.setId(ide);
						// A Finalizado status marks an official result: the score comes from the
						// page, and Parse supplies only the date and the reporter.
						if (fh.equals("Finalizado")) {
							if (isCancelled()) {
								break;
							}
							rfen = true;
							map.setGoll(resultados.get(i
									* 2).text());
							map.setGolv(resultados.get(i
									* 2 + 1).text());
							map.setOficial(true);
							map.setPeriodo("Finalizado");
							// Record links are taken at every second link and counted only over
							// finished matches, so the third finished match uses link 4.
							map.setFicha(ficha.get(fich * 2)
									.attr("href"));
							fich++;
							ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
									competiciondb);
							// CACHE_ELSE_NETWORK reads a cached row first and goes to the network
							// only when none is cached.
							query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
							query.whereEqualTo("Id", ide);
							try {
								if (isCancelled()) {
									break;
								}
								ParseObject partido = query.getFirst();
								map.setFecha(partido.getString("FHora"));
								map.setInformador(partido
										.getString("Informador"));
								if (partido.getString("FHora").equals("")) {
									map.setFecha("Fecha N/D");
								}
							} catch (ParseException e) {
								e.printStackTrace();
								// A failed lookup only flags the error; the row is still added
								// with the page data it already holds.
								error = true;
							}

						} else {
							if (isCancelled()) {
								break;
							}
							// For a match that is not finished, the status cell is shown as its
							// date, and the score and period come from Parse.
							map.setFecha(fh);

							ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
									competiciondb);
							// NETWORK_ELSE_CACHE asks the network first so a live score is
							// current, and falls back to the cache when the request fails.
							query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
							query.whereEqualTo("Id", ide);
							try {
								if (isCancelled()) {
									break;
								}
								ParseObject partido = query.getFirst();
								map.setInformador(partido
										.getString("Informador"));
								map.setPeriodo(utiles.periodo(partido
										.getInt("Periodo")));
								map.setGoll(partido.getInt("GolLocal") + "");
								map.setGolv(partido.getInt("GolVisitante")
										+ "");

							} catch (ParseException e) {
								e.printStackTrace();
								error = true;
							}

						}
						filas.add(map);
						publishProgress();
					}
					

				}
			} catch (IOException e) {
				e.printStackTrace();
				error = true;
			}

			return null;

		}

		protected void onProgressUpdate() {

		}

		@Override
		protected void onPostExecute(Void result) {
			// A null list counts as a failure, so the toast below still shows.
			if (partidoslist != null) {
				partidoslist.addAll(filas);
				adapter.notifyDataSetChanged();
				cargando.setVisibility(View.GONE);
				// The row click listener is set again after each load that reaches this point.
				listitemclick();
			} else 
				error = true;
			if (error) {
				utiles.toast("Fallo al conectar",getSherlockActivity().getBaseContext());
			}
			// The banner starts after the rows are shown, and only when this load found a finished
			// match.
			if (rfen) {
				loficial tarea = new loficial();
				tarea.execute();
			}
		}

		@Override
		protected void onCancelled() {
		}

	}
	
	// Shows the "official results" banner for a few seconds
	public class loficial extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			
			// The banner slides in before the background wait starts.
			avisooficial.startAnimation(animslideup);
	        avisooficial.setVisibility(View.VISIBLE);
	    }

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The banner stays up for 3000 ms, and the wait runs off the UI thread so the list
				// remains usable.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
	    
	    @Override
	    protected void onPostExecute(Void result) {
	    	avisooficial.startAnimation(animslidedown);
	    	// The banner is hidden only when the slide-down ends, so the animation plays in full.
	    	animslidedown.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				    avisooficial.setVisibility(View.GONE);
				}
			});
	    }
	}

}
