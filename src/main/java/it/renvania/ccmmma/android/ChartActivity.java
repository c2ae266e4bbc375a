/*
 * Shows three chart pages in a ViewPager, all built from the JSON string passed as the "data"
 * intent extra. An action bar drop-down switches between next hours and next days. The choice is
 * stored in timeType, and the adapter is told to rebuild. Because getItemPosition returns
 * POSITION_NONE, every page is recreated with the new timeType.
 */
package it.renvania.ccmmma.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

public class ChartActivity extends ActionBarActivity {
	
	 /**
	  * Must match the length of charts, since getItem and getPageTitle index it by position.
	  */
	 private static final int NUM_PAGES = 3;

	 private PagerAdapter mPagerAdapter;
	
	 /**
	  * Page titles, also passed to each ChartFragment together with the data and timeType.
	  */
	 static final String[] charts = new String[] {"Nuvolosità e pioggia", "Temperatura e pressione", "Velocità e direzione del vento"};
	 
	 private static final String[] navigationlist = new String[] {"PROSSIME ORE","PROSSIMI GIORNI"};
	 
	 private int timeType;
	 
	 /**
	  * Forecast JSON from the launching intent, passed unchanged to every page.
	  */
	 private String json;

	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
         setContentView(R.layout.chart_layout);
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         getSupportActionBar().setHomeButtonEnabled(true);
         getSupportActionBar().setIcon(R.drawable.action_bar_icon);
         setTitle("Grafici");
         getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
         ViewPager mPager = (ViewPager) findViewById(R.id.pager);
         mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
         mPager.setAdapter(mPagerAdapter);
         ArrayAdapter<String> list = new ArrayAdapter<String>(getSupportActionBar().getThemedContext(),android.R.layout.simple_spinner_item,navigationlist);
		 list.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		 getSupportActionBar().setListNavigationCallbacks(list, new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int itemPosition,long itemId) {
                boolean take = true;
                switch(itemPosition) {
					case 0:
						// Notifying the adapter rebuilds the pages with the new type.
						timeType = Consts.NEXTHOURS;
						mPagerAdapter.notifyDataSetChanged();
						break;
					case 1:
						timeType = Consts.NEXTDAYS;
						mPagerAdapter.notifyDataSetChanged();
						break;
                    default:
                        take = false;
				}
				// True only for the two known positions, so any other selection is reported as
				// unhandled.
				return take;
			}
		});
		 
		json = getIntent().getStringExtra("data");

 }
	 
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 boolean take = true;
		 
		 switch (item.getItemId()) {
		 // The Up button closes this screen instead of starting a parent activity.
		 case android.R.id.home:
			finish();
			break;
        default:
            take = false;
		 }
		 return take;
	 }

	 private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
	     public ScreenSlidePagerAdapter(FragmentManager fm) {
	         super(fm);
	     }

	     @Override
	     public Fragment getItem(int position) {
	         return ChartFragment.newInstance(json, charts[position],timeType);
	     }

	     @Override
	     public int getCount() {
	         return NUM_PAGES;
	     }

	     @Override
	     public CharSequence getPageTitle(int position) {
	         return charts[position];
	     }

         @Override
         public int getItemPosition(Object object) {
             // Marking every page as changed makes the pager drop and recreate fragments, which is
             // how a new timeType reaches them.
             return POSITION_NONE;
         }
	 }
}
