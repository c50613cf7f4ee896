/*
 * Supplies the pager's two tabs: position 0 creates tabdirecto and position 1 tabrfen, titled from
 * tabtitles at the same index.
 */
package com.torlaza.waterpolocenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class viewpageradapter extends FragmentPagerAdapter{
final int PAGE_COUNT = 2;
private String tabtitles[] = new String[] { "Goles Directo", "Ficha RFEN.es" }; 

	public viewpageradapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Any other position returns null; getCount keeps the pager to positions 0 and 1.
		Fragment fragment = null;
		switch (position) {
		case 0:
			 fragment = new tabdirecto();
			 break;

		case 1:
			fragment = new tabrfen();
			break;
		
		}

		return fragment;
	}
	
	@Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
		return tabtitles[position];
    }

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
	@Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager drop and re-add every page whenever notifyDataSetChanged
        // is called.
        return POSITION_NONE;
    }

}
