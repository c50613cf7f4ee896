/*
 * Shows a list of entries read from the Parse "mercato" table, each naming a player, two teams and
 * a credibility level from 0 to 5 that sets the card's label and colour. onCreateView sets up the
 * action bar, Parse and push, wraps mercatoadapter around the shared mercatolist and starts a load
 * through actualizar(). The actualizar task empties mercatolist on the UI thread, queries Parse in
 * the background into its own list, then appends those rows and hides the loading panel.
 * mercatoadapter draws whatever mercatolist holds at each refresh. The refresh menu item reruns
 * the load, and the notifications item toggles a push channel subscription tracked by a saved
 * flag.
 */
package com.torlaza.waterpolocenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.PushService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class fragmentmercato extends SherlockFragment {
	
	/**
	 * Shared by the adapter and the load task; onPreExecute empties it and onPostExecute refills
	 * it, both on the UI thread, so the adapter never sees it change from the background thread.
	 */
	ArrayList<mercato_item> mercatolist;
	mercatoadapter adapter;
	ListView listview;
	String competicionsel;
	LinearLayout cargando;
	boolean error;
	/**
	 * The load currently running, if any, kept so that a new refresh or the end of the view can
	 * cancel it.
	 */
	actualizar act;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mercato, container, false);
		
		getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSherlockActivity().getSupportActionBar().setTitle("Mercato");
		getSherlockActivity().supportInvalidateOptionsMenu();
		
		// Parse setup runs on every view creation, before the load below sends its query; the push
		// callback makes a tapped notification open MainActivity.
		Parse.initialize(getSherlockActivity(), "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		PushService.setDefaultPushCallback(getSherlockActivity(), MainActivity.class);
		ParseInstallation.getCurrentInstallation().saveInBackground();
		ParseAnalytics.trackAppOpened(getSherlockActivity().getIntent());
		
		error=false;
		listview = (ListView)view.findViewById(R.id.listamercato);
		cargando = (LinearLayout)view.findViewById(R.id.cargando);
		mercatolist = new ArrayList<mercato_item>();
		// The adapter holds this same list object, so the task fills it in place when it ends and a
		// notifyDataSetChanged call is enough to refresh the view.
		adapter = new mercatoadapter(mercatolist,getSherlockActivity().getBaseContext());
		// The animation wrapper needs the list view set on it so rows slide in from the bottom as
		// they appear; the real adapter underneath still supplies the rows.
		SwingBottomInAnimationAdapter sbInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        sbInAnimationAdapter.setAbsListView(listview);
        listview.setAdapter(sbInAnimationAdapter);
        
		// Started last because onPreExecute uses both cargando and the adapter, which must already
		// exist.
		actualizar();
		return view;
	}
	
/**
 * Each call starts a new task and cancels an earlier one, so two refreshes in a row show the list
 * once.
 */
public void actualizar()
{
	if (act != null) {
		act.cancel(true);
	}
	act = new actualizar();
	act.execute();
}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A load still running ends with the view; the next onCreateView starts a new one.
		if (act != null) {
			act.cancel(true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
    	// called.
    	setHasOptionsMenu(true);
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menumercato,menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {                
		
		boolean retval = true;
		switch (item.getItemId()) {
			case R.id.actualizar:
				actualizar();
				break;
			
			case R.id.notificaciones:
				// The saved "nmercato" flag, not the live subscription, decides the direction:
				// false subscribes to the "mercato" channel and stores true, true unsubscribes and
				// stores false, so the flag and the channel must stay in step.
				if(utiles.getCheckBoxState("nmercato",getSherlockActivity().getBaseContext())==false)
				{
					 PushService.subscribe(getSherlockActivity().getBaseContext(), "mercato", MainActivity.class);
					utiles.toast("Notificaciones activadas",getSherlockActivity().getBaseContext());
					 utiles.saveCheckBox("nmercato", true,getSherlockActivity().getBaseContext());
				}
				else
				{
					PushService.unsubscribe(getSherlockActivity().getBaseContext(), "mercato");
					utiles.toast("Notificaciones desactivadas",getSherlockActivity().getBaseContext());
					utiles.saveCheckBox("nmercato", false,getSherlockActivity().getBaseContext());
				}
			    break;
			
			default:
			    retval = super.onOptionsItemSelected(item);
			    break;
		}
		return retval;
	}
	
	/**
	 * Reads the list it was given directly, so its count and rows follow every change made to
	 * mercatolist; whoever changes that list must call notifyDataSetChanged afterwards.
	 */
	public class mercatoadapter  extends BaseAdapter
    {
    	Context _c;
    	LayoutInflater inflater;
    	private ArrayList<mercato_item> _data;
    	
           mercatoadapter(ArrayList<mercato_item> data, Context c)
    	   {
        	   this._data = data;
        	   _c=c;
    	   }
    	
    	 public int getCount() {
             return _data.size();
         }

         public Object getItem(int position) {
             return _data.get(position);
         }

         public long getItemId(int position) {
             return position;
         }
    	
         public View getView(final int position, View convertView,ViewGroup parent)
         {
        	 final ViewHolder holder;
        	 // A new row is inflated and its views are found once, then cached in a ViewHolder set
        	 // as the tag; recycled rows read the tag back and skip the lookups.
        	 if(convertView == null)
        	 {
        		 holder = new ViewHolder();
        		 inflater = (LayoutInflater)_c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		 convertView = inflater.inflate(R.layout.mercato_item, null);
                 holder.credibilidad = (TextView)convertView.findViewById(R.id.credibilidad);
                 holder.equipo1text = (TextView)convertView.findViewById(R.id.equipo1text);
                 holder.equipo2text = (TextView)convertView.findViewById(R.id.equipo2text);
                 holder.nombrejugador = (TextView)convertView.findViewById(R.id.nombrejugador);
                 holder.fotojugador = (ImageView)convertView.findViewById(R.id.fotojugador);
                 holder.equipo1 = (ImageView)convertView.findViewById(R.id.escudo1);
                 holder.equipo2 = (ImageView)convertView.findViewById(R.id.escudo2);
                 holder.mercatoficha = (LinearLayout)convertView.findViewById(R.id.mercatoficha);
                 convertView.setTag(holder);
        	 }
        	 else
            {
                holder = (ViewHolder)convertView.getTag();
            }
        	
        	 String cred="";
          	// Levels 0 to 5 map to a label and a card background, 1 to 4 in steps of 20 percent,
          	// so 3 gives "Credibilidad: 60%" on card60; any other value leaves the label empty and
          	// keeps the background the row already had.
          	switch(_data.get(position).getCredibilidad())
          	{
          	case 0:
          		cred = "Credibilidad: DESMENTIDO";
          		holder.mercatoficha.setBackgroundResource(R.drawable.card0);
          		break;
          	case 1:
          		cred = "Credibilidad: 20%";
          		holder.mercatoficha.setBackgroundResource(R.drawable.card20);
          		break;
          	case 2:
          		cred = "Credibilidad: 40%";
          		holder.mercatoficha.setBackgroundResource(R.drawable.card40);
          		break;
          	case 3:
          		cred = "Credibilidad: 60%";
          		holder.mercatoficha.setBackgroundResource(R.drawable.card60);
          		break;
          	case 4:
          		cred = "Credibilidad: 80%";
          		holder.mercatoficha.setBackgroundResource(R.drawable.card80);
          		break;  
          	case 5:
          		cred = "Credibilidad: CONFIRMADO";
          		holder.mercatoficha.setBackgroundResource(R.drawable.card100);
          		break;  
          	default:
          		break;
          		}
        	 holder.credibilidad.setText(cred);
        	 holder.equipo1text.setText(_data.get(position).getEquipo1text());
        	 holder.equipo2text.setText(_data.get(position).getEquipo2text());
        	 holder.nombrejugador.setText(_data.get(position).getNombrejugador());
        	 // Each crest passes the team value through utiles.convertirescudo and looks the
        	 // result up as a drawable name in the app package; getIdentifier gives 0 when no
        	 // drawable has that name.
        	 holder.equipo1.setImageResource(_c.getResources().getIdentifier(utiles.convertirescudo(_data.get(position).getEquipo1()), "drawable",_c.getPackageName()));
             holder.equipo2.setImageResource(_c.getResources().getIdentifier(utiles.convertirescudo(_data.get(position).getEquipo2()), "drawable",_c.getPackageName()));
             // Picasso loads the photo address off the UI thread, centre-crops it to 100 by 100
             // and shows sinfoto if the load fails.
             Picasso.with(_c).load(_data.get(position).getFotojugador()).error(R.drawable.sinfoto).resize(100, 100).centerCrop().into(holder.fotojugador);
        	 
        	 return convertView;
         }
         
         public class ViewHolder
         {
        	 TextView credibilidad;
        	 TextView equipo1text;
        	 TextView equipo2text;
        	 TextView nombrejugador;
        	 ImageView fotojugador;
        	 ImageView equipo1;
        	 ImageView equipo2;
        	 LinearLayout mercatoficha;
        	 TextView division; 
     	} 		
    }
	
	public class actualizar extends  AsyncTask<Void, Void, Void>  
	{
		// The items are gathered off the UI thread and reach the list in onPostExecute, which a
		// cancelled load never runs; each load has its own error flag.
		ArrayList<mercato_item> filas = new ArrayList<mercato_item>();
		boolean error;
		
		@Override
        protected void onPreExecute() 
		{
            //limpiamos el array y avisamos al adaptador
            if(mercatolist.size() != 0)
            {
            mercatolist.clear();
            }
            // Notifying right after the clear keeps the list from showing old rows while the new
            // load runs.
            adapter.notifyDataSetChanged();
            cargando.setVisibility(View.VISIBLE);
            error=false;
        }
		
		@Override
		protected Void doInBackground(Void... params)
		{
			//si se cancela la tarea salimos
			if(!isCancelled())
    		{
				//query en la tabla mercato
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("mercato");
				// NETWORK_ELSE_CACHE tries the server first and falls back to Parse's local cache
				// when the network fails; rows arrive newest update first.
				query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
				query.orderByDescending("updatedAt");
				
		    	try {
		    		
		    		//si se cancela la tarea salimos
		    		if(!isCancelled())
		    		{     
		    			//enviamos la query y movemos los items del mercato
		       		List<ParseObject> parsemercato = query.find();
		           		// Each Parse object becomes one mercato_item holding the credibility
		           		// number and six strings; escudo1 and escudo2 feed the crest lookups,
		           		// while equipo1 and equipo2 are the team names shown as text.
		           		for(int i = 0; i < parsemercato.size(); i++)
		           		{
		           			Log.d("IIIII",""+i);
		           			//recorremos el objeto y recogemos los datos en el array mercatolist
		           			ParseObject currentObject = parsemercato.get(i);
		           			mercato_item map = new mercato_item();
		           			map.setCredibilidad(currentObject.getInt("credibilidad"));
		           			map.setNombrejugador(currentObject.getString("nombrejugador"));
		           			map.setEquipo1(currentObject.getString("escudo1"));
		           			map.setEquipo2(currentObject.getString("escudo2"));
		           			map.setEquipo1text(currentObject.getString("equipo1"));
		           			map.setEquipo2text(currentObject.getString("equipo2"));
		           			map.setFotojugador(currentObject.getString("fotojugador"));
		           			filas.add(map);
		           			}
		           		}
		           		
		           	} catch (ParseException e) {
		               e.printStackTrace();
		               // The error is only reported in onPostExecute, and any items already gathered
		               // are still shown.
		               error=true;
		           }
		    	}
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) 
		{
            // mercatolist was emptied in onPreExecute, so appending here replaces the previous
            // rows rather than adding to them.
            mercatolist.addAll(filas);
            adapter.notifyDataSetChanged();
            cargando.setVisibility(View.GONE);
            if(error)
            {
            	// A toast on failure, while the list shows whatever the query returned before the
            	// exception.
            	utiles.toast("Fallo al conectar",getSherlockActivity().getBaseContext());
            }
    	}
		
        /**
         * Nothing is undone on cancel; the next task's onPreExecute clears the list and shows the
         * loading panel again.
         */
        @Override
        protected void onCancelled() 
        {
    	}
	}
}
