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

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * "Ficha RFEN.es" tab: scrapes the match sheet named by fichasel and builds two blocks, each made
 * of a team header, player rows and a totals row.
 */
public class tabrfen extends SherlockFragment {
	String ficha;
	ListView listview;
	LinearLayout cargando;
	ArrayList<rfen_item> rfenlist;
	tab_rfen_adapter adapter;
	boolean ft;
	boolean error1;
	actualizar act;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		act = null;
		View view = inflater.inflate(R.layout.tab_rfen, container,false);
		cargando = (LinearLayout) view.findViewById(R.id.cargando);
		listview = (ListView) view.findViewById(R.id.listView1);
		rfenlist = new ArrayList<rfen_item>();
		adapter = new tab_rfen_adapter(rfenlist,getSherlockActivity().getBaseContext());
		ft = true;
		
		listview.setAdapter(adapter);
		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
			// cancelar la tarea si sigue en marcha
			Log.d("directo", "ONPAUSE RFEN");
			if (act!=null) {
				act.cancel(true);
				act = null;
				Log.d("CANCELADO", "CANCELADO RFEN");
			}
		}

	
	@Override
	public void setUserVisibleHint(boolean visible)
	{
	    super.setUserVisibleHint(visible);//IMPORTANTE HACER LLAMADA AL PADRE
	    // ft makes the load happen only the first time the tab is seen. Because onPause clears act
	    // without resetting ft, a cancelled load is not retried.
	    if (visible && ft)
	    {
	    	ft=false;
			// tab seleccionado por primera vez, cargar pestaña
			ficha = utiles.getData("fichasel",getSherlockActivity().getBaseContext());
			if (ficha!=null) {
				act = new actualizar();
				act.execute();
			} else {
				rfen_item sin = new rfen_item();
				sin.setHeader(true);
				sin.setEquipo("SIN DATOS OFICIALES");
				rfenlist.add(sin);
					adapter.notifyDataSetChanged();
			}
	    }
	}
	
private class actualizar extends AsyncTask<Void, Void, Void> {
		// The sheet's rows are gathered here off the UI thread and shown in onPostExecute.
		ArrayList<rfen_item> filas = new ArrayList<rfen_item>();
		
		@Override
		protected void onPreExecute() {
			cargando.setVisibility(View.VISIBLE);
			rfenlist.clear();
			adapter.notifyDataSetChanged();
			error1 = false;
			}

		@Override
		protected Void doInBackground(Void... params) {			 
			Document doc;
			 try {
				
				 		// The stat cells are read in groups of seven per row: name or "Totales",
				 		// GT, IGD, G3, GP, EXP, PT.
				 		doc = Jsoup.connect("http://rfen.es/publicacion/waterpolo/asp/"+ficha).get();
				 		Elements eqtitulos = doc.select("td[class=contenido2][width=40%]");
				 		Elements jugadores = doc.select("td[class=titulo2][align=left]");
				 		Elements datos = doc.select("td[class=titulo2][align=center]");
				 		doc.select("h3");
				 		
						String local = eqtitulos.get(0).text();
						
					      String visitante = eqtitulos.get(1).text();
						  rfen_item h1 = new rfen_item();
						  h1.setHeader(true);
						  h1.setEquipo(local);
						  filas.add(h1);
						  int h = 0;
						  int exp = 0;
						  // At most 14 rows per team are read. Finding "Totales" sets h to 15, so
						  // the loop ends after this row. exp records the index of the totals row,
						  // which equals the number of players.
						  while (h < 14) {
							  if (isCancelled()) {
								  break;
						  }
							  rfen_item h2 = new rfen_item();
							 String jugador = datos.get(h*7).text();
							 	if (jugador.equals("Totales")) {
							 		h2.setJugador("TOTALES");
							 	}
							 String GT = datos.get((h*7)+1).text();
							 String IGD = datos.get((h*7)+2).text();
							 String G3 = datos.get((h*7)+3).text();
							 String GP = datos.get((h*7)+4).text();
							 String EXP = datos.get((h*7)+5).text();
							 String PT = datos.get((h*7)+6).text();
							 
								h2.setGt(GT);
								h2.setIgd(IGD);
								h2.setSup(G3);
								h2.setGpen(GP);
								h2.setExp(EXP);
								h2.setPen(PT);
								filas.add(h2);
					
							 if (datos.get(h*7).text().equals("Totales")) {
								 exp = h;
								 // Setting h to 15 is how the loop ends; the ++ below takes it to
								 // 16.
								 h=15;
							}
							 h++;
						}
						  int h4 =1;
						  // las filas del visitante empiezan tras la fila de totales del local
						  int h5 = 1+exp;
						  while (h4 < exp+1) {
							  // Names come from a separate selection. filas index 1 matches
							  // player name 0, because index 0 is the local header.
							  filas.get(h4).setJugador(jugadores.get(h4-1).text());
							  h4++;					  
						}
						  rfen_item h3 = new rfen_item();
						  h3.setHeader(true);
						  
						  h3.setEquipo(visitante);
						  filas.add(h3);
						  
						  int h6 = 0;
						  int exp2 = 0;
						  while (h6 < 14  ) {
							  if (isCancelled()) {
								  return null;
						  }
							  rfen_item h7 = new rfen_item();
							 String jugador2 = datos.get((h5*7)+(h6*7)).text();
							 	if (jugador2.equals("Totales")) {
							 		h7.setJugador("TOTALES");
							 	}
							 String GT2 = datos.get((h5*7)+(h6*7)+1).text();
							 String IGD2 = datos.get((h5*7)+(h6*7)+2).text();
							 String G32 = datos.get((h5*7)+(h6*7)+3).text();
							 String GP2 = datos.get((h5*7)+(h6*7)+4).text();
							 String EXP2 = datos.get((h5*7)+(h6*7)+5).text();
							 String PT2= datos.get((h5*7)+(h6*7)+6).text();
							 
								h7.setGt(GT2);
								h7.setIgd(IGD2);
								h7.setSup(G32);
								h7.setGpen(GP2);
								h7.setExp(EXP2);
								h7.setPen(PT2);
								filas.add(h7);
					
							 if (datos.get((h5*7)+(h6*7)).text().equals("Totales")) {
								 exp2 = h6;
								 h6=15;
							}
							 h6++;
							 
							
						}
						// The visiting player rows start at filas index exp+3, after the
						// header, exp players, totals and the second header. The names continue in
						// jugadores at index exp onward.
						int h8 =3+exp;
						int h9 =3+exp+exp2;
						while (h8 < h9) {
							  filas.get(h8).setJugador(jugadores.get(h8-3).text());
							  h8++;
						}
				 	        	       				 		
		    } catch (IOException | IndexOutOfBoundsException e) {
		    	// A sheet with fewer cells than its rows need (no figures yet) is a failed load.
		    	error1 = true;
		      e.printStackTrace();
		    }

			return null;
		}
		  @Override
		  protected void onPostExecute(Void result) {
			  rfenlist.addAll(filas);
			  adapter.notifyDataSetChanged();
			  cargando.setVisibility(View.GONE);
				if(error1) {
					utiles.toast("Fallo al conectar", getSherlockActivity().getBaseContext());
				}
		}
		  
		  
		  @Override
			protected void onCancelled() {
				
				cargando.setVisibility(View.GONE);	
				}  
	}

}
