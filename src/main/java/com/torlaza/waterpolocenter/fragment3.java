/*
 * Shows the Copa del Rey rounds as three swipeable pages inside this fragment's view. The nested
 * adapter creates each page once, keeps it in a field and hands it its round through arguments,
 * while the pager, backed by the child fragment manager, owns the pages it attaches. The refresh
 * menu item reaches the page on screen and calls its actualizar method, so that page must
 * implement the nested DataFragmentInterface or the cast fails.
 */
package com.torlaza.waterpolocenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class fragment3 extends SherlockFragment{
	viewpageradapter1 adapter;
	ViewPager mViewPager;
	fragmentcopa fragmenttab1, fragmenttab2;
	fragmentfinalcopa fragmenttab3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

	View view = inflater.inflate(R.layout.fragment3, container, false);
	
	getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
	getSherlockActivity().getSupportActionBar().setTitle("Copa del Rey");
	mViewPager = (ViewPager) view.findViewById(R.id.viewPagercopa);

	// ViewPager Adapter
	adapter = new viewpageradapter1(getChildFragmentManager());
	// With three pages a limit of two keeps all of them alive: from page 0 the pager also holds
	// pages 1 and 2, so swiping never destroys a round's view.
	mViewPager.setOffscreenPageLimit(2);
	mViewPager.setAdapter(adapter);
	return view;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Needed so the framework calls onCreateOptionsMenu and routes the refresh item to
		// onOptionsItemSelected.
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
	    private String[] titles = { "Cuartos de Final", "Semifinales", "Final"};
	    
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
	     * Returns the cached page for a position and creates it only the first time; the pv flag
	     * attaches arguments only to a fragment just created, so a page already handed out keeps
	     * its first arguments. Position 1, for example, yields a fragmentcopa with URL "&j=2" and
	     * j 2, while the final page gets only its URL.
	     */
	    @Override
	    public Fragment getItem(int position) 
	    {
	    	Fragment fragment = null;
	        Bundle b = new Bundle();
	    	boolean pv=false;
		        if(position == 0){
		        	if (fragmenttab1==null){
		        		fragmenttab1 = new fragmentcopa();
		                b.putString("URL", "&j="+1);
		                b.putInt("j", 1);
		                pv=true;
		        	}
		            fragment=fragmenttab1;
		        }else if(position==1){
		        	if (fragmenttab2==null){
		        		fragmenttab2 = new fragmentcopa();
		                b.putString("URL", "&j="+2);
		                b.putInt("j", 2);
		                pv=true;
		        	}
		            fragment=fragmenttab2;
		        }else if(position==2){
		        	if (fragmenttab3==null){
		        		fragmenttab3 = new fragmentfinalcopa();
		                b.putString("URL", "&j="+3);
		                pv=true;
		        	}
		            fragment=fragmenttab3;
		        }
		        if(pv)
		        fragment.setArguments(b);
	    	return fragment;
	    }

	   /**
	    * Positions run from 0 to 2, matching PAGE_COUNT.
	    */
	   @Override
	    public CharSequence getPageTitle(int position) {
	        return titles[position];
	    }
	}
	
	public interface DataFragmentInterface 
	{
		public void actualizar();
	}
}
