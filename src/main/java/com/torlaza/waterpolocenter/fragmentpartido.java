/*
 * Shows one match from the fragment's arguments: date and time, period, both teams with crests,
 * the score in a large and a small header, and who is reporting it. onCreateView fills every view
 * at once from that bundle and titles the action bar with the saved competition and round. It also
 * wires a checkbox that switches push notifications for the selected match and a button that opens
 * dialogparcial with the match data unless the match is flagged official. The collapse menu item
 * swaps which score header is visible, and a ViewPager below is paged by viewpageradapter through
 * the child fragment manager.
 */
package com.torlaza.waterpolocenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.parse.PushService;

public class fragmentpartido extends SherlockFragment {
	
	ViewPager mViewPager;
	viewpageradapter adapter;
	Context _c;
	ViewGroup.LayoutParams params;
	Bundle b;
	String partidoid;
	LinearLayout layoutpeq;
	RelativeLayout resultadogrande;
	String id;
	int jor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_partido, container, false);
		
		// The activity's base context, used below for preferences, resources, push and toasts,
		// including inside the click listeners.
		_c = getSherlockActivity().getBaseContext();
		
        getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
		
		SharedPreferences prefs = _c.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		
		// The stored round is read under the key that utiles.getData returns for "jor", defaulting
		// to 0, and shown one higher: a stored 4 makes jor 5 and the title end in " (J5)".
		jor = prefs.getInt(utiles.getData("jor",getSherlockActivity()),0)+1;
		id = utiles.getData("id", getSherlockActivity().getBaseContext());
		String titulo = utiles.getData("Competicionsel", _c);
		getSherlockActivity().getSupportActionBar().setTitle(titulo+" (J"+jor+")");
		
		TextView fh = (TextView)view.findViewById(R.id.fechahora);
		TextView periodo = (TextView)view.findViewById(R.id.periodo);
		TextView local = (TextView)view.findViewById(R.id.local);
		TextView visitante = (TextView) view.findViewById(R.id.visitante);
		TextView informador = (TextView)view.findViewById(R.id.informador);
		TextView resultado = (TextView) view.findViewById(R.id.resultado);
		TextView resultadopeq = (TextView) view.findViewById(R.id.resultadopeq);
		ImageView escudol = (ImageView)view.findViewById(R.id.escudol);
		ImageView escudov = (ImageView)view.findViewById(R.id.escudov);
		ImageView escudolp = (ImageView)view.findViewById(R.id.escudolpeq);
		ImageView escudovp = (ImageView)view.findViewById(R.id.escudovpeq);
		resultadogrande = (RelativeLayout) view.findViewById(R.id.resultadogrande);
		layoutpeq = (LinearLayout) view.findViewById(R.id.layoutpeq);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkBox);
		Button btn_informar = (Button) view.findViewById(R.id.button1);
		
		// The box starts from the flag saved under the selected match's name; each click
		// subscribes or unsubscribes the push channel of that same name and saves the new state
		// under it, so the box matches on the next visit.
		checkbox.setChecked(utiles.getCheckBoxState(utiles.getData("partidosel",_c),_c));
		checkbox.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        
		        //Activar o desactivar las notificaciones del partido segun la caja de verificacion
			    if(((CheckBox) v).isChecked())
			    {
			    	PushService.subscribe(_c, utiles.getData("partidosel",_c), MainActivity.class);
			    	utiles.toast("Notificaciones activadas para: "+ utiles.getData("partidosel",_c), _c);
			    	utiles.saveCheckBox(utiles.getData("partidosel",_c), ((CheckBox) v).isChecked(),_c);
			    }
			    else
			    {
			    	PushService.unsubscribe(_c, utiles.getData("partidosel",_c));
			    	utiles.toast("Notificaciones desactivadas para: "+utiles.getData("partidosel",_c), _c);
			    	utiles.saveCheckBox(utiles.getData("partidosel",_c), ((CheckBox) v).isChecked(),_c);
			    }
		    }
		});
		
		final ImageView informadorlogo = (ImageView)view.findViewById(R.id.imginformador);
		final Bundle bundle = this.getArguments();
		// Every text here comes from the arguments, so the fragment must be created with them set;
		// the score joins goll and golv with a hyphen, so 3 and 5 give "3-5", and it is written to
		// both headers.
		fh.setText(bundle.getString("fechahora"));
		periodo.setText(bundle.getString("periodo"));
		local.setText(bundle.getString("local"));
		visitante.setText(bundle.getString("visitante"));
		resultadopeq.setText(bundle.getString("goll")+"-"+bundle.getString("golv"));
		// Both headers get the same two crests, each team name passed through
		// utiles.convertirescudo and looked up as a drawable name in the app package.
		escudolp.setImageResource(_c.getResources().getIdentifier(utiles.convertirescudo(bundle.getString("local")), "drawable",getSherlockActivity().getBaseContext().getPackageName()));
		escudovp.setImageResource(_c.getResources().getIdentifier(utiles.convertirescudo(bundle.getString("visitante")), "drawable",getSherlockActivity().getBaseContext().getPackageName()));
		resultado.setText(bundle.getString("goll")+"-"+bundle.getString("golv"));
		escudol.setImageResource(_c.getResources().getIdentifier(utiles.convertirescudo(bundle.getString("local")), "drawable",getSherlockActivity().getBaseContext().getPackageName()));
		escudov.setImageResource(_c.getResources().getIdentifier(utiles.convertirescudo(bundle.getString("visitante")), "drawable",getSherlockActivity().getBaseContext().getPackageName()));
		
		// An empty informador string shows "Sin Informador" with the grey icon, and any other
		// value shows the name with the green one; the key must be present, since a null string
		// has no length.
		if(bundle.getString("informador").length()==0)
		{
			informador.setText("Sin Informador");
			informadorlogo.setImageResource(R.drawable.informadorgris);
		}
		else
		{
			informador.setText(bundle.getString("informador"));
			informadorlogo.setImageResource(R.drawable.informadorverde);
		}
		
		btn_informar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Official matches only get a toast; otherwise the dialog receives the match
				// fields, the saved Competicionsel and CompeticionDB values, the round as text and
				// the period converted to a number by utiles.periodoaint.
				if(bundle.getBoolean("oficial"))
				{
					utiles.toast("Partido Finalizado",getSherlockActivity());
				}
				else
				{
					FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
					dialogparcial f = new dialogparcial();
					b = new Bundle();
					b.putString("local",bundle.getString("local"));
					b.putString("visitante",bundle.getString("visitante"));
					b.putString("id",bundle.getString("id"));
					b.putString("goll",bundle.getString("goll"));
					b.putString("golv",bundle.getString("golv"));
					b.putString("div",utiles.getData("Competicionsel", _c));
					b.putString("db",utiles.getData("CompeticionDB", _c));
					b.putString("jor", ""+jor);
					b.putInt("periodo",utiles.periodoaint(bundle.getString("periodo")));
					f.setArguments(b);
					f.show(fm, "dialog" );
				}
			}
		});
		
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// With the child fragment manager, the pages belong to this fragment and are removed along
		// with it.
		adapter = new viewpageradapter(getChildFragmentManager());
		mViewPager.setAdapter(adapter);
		params = mViewPager.getLayoutParams();
		return view;
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setHasOptionsMenu(true);
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.collapse,menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {                
		
		boolean retval = true;
		switch (item.getItemId()) {
			case R.id.collapse:
				// Each tap flips whichever score header is visible, so exactly one of the large
				// and small headers is shown afterwards.
				if(resultadogrande.getVisibility()==View.VISIBLE)
				{
					resultadogrande.setVisibility(View.GONE);
					layoutpeq.setVisibility(View.VISIBLE);
				}
				else
				{
					resultadogrande.setVisibility(View.VISIBLE);
					layoutpeq.setVisibility(View.GONE);
				}
				break;
			
			default:
			    retval = super.onOptionsItemSelected(item);
			    break;
		}
		return retval;
	}
	
	
}
