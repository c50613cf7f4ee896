/*
 * Lists the cup matches of one round. A background task reads the round's rows from the Parse
 * class Copa and, wherever the rfen.es results page marks a match finished, replaces that row's
 * score with the page's official one. It then hands the rows to the list on the UI thread. Tapping
 * a row stores its id and match-sheet link and opens a detail fragment. actualizar restarts the
 * load, and a three-second banner runs after any load that took an official result from the page.
 */
package com.torlaza.waterpolocenter;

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
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class fragmentcopa extends SherlockFragment implements fragment3.DataFragmentInterface{
	ListView listview;
    LinearLayout avisooficial,cargando;
    partidosadapter adapter;
    ArrayList <partidoitem> partidoslist;
    Fragment fragment_partido =  new fragmentpartido();
    String url;
	List<ParseObject> jornada;
	Animation animslideup,animslidedown;
	String TAG,competicionsel, competicionurl,id,competicionjor;
	boolean error,error3,rfen;
	actualizarjornada acj = null;
	ArrayList <String> jornadas;
	int jornadasel;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment12, container, false);

		// Runs on every view creation: initializes Parse, makes pushes open MainActivity, saves
		// this installation in the background and records the app open from the host activity's
		// intent.
		Parse.initialize(getSherlockActivity(), "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		PushService.setDefaultPushCallback(getSherlockActivity(), MainActivity.class);//PARSEPUSH activity MainActivity
		ParseInstallation.getCurrentInstallation().saveInBackground();
		ParseAnalytics.trackAppOpened(getSherlockActivity().getIntent());

		listview = (ListView) view.findViewById(R.id.listpartidos);
        avisooficial = (LinearLayout) view.findViewById(R.id.loficial);
        cargando = (LinearLayout) view.findViewById(R.id.cargando);   
        animslideup = AnimationUtils.loadAnimation(getSherlockActivity().getApplicationContext(),R.anim.slide_up);
        animslidedown = AnimationUtils.loadAnimation(getSherlockActivity().getApplicationContext(),R.anim.slide_down);
        partidoslist = new ArrayList<partidoitem>();
        adapter = new partidosadapter(partidoslist,getSherlockActivity().getBaseContext());
		// The ListView holds the swing-in wrapper, but notifyDataSetChanged is called on the inner
		// adapter that owns partidoslist.
		SwingBottomInAnimationAdapter sbInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
		sbInAnimationAdapter.setAbsListView(listview);
        listview.setAdapter(sbInAnimationAdapter);

		//lee la url y la jornada pasadas como argumentos
        Bundle b = getArguments();
		// getArguments must not be null; j is the round number used in both the page URL and the
		// Parse query, and a missing j reads as 0.
		url = b.getString("URL");
		jornadasel = b.getInt("j");
		id ="-COPA";

		Log.d(TAG,url);
		Log.d(TAG,""+jornadasel);

		// The task is kept in acj so actualizar and onDestroyView can cancel it.
		acj = new actualizarjornada(); 
		acj.execute();
		return view;
	}
	
	/**
	 * Called after each finished load, so rows exist before clicks are handled; setting the
	 * listener again replaces the previous one.
	 */
	private void listitemclick() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//crea el objeto fragment_partido y le pasa el parametro de la posicion de item selec.
	    		Fragment fragment_partido = new fragmentpartido();
				Bundle bundle = new Bundle();
				// Id and match-sheet link are saved with utiles.saveData rather than put in the
				// bundle; a ficha is only set on rows the page marked finished.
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
				fragment_partido .setArguments(bundle);

				FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_nothing);
				ft.replace(R.id.content_frame, fragment_partido,"partido");
				// The back-stack entry lets Back return to this list.
				ft.addToBackStack(null);
				ft.commit();
				
			
			}});
		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A load still running ends with the view; the next onCreateView starts a new one.
		if (acj != null) {
			acj.cancel(true);
		}
	}

	//hereda de la interfaz: cancela la tarea en curso y vuelve a lanzar actualizarjornada
	@Override 
	public void actualizar() {
		// A pending or finished task is simply replaced; an AsyncTask instance runs only once, so
		// a new one is created every time.
		if (acj.getStatus() == AsyncTask.Status.RUNNING) {
			acj.cancel(true);
			acj = null;
			Log.d("CANCELADO","CANCELADO ITEM CLICK");
		} 
		
		acj = new actualizarjornada(); 
		acj.execute();
		
	}

	public class actualizarjornada  extends AsyncTask <Void,Void,Void>{
		// The rows are gathered off the UI thread and reach the list in onPostExecute, which a
		// cancelled load never runs; each load has its own error flag.
		ArrayList<partidoitem> filas = new ArrayList<partidoitem>();
		boolean error;

		protected void onPreExecute () {

			// Old rows are removed before the new load starts, so the list is empty while cargando
			// shows.
			if(partidoslist.size()!=0){
				partidoslist.clear();
			}
			adapter.notifyDataSetChanged();
			cargando.setVisibility(View.VISIBLE);
			error=false;
			// rfen is reset here and set in doInBackground when any match is finished;
			// onPostExecute reads it to decide on the banner.
			rfen=false;
		}

		@Override
		protected Void doInBackground(Void... params) {
			partidoitem map;
			Document doc;
			int fich=0;

			boolean cancelled = isCancelled();
			try {
				if (cancelled==false){
					doc = Jsoup.connect("http://rfen.es/publicacion/waterpolo/asp/resultados.asp?c=318&j="+jornadasel).get();
					// Parallel selections: resultados holds two score cells per match (home then
					// away), fhora one status cell per match, ficha the links whose href contains
					// ficha.
					Elements resultados = doc.select("td[class=titulo2][width=5%]");		
					Elements ficha = doc.select("a[href*=ficha]"); 
					Elements fhora =  doc.select("td[class=titulo2][width=10%]");
					ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Copa");
					query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
					query.whereEqualTo("Jornada", jornadasel);
					// Parse row i is paired with page row i, so ordering by createdAt is what
					// lines the two sources up; the cache is used when the network fails.
					query.orderByAscending("createdAt");
					try {
						jornada = query.find();
						for (int i = 0; i < jornada.size(); i++) {
							// An early return drops the partly built filas, since onPostExecute
							// does not run for a cancelled task.
							if (isCancelled()) {
								Log.d("CANCELADO", i+"");
								return null;

							} else {
								map = new partidoitem(); 
								map.setFecha(jornada.get(i).getString("Fecha")+" "+jornada.get(i).getString("Hora"));						
								map.setInformador(jornada.get(i).getString("Informador"));
								String local = jornada.get(i).getString("Local");
								String visitante = jornada.get(i).getString("Visitante");
								map.setEscudol(utiles.convertirnombre(local));
								map.setEscudov(utiles.convertirnombre(visitante));
								map.setLocal(utiles.convertirnombre(local));	
								map.setVisitante(utiles.convertirnombre(visitante));
								map.setId(jornada.get(i).getString("Id"));
								map.setGoll(""+jornada.get(i).getInt("GolLocal"));
								map.setGolv(""+jornada.get(i).getInt("GolVisitante"));
								map.setOficial(false); //OFICIAL
								map.setInformador(jornada.get(i).getString("Informador"));
								map.setPeriodo(utiles.periodo(jornada.get(i).getInt("Periodo")));
								// When convertirnombre leaves the home name unchanged, the Parse
								// score and period are discarded and the row shows 0-0 at period
								// 0, unless the page marks it finished below.
								if(local.equals(utiles.convertirnombre(local))){
									map.setGoll("0");
									map.setGolv("0");
									map.setOficial(false);
									map.setPeriodo(utiles.periodo(0));
								}
								// A row with no status cell on the page (none listed yet, or fewer
								// than the Parse rows) keeps its Parse data as is.
								if(fhora.size()>i){
									
									// Example: row i=2 marked Finalizado takes scores from
									// resultados[4] and [5]; if it is the first finished row, fich
									// is 0 and its link is ficha[0], and the next finished row
									// takes ficha[2].
									if(fhora.get(i).text().equals("Finalizado")){
										if (isCancelled()) return null;
										rfen=true;
										map.setGoll(resultados.get(i*2).text());
										map.setGolv(resultados.get(i*2+1).text());		
										map.setOficial(true); //OFICIAL
										map.setPeriodo("Finalizado");
										map.setFicha(ficha.get(fich*2).attr("href"));
										fich++;	
									}
								}
								filas.add(map);
							}				
						}
					} catch (ParseException e) {
						// find throws before any row is added, so the list stays empty and error
						// triggers the toast.
						e.printStackTrace();
						error=true;
					}
				}
			} catch (IOException e) {
				// The page could not be fetched; no Parse query runs and the list stays empty.
				e.printStackTrace();
				error=true;
			}
			return null;
		}

		protected void onProgressUpdate() {
			// Actualiza el ListView
			adapter.notifyDataSetChanged();
		}

		//aqui hago notifydatasetchanged despues de doBackground acaba de recorrer todas las filas
		protected void onPostExecute(Void result) {

			// The shared list is changed only here and in onPreExecute, both on the UI thread; the
			// worker thread fills only filas.
			partidoslist.addAll(filas);
			adapter.notifyDataSetChanged();
			cargando.setVisibility(View.GONE);
			listitemclick();
			if(error==true){
				utiles.toast("Fallo al conectar",getSherlockActivity().getBaseContext());
			}
			if(rfen==true){
				loficial tarea = new loficial();
						tarea.execute(); 
			}
			
		}

		protected void onCancelled(){
	    
	    }

	}

	//asynctask para la animacion del aviso de resultados oficiales
		public class loficial extends AsyncTask <Void,Void,Void>{
			
			protected void onPreExecute () {

		         avisooficial.startAnimation(animslideup);
		         avisooficial.setVisibility(View.VISIBLE);
			}
	        
	        @Override 
			protected Void doInBackground(Void... params) { 
				
				try {
					// The three-second sleep runs off the UI thread and sets how long the banner
					// stays up.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			return null;
        }
	        protected void onPostExecute(Void a) {
	        	
	        		// The banner is hidden only when the slide-down ends, so it animates out
	        		// instead of vanishing at once.
	        		avisooficial.startAnimation(animslidedown);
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
