/*
 * Shows one play-off final match and lets the user get push notifications for it. On first
 * visibility, actualizar asks the Parse class "poff" for the row whose Id is "FINAL-POFF-M",
 * trying the network first and then the cache. It fills the match card's texts, crests and
 * reporter icon from that row. The flag ft is shared by onCreateView, setUserVisibleHint and
 * actualizar so that one view loads only once. The stored "id" gates every load: while it equals
 * "-POFF-DHF", nothing is fetched.
 */
package com.torlaza.waterpolocenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.PushService;

import java.util.ArrayList;

public class fragmentfinalpoff extends SherlockFragment implements
		fragmentmainpoff.DataFragmentInterface {
	String id;
	viewpageradapter adapter;
	int jor;
	ViewPager mViewPager;
	ArrayList<String> jornadas;
	ViewGroup.LayoutParams params;
	boolean ft;
	TextView fh;
	TextView periodo;
	TextView local;
	TextView visitante;
	TextView informador;
	TextView resultado;
	ImageView escudol;
	ImageView escudov;
	ImageView informadorlogo;
	RelativeLayout resultadogrande;
	LinearLayout layoutpeq;
	Context _c;
	Bundle b;
	String partidoid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_partido, container,
				false);

		_c = getSherlockActivity().getBaseContext();

		// id is read once here and compared against "-POFF-DHF" before any load; a null stored
		// value would make actualizar throw on equals.
		id = utiles.getData("id", getSherlockActivity().getBaseContext());

		// Each time the view is built, this match is recorded under "partidosel" with the same key
		// that serves as the push channel below.
		utiles.saveData("partidosel", "FINAL-POFF-M", _c);

		ft = true;
		fh = (TextView) view.findViewById(R.id.fechahora);
		periodo = (TextView) view.findViewById(R.id.periodo);
		local = (TextView) view.findViewById(R.id.local);
		visitante = (TextView) view.findViewById(R.id.visitante);
		informador = (TextView) view.findViewById(R.id.informador);
		resultado = (TextView) view.findViewById(R.id.resultado);
		escudol = (ImageView) view.findViewById(R.id.escudol);
		escudov = (ImageView) view.findViewById(R.id.escudov);
		resultadogrande = (RelativeLayout) view
				.findViewById(R.id.resultadogrande);
		layoutpeq = (LinearLayout) view.findViewById(R.id.layoutpeq);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkBox);
		Button btn_informar = (Button) view.findViewById(R.id.button1);
		informadorlogo = (ImageView) view.findViewById(R.id.imginformador);

		// The report button is hidden and not wired to anything here.
		btn_informar.setVisibility(View.GONE);

		// Restores the box from the state that the click handler saves under the same key, so it
		// matches the last subscribe or unsubscribe.
		checkbox.setChecked(utiles.getCheckBoxState("FINAL-POFF-M", _c));

		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The box's state after the click picks the branch: checked subscribes to channel
				// "FINAL-POFF-M", with MainActivity as the activity a push opens. Both branches
				// save the new state so that the restore above stays in step with the
				// subscription.
				if (((CheckBox) v).isChecked()) {
					PushService.subscribe(_c, "FINAL-POFF-M",
							MainActivity.class);
					utiles.toast("Notificaciones activadas para: FINAL-POFF-M",
							_c);
					utiles.saveCheckBox("FINAL-POFF-M",
							((CheckBox) v).isChecked(), _c);

				} else {
					PushService.unsubscribe(_c, "FINAL-POFF-M");
					utiles.toast(
							"Notificaciones desactivadas para: FINAL-POFF-M",
							_c);
					utiles.saveCheckBox("FINAL-POFF-M",
							((CheckBox) v).isChecked(), _c);
				}
			}
		});

		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		adapter = new viewpageradapter(getChildFragmentManager());
		mViewPager.setAdapter(adapter);

		params = mViewPager.getLayoutParams();

		// The pager makes this page visible before its view exists: load now if it already is.
		setUserVisibleHint(getUserVisibleHint());
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// The hint can arrive before onCreateView, while id is still null; the null check skips
		// that call, and the repeat at the end of onCreateView does the load instead.
		if (isVisibleToUser && id != null && !id.equals("-POFF-DHF")) {
			if (ft) {
				// ft is cleared before loading, so hiding and showing the page again does not
				// refetch; a new view sets it back to true.
				ft = false;
				actualizar();
			}
		}
	}

	@Override
	public void actualizar() {

		if (!id.equals("-POFF-DHF")) {
			// The progress dialog is dismissed in both branches of the callback, so a failed query
			// does not leave it on screen.
			utiles.pdialog(getSherlockActivity(), "Cargando...");
			ParseQuery<ParseObject> query = ParseQuery.getQuery("poff");
			query.whereEqualTo("Id", "FINAL-POFF-M");

			query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);

			query.getFirstInBackground(new GetCallback<ParseObject>() {
				public void done(ParseObject object, ParseException e) {
					// A null object covers both "no matching row" and a failed query; the
					// exception itself is not inspected.
					if (object == null) {

						utiles.toast("Fallo al conectar", _c);
						utiles.pdialogdismiss(getSherlockActivity());
					} else {

						fh.setText(object.getString("Fecha") + " "
								+ object.getString("Hora"));
						periodo.setText(utiles.periodo(object.getInt("Periodo")));
						local.setText(object.getString("Local"));
						visitante.setText(object.getString("Visitante"));

						// The row's own Id replaces the stored id, and a later actualizar compares
						// that value against "-POFF-DHF".
						id = object.getString("Id");
						utiles.saveData("fichasel", object.getString("Ficha"),
								_c);

						// Goals are joined into one string; for example, 9 and 7 show "9-7".
						resultado.setText(object.getInt("GolLocal") + "-"
								+ object.getInt("GolVisitante"));

						// The crest is a drawable looked up by the name that convertirescudo makes
						// from the team name. getIdentifier returns 0 when no drawable has that
						// name.
						escudol.setImageResource(_c
								.getResources()
								.getIdentifier(
										utiles.convertirescudo(object
												.getString("Local")),
										"drawable",
										_c.getPackageName()));
						escudov.setImageResource(_c
								.getResources()
								.getIdentifier(
										utiles.convertirescudo(object
												.getString("Visitante")),
										"drawable",
										_c.getPackageName()));

						// A missing reporter shows "Sin Informador" with the grey icon; any
						// reporter name shows the green one.
						if (object.getString("Informador") == null) {
							informador.setText("Sin Informador");
							informadorlogo
									.setImageResource(R.drawable.informadorgris);
						} else {
							informador.setText(object.getString("Informador"));
							informadorlogo
									.setImageResource(R.drawable.informadorverde);
						}

						utiles.pdialogdismiss(getSherlockActivity());

					}

				}
			});

		}
	}

}
