/*
 * Shows the top scorers of the competition stored under "CompeticionURL". On first visibility, or
 * when actualizar is called, an AsyncTask downloads an HTML page, takes its "titulo2" cells and
 * turns each group of three into a ranked row. On the UI thread the rows replace the list behind
 * an animated adapter, or a toast reports the failure. After a successful load, loficial slides a
 * notice in, waits three seconds and slides it out. onCreateView also sets up Parse, the push
 * callback, the installation and analytics, and the view's destruction cancels the running task.
 */
package com.torlaza.waterpolocenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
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

public class fragmentgoleadores extends SherlockFragment implements
		fragment_competicion.DataFragmentInterface {

	String competicionurl;
	String competicionsel;
	goleadoresadapter adapter;
	ArrayList<goleadoresitem> goleadoreslist;
	boolean ft;
	boolean error;
	ListView listview;
	LinearLayout cargando;
	int pos;
	LinearLayout avisooficial;
	Animation animslideup;
	Animation animslidedown;
	actualizargoleadores tarea;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragmentgoleadores, container,
				false);

		// The value is appended to the page's query string on every load of this view.
		competicionurl = utiles.getData("CompeticionURL",
				getSherlockActivity().getBaseContext());
		competicionsel = utiles.getData("Competicionsel",
				getSherlockActivity().getBaseContext());

		getSherlockActivity().supportInvalidateOptionsMenu();
		Parse.initialize(getSherlockActivity(),
				"YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");
		PushService.setDefaultPushCallback(getSherlockActivity(),
				MainActivity.class);
		ParseInstallation.getCurrentInstallation().saveInBackground();
		ParseAnalytics.trackAppOpened(getSherlockActivity().getIntent());

		error = false;

		ft = true;

		listview = (ListView) view.findViewById(R.id.listgoleadores);
		cargando = (LinearLayout) view.findViewById(R.id.cargando);

		goleadoreslist = new ArrayList<goleadoresitem>();

		avisooficial = (LinearLayout) view.findViewById(R.id.loficial);
		animslideup = AnimationUtils.loadAnimation(getSherlockActivity()
				.getApplicationContext(), R.anim.slide_up);
		animslidedown = AnimationUtils.loadAnimation(getSherlockActivity()
				.getApplicationContext(), R.anim.slide_down);

		// The adapter holds goleadoreslist itself, so clearing or filling that list and then
		// calling notifyDataSetChanged redraws the rows.
		adapter = new goleadoresadapter(goleadoreslist, getSherlockActivity()
				.getBaseContext());

		// The wrapper animates rows swinging in from the bottom; it is given the list view before
		// it becomes the list's adapter.
		SwingBottomInAnimationAdapter sbInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		sbInAnimationAdapter.setAbsListView(listview);
		listview.setAdapter(sbInAnimationAdapter);

		return view;
	}

	@Override
	public void actualizar() {
		// A new task is made on each call because an AsyncTask runs only once. tarea keeps only
		// the latest task, so onDestroyView cancels just that one.
		tarea = new actualizargoleadores();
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
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser && ft) {

			// Llamada a la clase.
			tarea = new actualizargoleadores();
			tarea.execute();
			ft = false;

		}
	}

	private class actualizargoleadores extends AsyncTask<Void, Void, Void> {

		Elements datos;
		// The rows are gathered here off the UI thread and shown in onPostExecute.
		ArrayList<goleadoresitem> filas = new ArrayList<goleadoresitem>();

		@Override
		protected void onPreExecute() {
			// Old rows are cleared as soon as loading starts, so only the spinner shows until the
			// new rows arrive.
			cargando.setVisibility(View.VISIBLE);
			goleadoreslist.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Void result) {

			// error is a fragment field written by doInBackground and read here after it returns.
			if (error == true) {
				utiles.toast("Fallo al conectar", getSherlockActivity());

			} else {
				goleadoreslist.clear();
				goleadoreslist.addAll(filas);
				adapter.notifyDataSetChanged();
				// The notice runs only after a successful load.
				loficial rfen = new loficial();
				rfen.execute();

			}

			// The spinner is hidden in both branches.
			cargando.setVisibility(View.GONE);

		}

		@Override
		protected Void doInBackground(Void... params) {
			// The flag is reset on each run because the field outlives any single task.
			error = false;

			try {

				Document doc = Jsoup.connect(
						"http://rfen.es/publicacion/waterpolo/asp/goleadores.asp?c="
								+ competicionurl).get();

				// The selector matches td cells whose class attribute is exactly "titulo2".
				datos = doc.select("td[class=titulo2]");

				// Cada jugador ocupa tres celdas: nombre, (sin usar), goles
				for (int i = 0; i < datos.size() / 3; i++) {

					// Integer division drops leftover cells: 10 cells give 3 rows from cells 0 and
					// 2, 3 and 5, and 6 and 8, and cell 9 is ignored. The position is the
					// one-based row number as a string.
					goleadoresitem map = new goleadoresitem();
					map.setPos(i + 1 + "");
					map.setJugador(datos.get(i * 3).text());
					map.setGoles(datos.get(i * 3 + 2).text());

					filas.add(map);

				}

			} catch (IOException e) {
				// Only IOException is caught; a failure to parse leaves error false and the rows
				// as far as gathered.
				error = true;

				e.printStackTrace();
			}

			return null;

		}

	}

	public class loficial extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The slide-up animation starts as the view becomes visible, so the notice appears by
			// sliding in.
			avisooficial.startAnimation(animslideup);
			avisooficial.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The background sleep sets how long the notice stays up, about 3000 ms; an
				// interrupt ends the wait early.
				Thread.sleep(3000);
			} catch (final InterruptedException e) {
				
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			avisooficial.startAnimation(animslidedown);
			// The listener is attached right after the slide-down starts, and its end callback
			// still fires for that run.
			animslidedown.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// Hiding the view only when the slide ends keeps the notice from snapping back
					// into place after the animation.
					avisooficial.setVisibility(View.GONE);
				}
			});

		}

	}

}
