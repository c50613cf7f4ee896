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
	boolean error;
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
			error = false;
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
				 		
						String local = eqtitulos.get(0).text();
						
					      String visitante = eqtitulos.get(1).text();
						  rfen_item cabeceralocal = new rfen_item();
						  cabeceralocal.setHeader(true);
						  cabeceralocal.setEquipo(local);
						  filas.add(cabeceralocal);
						  int filalocal = 0;
						  int numlocales = 0;
						  // At most 14 rows per team are read. Finding "Totales" sets filalocal to 15,
						  // so the loop ends after this row. numlocales records the index of the
						  // totals row, which equals the number of players.
						  while (filalocal < 14) {
							  if (isCancelled()) {
								  break;
						  }
							  rfen_item item = new rfen_item();
							 String jugador = datos.get(filalocal*7).text();
							 	if (jugador.equals("Totales")) {
							 		item.setJugador("TOTALES");
							 	}
							 String GT = datos.get((filalocal*7)+1).text();
							 String IGD = datos.get((filalocal*7)+2).text();
							 String G3 = datos.get((filalocal*7)+3).text();
							 String GP = datos.get((filalocal*7)+4).text();
							 String EXP = datos.get((filalocal*7)+5).text();
							 String PT = datos.get((filalocal*7)+6).text();
							 
								item.setGt(GT);
								item.setIgd(IGD);
								item.setSup(G3);
								item.setGpen(GP);
								item.setExp(EXP);
								item.setPen(PT);
								filas.add(item);
					
							 if (datos.get(filalocal*7).text().equals("Totales")) {
								 numlocales = filalocal;
								 // Setting filalocal to 15 is how the loop ends; the ++ below takes it
								 // to 16.
								 filalocal=15;
							}
							 filalocal++;
						}
						  int i =1;
						  // las filas del visitante empiezan tras la fila de totales del local
						  int iniciovisitante = 1+numlocales;
						  while (i < numlocales+1) {
							  // Names come from a separate selection. filas index 1 matches
							  // player name 0, because index 0 is the local header.
							  filas.get(i).setJugador(jugadores.get(i-1).text());
							  i++;					  
						}
						  rfen_item cabeceravisitante = new rfen_item();
						  cabeceravisitante.setHeader(true);
						  
						  cabeceravisitante.setEquipo(visitante);
						  filas.add(cabeceravisitante);
						  
						  int filavisitante = 0;
						  int numvisitantes = 0;
						  while (filavisitante < 14  ) {
							  if (isCancelled()) {
								  return null;
						  }
							  rfen_item item = new rfen_item();
							 String jugador = datos.get((iniciovisitante*7)+(filavisitante*7)).text();
							 	if (jugador.equals("Totales")) {
							 		item.setJugador("TOTALES");
							 	}
							 String GT = datos.get((iniciovisitante*7)+(filavisitante*7)+1).text();
							 String IGD = datos.get((iniciovisitante*7)+(filavisitante*7)+2).text();
							 String G3 = datos.get((iniciovisitante*7)+(filavisitante*7)+3).text();
							 String GP = datos.get((iniciovisitante*7)+(filavisitante*7)+4).text();
							 String EXP = datos.get((iniciovisitante*7)+(filavisitante*7)+5).text();
							 String PT= datos.get((iniciovisitante*7)+(filavisitante*7)+6).text();
							 
								item.setGt(GT);
								item.setIgd(IGD);
								item.setSup(G3);
								item.setGpen(GP);
								item.setExp(EXP);
								item.setPen(PT);
								filas.add(item);
					
							 if (datos.get((iniciovisitante*7)+(filavisitante*7)).text().equals("Totales")) {
								 numvisitantes = filavisitante;
								 filavisitante=15;
							}
							 filavisitante++;
							 
							
						}
						// The visiting player rows start at filas index numlocales+3, after the
						// header, numlocales players, totals and the second header. The names
						// continue in jugadores at index numlocales onward.
						int j =3+numlocales;
						int fin =3+numlocales+numvisitantes;
						while (j < fin) {
							  filas.get(j).setJugador(jugadores.get(j-3).text());
							  j++;
						}
				 	        	       				 		
		    } catch (IOException | IndexOutOfBoundsException e) {
		    	// A sheet with fewer cells than its rows need (no figures yet) is a failed load.
		    	error = true;
		      e.printStackTrace();
		    }

			return null;
		}
		  @Override
		  protected void onPostExecute(Void result) {
			  rfenlist.addAll(filas);
			  adapter.notifyDataSetChanged();
			  cargando.setVisibility(View.GONE);
				if(error) {
					utiles.toast("Fallo al conectar", getSherlockActivity().getBaseContext());
				}
		}
		  
		  
		  @Override
			protected void onCancelled() {
				
				cargando.setVisibility(View.GONE);	
				}  
	}

}
