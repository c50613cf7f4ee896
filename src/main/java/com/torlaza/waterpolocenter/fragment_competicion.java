/*
 * Hosts a competition's three pages (results, standings and scorers) in a pager and ties them to
 * the action bar. While the view is built it reads the stored matchday count and key, builds the
 * matchday names and puts the action bar in list navigation with the stored matchday selected.
 * Selecting the results page returns the bar to list mode, while the standings page (fragment2)
 * switches it back to standard mode with the competition title when it becomes visible. The
 * refresh menu item calls actualizar on the page shown through DataFragmentInterface.
 */
package com.torlaza.waterpolocenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class fragment_competicion extends SherlockFragment{
	viewpageradapter1 adapter;
	ViewPager mViewPager;
	fragment12 fragmenttab1;
	fragment2 fragmenttab2;
	fragmentgoleadores fragmenttab3;
	String competicionjor;
	ArrayList<String> jornadas;
	int jornadasnum,jornadasel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

	View view = inflater.inflate(R.layout.fragment_competicion, container, false);
	// Asks for the options menu to be rebuilt, so the refresh item inflated in onCreateOptionsMenu
	// shows for this fragment.
	getSherlockActivity().supportInvalidateOptionsMenu();
	mViewPager = (ViewPager) view.findViewById(R.id.viewPagercompeticion);
			getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

			SharedPreferences prefs = getSherlockActivity().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
			
			// ViewPager Adapter
			adapter = new viewpageradapter1(getChildFragmentManager());
			mViewPager.setOffscreenPageLimit(2);
			competicionjor = utiles.getData("jor", getSherlockActivity().getBaseContext());
			jornadasnum=utiles.getInt("Jornadas", getSherlockActivity().getBaseContext());
			jornadas = new ArrayList<String>();
			// One label per matchday, numbered from 1; a stored count of 3 gives Jornada 1,
			// Jornada 2 and Jornada 3, and a count of 0 leaves the list empty.
			for(int cont=0;cont<jornadasnum;cont++)
			{
				jornadas.add("Jornada "+(cont+1));
			}
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
			    	@Override
			    	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {} 
			    	@Override
			    	public void onPageScrollStateChanged(int state) {} 
			    	@Override
			    	public void onPageSelected(int page) 
			    	{
			    		// Only the results page restores list navigation; other pages set their
			    		// own mode, as fragment2 does in setUserVisibleHint.
			    		if(page==0){
				    		getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
					    	getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
					    	Log.d("VISIBLE", "ONPAGESELECTED");
			    		}
			    	} 
				});
	ArrayAdapter<String> jornadasadapter = new ArrayAdapter<String>(getSherlockActivity().getBaseContext(),
            R.layout.sherlock_spinner_item,jornadas);
	getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
	jornadasadapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
	// The value stored under the matchday key picks the selection, falling back to 0, the first
	// matchday, when nothing is stored.
	getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(prefs.getInt(competicionjor, 0));
	return view;
	}
	@Override
	public void onCreate(final Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
    }
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag=false;
		switch (item.getItemId()) {
		case R.id.actualizar:
			// the page shown, as the pager holds it (also when it brought the page back itself)
			((DataFragmentInterface) adapter.instantiateItem(mViewPager, mViewPager.getCurrentItem())).actualizar();
			flag=true;
		    break;
		default:   flag=super.onOptionsItemSelected(item);
		}
		return flag;
	}
	
	public class viewpageradapter1 extends FragmentPagerAdapter
	{
	    final int PAGE_COUNT = 3;
	    private String[] titles = { "Resultados", "Clasificación", "Goleadores"};
	    
	    @Override
		public int getCount() 
	    {    
	    	return PAGE_COUNT;    
		}

	    public viewpageradapter1(FragmentManager fm) 
	    {
	        super(fm);
	    }
	    
	    /**
	     * Each page is created once and cached in its field, so later calls return the same
	     * instance; position 1 gives the fragment2 standings page, which loads its table the first
	     * time it becomes visible.
	     */
	    @Override
	    public Fragment getItem(int position) 
	    {
	    	Fragment fragment = null;
		        if(position == 0){
		        	if (fragmenttab1==null){
		        		fragmenttab1 = new fragment12();
		        	}
		            fragment=fragmenttab1;
		        }else if(position==1){
		        	if (fragmenttab2==null){
		        		fragmenttab2 = new fragment2();
		        	}
		            fragment=fragmenttab2;
		        }else if(position==2){
		        	if (fragmenttab3==null){
		        		fragmenttab3 = new fragmentgoleadores();
		        	}
		            fragment=fragmenttab3;
		        }
	    	return fragment;
	    }

	   @Override
	    public CharSequence getPageTitle(int position) {
	        return titles[position];
	    }
	}
	
	/**
	 * Pages reached by the refresh item implement this; fragment2 does, and its actualizar starts
	 * a new standings download.
	 */
	public interface DataFragmentInterface 
	{
		public void actualizar();
	}

}
