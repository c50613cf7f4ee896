package com.torlaza.waterpolocenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * The start of the app: a drawer of sections; each one shows its screen in content_frame. The two
 * divisions, the Copa and the Playoff first save the competition's settings that their screens read.
 */
public class MainActivity extends SherlockFragmentActivity {

	/**
	 * These are the drawer and its list. The home button and seleccionar open and close the drawer
	 * through them.
	 */
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	String[] secciones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setHomeButtonEnabled(true);
		secciones = getResources().getStringArray(R.array.secciones);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, secciones));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				seleccionar(position);
			}
		});
		// This runs only on a first start. After recreation the fragment manager brings back the
		// screen in content_frame. A host built with a saved Bundle starts with no screen shown.
		if (savedInstanceState == null) {
			seleccionar(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button toggles the drawer either way and consumes the event.
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	void seleccionar(int position) {
		Fragment fragment;
		// Positions follow R.array.secciones. Each case stores its settings before the transaction
		// that shows its fragment.
		switch (position) {
		case 0:
			competicion(secciones[0], "316", "DHM", 14);
			fragment = new fragment_competicion();
			break;
		case 1:
			competicion(secciones[1], "317", "DHF", 10);
			fragment = new fragment_competicion();
			break;
		case 2:
			utiles.saveData("Competicionsel", secciones[2], this);
			utiles.saveData("CompeticionDB", "Copa", this);
			fragment = new fragment3();
			break;
		case 3:
			utiles.saveData("id", "-POFF-DHM", this);
			utiles.saveData("CompeticionDB", "poff", this);
			fragment = new fragmentmainpoff();
			break;
		case 4:
			fragment = new fragmentmercato();
			break;
		default:
			// the console of the match last opened
			fragment = new fragmentinformadorpartido();
			Bundle b = new Bundle();
			b.putString("id", utiles.getData("partidosel", this));
			b.putString("competiciondb", utiles.getData("CompeticionDB", this));
			b.putString("division", utiles.getData("Competicionsel", this));
			fragment.setArguments(b);
		}
		// the round list of the section left behind goes with it
		getSupportActionBar().setListNavigationCallbacks(null, null);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		// This marks the row as activated, which simple_list_item_activated_1 draws as the current
		// section.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	// Settings of a division: name, the federation's code (c=), its Parse class and number of rounds
	void competicion(String nombre, String url, String db, int jornadas) {
		Context c = getBaseContext();
		utiles.saveData("Competicionsel", nombre, c);
		utiles.saveData("CompeticionURL", url, c);
		utiles.saveData("CompeticionDB", db, c);
		// For DHM this stores "-DHM" and "jorDHM". The second names the int setting that keeps the
		// round last picked, e.g. 1 for round 2.
		utiles.saveData("id", "-" + db, c);
		utiles.saveData("jor", "jor" + db, c);
		utiles.saveInt("Jornadas", jornadas, c);
	}
}
