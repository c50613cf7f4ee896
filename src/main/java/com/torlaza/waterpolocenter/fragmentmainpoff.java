/*
 * Shows the playoff screen: a ViewPager fed by a child-fragment pager adapter with a single Final
 * page, under a standard action bar titled Playoff. The fragment adds the options menu from
 * R.menu.main. Its refresh item asks the page the pager currently holds to reload through
 * DataFragmentInterface, so any page put in this pager must implement that interface or the cast
 * throws ClassCastException.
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

public class fragmentmainpoff extends SherlockFragment{
	viewpageradapter1 adapter;
	ViewPager mViewPager;
	fragmentfinalpoff fragmenttab1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

	View view = inflater.inflate(R.layout.fragment_mainpoff, container, false);

	// Standard mode takes down the list navigation that a competition screen may have left in the
	// action bar.
	getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
	getSherlockActivity().getSupportActionBar().setTitle("Playoff");
	mViewPager = (ViewPager) view.findViewById(R.id.viewPagerpoff);

	// ViewPager Adapter
	adapter = new viewpageradapter1(getChildFragmentManager());
	mViewPager.setAdapter(adapter);
	return view;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is never invoked, so the refresh item would never
		// appear.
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
	    /**
	     * The count must match the length of titles, or getPageTitle runs past the array.
	     */
	    final int PAGE_COUNT = 1;
	    private String[] titles = { "Final"};

	    @Override
		public int getCount()
	    {
	    	return PAGE_COUNT;
		}

	    public viewpageradapter1(FragmentManager fm)
	    {
	        super(fm);
	    }

	    @Override
	    public Fragment getItem(int position)
	    {
	    	// The page is created once and cached in the outer fragment, so repeated calls for
	    	// position 0 return the same instance.
	    	if (fragmenttab1==null){
	    		fragmenttab1 = new fragmentfinalpoff();
	    	}
	    	return fragmenttab1;
	    }

	   @Override
	    public CharSequence getPageTitle(int position) {
	        return titles[position];
	    }
	}

	/**
	 * A page implements this to reload its data on demand from the refresh item.
	 */
	public interface DataFragmentInterface
	{
		public void actualizar();
	}
}
