/*
 * Shows the single cup-final match. Building the view stores FINAL-COPA as the selected match,
 * lets the user toggle push notifications for the FINAL-COPA channel, and hosts a pager of child
 * fragments. The match data is fetched from the Parse class Copa the first time the fragment
 * becomes visible. It is written into the header views from the query callback while a progress
 * dialog is shown, and actualizar can be called again to reload.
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

public class fragmentfinalcopa extends SherlockFragment implements fragment3.DataFragmentInterface{
	
	TextView fh,local,visitante,informador,periodo,resultado;
	LinearLayout layoutpeq;

	String id,partidoid;
	ViewGroup.LayoutParams params;
	
	RelativeLayout resultadogrande;
	ImageView escudol,escudov,informadorlogo;
	Context _c;
	boolean ft;
	int jor; //JORNADAACTUAL
	Bundle b;
	
	 ViewPager mViewPager;
     viewpageradapter adapter;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.fragment_partido, container, false);
			_c=getSherlockActivity().getBaseContext();
			// ft stays false until this runs, so a visibility hint that arrives before the view
			// exists triggers no load.
			ft=true;
			
			//saveData(clave, identificador, context)
			
			utiles.saveData("partidosel", "FINAL-COPA", _c);
			
			fh =(TextView) view.findViewById(R.id.fechahora);
			periodo = (TextView) view.findViewById(R.id.periodo);
			local= (TextView) view.findViewById(R.id.local);
			visitante= (TextView) view.findViewById(R.id.visitante);
			informador = (TextView) view.findViewById(R.id.informador);
			resultado = (TextView) view.findViewById(R.id.resultado);
			escudol = (ImageView) view.findViewById(R.id.escudol);
			escudov = (ImageView) view.findViewById(R.id.escudov);
			resultadogrande = (RelativeLayout)view.findViewById(R.id.resultadogrande);
			layoutpeq = (LinearLayout)view.findViewById(R.id.layoutpeq);
		    CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkBox);
		    Button btn_informar = (Button) view.findViewById(R.id.button1);
		    informadorlogo = (ImageView) view.findViewById(R.id.imginformador);
		    btn_informar.setVisibility(View.GONE);
		    checkbox.setChecked(utiles.getCheckBoxState("FINAL-COPA", _c));
		    checkbox.setOnClickListener(new View.OnClickListener() {
				   
				  @Override
				  public void onClick(View v) {
				      // The subscription and the saved checkbox state change together, so the box
				      // shows the saved choice next time the view is built.
				      if (((CheckBox) v).isChecked()) {
				        PushService.subscribe(_c, "FINAL-COPA", MainActivity.class);
				        utiles.toast("Notificaciones activadas para: FINAL-COPA", _c);	  
				        utiles.saveCheckBox("FINAL-COPA", ((CheckBox) v).isChecked(), _c);
				        
				        
				      } else {
				        PushService.unsubscribe(_c, "FINAL-COPA");
				        utiles.toast("Notificaciones desactivadas para: FINAL-COPA", _c);
				        utiles.saveCheckBox("FINAL-COPA", ((CheckBox) v).isChecked(), _c);
				        
				      }
				  }
				});

		    mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		    // The child fragment manager makes the pager's pages nested fragments of this one.
		    adapter =  new viewpageradapter(getChildFragmentManager());
			mViewPager.setAdapter(adapter);

			params = mViewPager.getLayoutParams();
			return view;
		}
	    
	    @Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
		    super.setUserVisibleHint(isVisibleToUser);
		    // solo carga los datos la primera vez que se muestra
		    if (isVisibleToUser) {
		        	if(ft==true){
		        	// ft is cleared before loading so later visibility changes do not fetch again;
		        	// further refreshes go through actualizar directly.
		        	ft=false;
				    actualizar();

		        	}
		    }
		}
	    
	@Override
	public void actualizar() {

		utiles.pdialog(getSherlockActivity(),"Cargando...");
	    ParseQuery<ParseObject> query = ParseQuery.getQuery("Copa");
	    query.whereEqualTo("Id", "FINAL-COPA");
	    query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
	    // The callback runs once the fetch completes; the dialog opened above is dismissed on both
	    // the failure and success paths.
	    query.getFirstInBackground(new GetCallback<ParseObject>() {

		@Override
		public void done(ParseObject object, ParseException e) {
	    // A null object covers both a failed fetch and no row with that Id; the exception itself
	    // is not inspected.
	    if (object == null) {
	    	utiles.toast("Fallo al conectar",_c);
	    	utiles.pdialogdismiss(getSherlockActivity());
	    }
	    else{
            fh.setText(object.getString("Fecha")+" "+object.getString("Hora"));
		    periodo.setText(utiles.periodo(object.getInt("Periodo")));
		    local.setText(object.getString("Local"));
		    visitante.setText(object.getString("Visitante"));
		    id=object.getString("Id");
			// The match-sheet link is stored under fichasel rather than shown, like partidosel in
			// onCreateView.
			utiles.saveData("fichasel", object.getString("Ficha"), _c);	
		    resultado.setText(object.getInt("GolLocal")+"-"+object.getInt("GolVisitante"));
		    
		    // convertirescudo gives a drawable name that getIdentifier turns into a resource id,
		    // or 0 when no drawable has that name.
		    escudol.setImageResource(_c.getResources().getIdentifier(utiles.convertirescudo(object.getString("Local")),"drawable",_c.getPackageName()));
		    escudov.setImageResource(_c.getResources().getIdentifier(utiles.convertirescudo(object.getString("Visitante")),"drawable",_c.getPackageName()));

		    // A missing Informador shows placeholder text with the grey icon; otherwise the name
		    // with the green icon.
		    if(object.getString("Informador")==null) {
		    	informador.setText("Sin Informador");
		    	informadorlogo.setImageResource(R.drawable.informadorgris);
		    }
		    else {
		    	informador.setText(object.getString("Informador"));
		    	informadorlogo.setImageResource(R.drawable.informadorverde);
		    }
		    
		   			   
		    utiles.pdialogdismiss(getSherlockActivity());
		    
		    }
			}
	    });
		
	}



}
