/*
 * Shows a dialog where a user reports a match's current score and period. onCreateView fills the
 * team names and the stored score from the arguments bundle, and the stored goal counts become the
 * fields' hints. The send button builds a "peticiones" Parse object that holds both the old and
 * the new values and saves it in the background. Once the save succeeds, a notice is pushed on the
 * "peticiones" channel. The "final" argument hides the period spinner and fixes the sent period at
 * 5.
 */
package com.torlaza.waterpolocenter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.SaveCallback;

public class dialogparcial extends SherlockDialogFragment{

	TextView local;
	TextView visitante;
	EditText gloc;
	EditText gvis; 
	Spinner periodos;
	String localt;
	String visitantet;
	int gl;
	int gv;
	boolean finali;
	Button btnenviar;
	Button btncancelar;
	Bundle bundle;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.dialogparcial, container);
         getDialog().setTitle("\ufffdC\ufffdmo va el partido?");
		 local = (TextView) view.findViewById(R.id.dlocal);
		 visitante = (TextView) view.findViewById(R.id.dvisitante);
		 gloc = (EditText) view.findViewById(R.id.dresl);
		 gvis = (EditText) view.findViewById(R.id.dresv);
		 periodos = (Spinner) view.findViewById(R.id.spinnerperiodo);
		 btnenviar = (Button) view.findViewById(R.id.btnenviar);
		 btncancelar = (Button) view.findViewById(R.id.btncancelar);
		 btnenviar.setOnClickListener(onClickListener);
		 btncancelar.setOnClickListener(onClickListener);
         bundle = getArguments();
         finali = bundle.getBoolean("final");
         if(finali){
        	// Position 7 is not 0, so the hidden spinner still passes the check in onClick that a
        	// period was chosen.
        	periodos.setSelection(7);
        	periodos.setVisibility(View.GONE);
         }
         localt = bundle.getString("local");
         visitantet = bundle.getString("visitante");
         // goll and golv arrive as strings holding the score already stored; they are sent back
         // unchanged as the old values of the report.
         gl = Integer.parseInt(bundle.getString("goll"));
         gv = Integer.parseInt(bundle.getString("golv"));
         local.setText(localt);
         visitante.setText(visitantet);
         // The old score shows only as a hint, so a field the user leaves untouched reads as empty
         // in onClick and keeps the old value.
         gloc.setHint(gl+"");
         gvis.setHint(gv+"");
         Log.d("ID",bundle.getString("id"));
     return view;
  }
	
	  private View.OnClickListener onClickListener = new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		      switch (v.getId()){
		      case R.id.btncancelar:
		    	  dismiss();
		    	  break;
		      case R.id.btnenviar:
		    	  // Position 0 counts as no period chosen, so nothing is sent and the dialog stays
		    	  // open.
		    	  if(periodos.getSelectedItemPosition() == 0){
		    		  utiles.toast("Selecciona el periodo actual",getSherlockActivity());
		    		  break;
		    	  }
		    	  // Starting from the old goals means a blank field sends the old count: with an
		    	  // old score of 4-3 and only the visitor field set to 5, the report carries 4-5.
		    	  int lact = gl;
		    	  int vact = gv;
		    	  if(!(gloc.getText().toString()).equals("")){
		    		  lact = Integer.parseInt(gloc.getText().toString());
		    	  }
		    	  if(!(gvis.getText().toString()).equals("")){
		    		  vact = Integer.parseInt(gvis.getText().toString());
		    	  }
		    	  ParseObject peticion = new ParseObject("peticiones");
		    	  peticion.put("ide", bundle.getString("id"));
		    	  peticion.put("glantiguo", gl);
		    	  peticion.put("gvantiguo", gv);
		    	  peticion.put("periodoantiguo", bundle.getInt("periodo"));
		    	  peticion.put("gl", lact);
		    	  peticion.put("gv", vact);
		    	  peticion.put("jornada", bundle.getString("jor"));
		    	  // A final report always sends period 5, whatever the spinner holds.
		    	  if(finali){
		    		  peticion.put("periodo", 5);
		    	  }else{
		    		  peticion.put("periodo", spinnerp(periodos.getSelectedItemPosition()));
		    	  }
		    	  peticion.put("db", bundle.getString("db"));
		    	  peticion.put("activa",true);
				  // The push, the success toast and the dialog's end wait for the save; a failed save
				  // keeps the report in the dialog to be sent again.
				  final Context c = getSherlockActivity();
				  // The button stays disabled until the save answers, so a second tap cannot send
				  // the same report twice; the failure branch enables it again.
				  btnenviar.setEnabled(false);
				  peticion.saveInBackground(new SaveCallback() {
					  public void done(ParseException e) {
						  if (e != null) {
							  utiles.toast("Fallo al conectar", c);
							  btnenviar.setEnabled(true);
							  return;
						  }
						  ParsePush push = new ParsePush();
						  push.setChannel("peticiones");
						  push.setMessage("Nuevas peticiones!");
						  push.sendInBackground();
						  utiles.toast("Peticion enviada", c);
						  // The save can answer after the dialog was already closed with cancel,
						  // so dismiss runs only while the fragment is still attached.
						  if (isAdded()) {
							  dismiss();
						  }
					  }
				  });
		    	  break;
		      }
		    }
		  };
		  
		  // Maps the spinner position to the match period number
		  private int spinnerp(int i){
			  // After the first position, positions come in pairs per period: 1 gives 1, 2-3 give
			  // 2, 4-5 give 3, 6-7 give 4 and 8 gives 5, so position 5 yields period 3. Position 0
			  // or any other value leaves 0.
			  int per = 0;
			  switch (i) {
			case 1:
	    		  per = 1;
				break;
			 case 2:
	    		  per = 2;
			 break;
			 case 3:
				  per = 2;
			 break;
			 case 4:
				  per = 3;
			 break;
			 case 5:
				  per = 3;
			 break;
			 case 6:
				  per = 4;
			 break;
			 case 7:
				  per = 4;
			 break;
			 case 8:
				  per = 5;
			 break;
			}
			return per;
		  }
}
