package com.torlaza.waterpolocenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;
import com.parse.PushService;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class fragment2 extends SherlockFragment implements fragment_competicion.DataFragmentInterface
{
	
	ListView listview;
	ArrayList<clasificacionitem> clasificacionlist;
	String competicionurl,competicionsel;
	LinearLayout cargando;
	clasificacionadapter adapter;
	boolean error,ft;
	int pos;
	LinearLayout avisooficial;
	Animation animslideup,animslidedown;
	actualizarclasificacion tarea;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

	View view = inflater.inflate(R.layout.fragment2, container, false);
	// ft is reset on every view creation, so a recreated view loads again when next shown.
	ft=true;
	getSherlockActivity().supportInvalidateOptionsMenu();
	competicionurl = utiles.getData("CompeticionURL", getSherlockActivity().getBaseContext());
	competicionsel = utiles.getData("Competicionsel", getSherlockActivity().getBaseContext());
    Parse.initialize(getSherlockActivity(), "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
    PushService.setDefaultPushCallback(getSherlockActivity(), MainActivity.class);
    ParseInstallation.getCurrentInstallation().saveInBackground();
    ParseAnalytics.trackAppOpened(getSherlockActivity().getIntent());
    error=false;
	cargando = (LinearLayout) view.findViewById(R.id.cargando);
	listview = (ListView) view.findViewById(R.id.clasificacion);
	clasificacionlist = new ArrayList<clasificacionitem>();
	avisooficial=(LinearLayout) view.findViewById(R.id.loficial);
	animslideup = AnimationUtils.loadAnimation(getSherlockActivity().getApplicationContext(), R.anim.slide_up);
	animslidedown = AnimationUtils.loadAnimation(getSherlockActivity().getApplicationContext(), R.anim.slide_down);
	adapter = new clasificacionadapter(clasificacionlist,getSherlockActivity().getBaseContext());
	SwingBottomInAnimationAdapter sbInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
	sbInAnimationAdapter.setAbsListView(listview);
	listview.setAdapter(sbInAnimationAdapter);
	setHasOptionsMenu(true);
	return view;
	}

	public void actualizar() {
		tarea = new actualizarclasificacion();
		tarea.execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A load still running ends with the view; the new view loads again when shown (ft).
		if (tarea != null) {
			tarea.cancel(true);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if(isVisibleToUser)
	    {
			Log.d("VISIBLE", "FRAGMENT 2");
			// The list navigation mode set by the Resultados page is replaced with a plain title
			// showing the selected competition.
			getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSherlockActivity().getSupportActionBar().setTitle(competicionsel);
			// ft makes the standings load once, the first time this page becomes visible; later
			// reloads go through actualizar().
			if(ft){
			tarea = new actualizarclasificacion();
			tarea.execute();
			ft=false;
			}
	    }
	}
	
	private class actualizarclasificacion extends AsyncTask<Void, Void, Void> {
		// The rows are gathered here off the UI thread and shown in onPostExecute.
		ArrayList<clasificacionitem> filas = new ArrayList<clasificacionitem>();

    	@Override
        protected void onPreExecute()
    	{		
    		cargando.setVisibility(View.VISIBLE);
    		// The list is emptied and the adapter notified on the UI thread before the download,
    		// so old rows vanish while the loading layout shows.
    		clasificacionlist.clear();
    		adapter.notifyDataSetChanged();
    	}
    	
    	@Override
        protected void onPostExecute(final Void unused)
    	{	
    		if(error)
    		{
        		utiles.toast("Fallo al conectar!", getSherlockActivity().getBaseContext());
    		}
    		else
    		{
    			// The rows replace the list only on success; after a failure the list stays empty
    			// from onPreExecute.
    			clasificacionlist.clear();
    			clasificacionlist.addAll(filas);
    			adapter.notifyDataSetChanged();
    			loficial rfen=new loficial();
    			rfen.execute();
    			
    		}
    		cargando.setVisibility(View.GONE);
    	}
        	
    	@Override
    	protected Void doInBackground(final Void... params) {
    	error=false;
    		Document document = null;
            try {
            	document = Jsoup.connect("http://rfen.es/publicacion/waterpolo/asp/clasificacion.asp?c="+competicionurl).get();
				Elements equipos= document.select("td[class=contenido2][align=left]"); //extraemos todos los datos que necesitamos separándolos por campos
				Elements datos= document.select("td[class=titulo2]");
				// Each team takes a block of 17 titulo2 cells, so the loop runs datos.size()/17
				// times and any partial trailing block is dropped; e.g. 204 cells give 12 teams.
				// Team names come from equipos by the same index, so both selections must list
				// teams in the same order.
				for(int cont=0;cont<(datos.size()/17);cont++) //para cada equipo guardamos sus datos en un nuevo item y lo agregamos a la lista
				{
					clasificacionitem clasificacionitem=new clasificacionitem();
					clasificacionitem.setEquipo(utiles.convertirnombre(equipos.get(cont).text()));
					clasificacionitem.setPJ(datos.get((cont*17)+2).text());
					clasificacionitem.setPT(datos.get((cont*17)+1).text());
					// Won matches are the home cell (offset 6) plus the away cell (offset 12);
					// e.g. 5 and 3 give PG "8". A non-numeric cell throws NumberFormatException,
					// caught below as a failed load.
					int pgc=Integer.parseInt(datos.get((cont*17)+6).text()); //nos curramos el calculo del PG sumando los partidos ganados de casa y de fuera
					int pgf=Integer.parseInt(datos.get((cont*17)+12).text());
					clasificacionitem.setPG(pgc+pgf+"");
					int pec=Integer.parseInt(datos.get((cont*17)+7).text()); //y el PE sumando los partidos empatados en casa y fuera
					int pef=Integer.parseInt(datos.get((cont*17)+13).text());
					clasificacionitem.setPE(pec+pef+"");
					int ppc=Integer.parseInt(datos.get((cont*17)+8).text()); //y el PP sumando los partidos perdidos en casa y fuera
					int ppf=Integer.parseInt(datos.get((cont*17)+14).text());
					clasificacionitem.setPP(ppc+ppf+"");
					clasificacionitem.setGF(datos.get((cont*17)+3).text());
					clasificacionitem.setGC(datos.get((cont*17)+4).text());
					clasificacionitem.setEscudo(utiles.convertirescudo(equipos.get(cont).text()));
					// The position is the row order on the page plus one, not a value read from
					// the page.
					clasificacionitem.setPos((cont+1)+"");
					filas.add(clasificacionitem);
					}
						
				} catch (IOException | NumberFormatException e) {error=true;
						e.printStackTrace();
					}
        return null;
    	}
    }
	//Tarea para mostrar el layout loficial un tiempo
	public class loficial extends AsyncTask<Void, Void, Void> 
	{

		@Override
		protected void onPreExecute() 
		{
			avisooficial.startAnimation(animslideup);
			avisooficial.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(final Void... params) 
		{

			try {
				// The banner stays visible for 3000 ms before the slide-down animation starts.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) 
		{
			avisooficial.startAnimation(animslidedown);
			// The listener is set after the animation starts, but it is still in place when the
			// animation ends, so the view is hidden at that point.
			animslidedown.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation ) {
					avisooficial.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}

			});
		}
	}
}
