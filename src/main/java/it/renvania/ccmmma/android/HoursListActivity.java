/*
 * Shows the hourly forecast as swipeable pages, one per day. onCreate rebuilds a Previsioni object
 * from the JSON in the "prev" extra and collects the distinct day keys from its time slots.
 * MyAdapter turns each day key into an ArrayListFragment that holds only that day's slots. Each
 * fragment maps its slots to CustomItem rows through createItems and draws them with a
 * recycled-row adapter. The static wind_unity is read from preferences in onCreate before the
 * pager is built, and every row reads it to pick the wind unit.
 */
package it.renvania.ccmmma.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import it.renvania.ccmmma.android.classe.IconHandler;
import it.renvania.ccmmma.android.classe.Previsioni;
import it.renvania.ccmmma.android.classe.Times;

import java.util.ArrayList;
import java.util.List;

public class HoursListActivity extends ActionBarActivity {

    /**
     * Static so the static nested fragment class can read it; it holds whatever onCreate last
     * loaded from the "windValue" preference.
     */
    static String wind_unity;
    int myPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_pager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.action_bar_icon);
        Bundle b = getIntent().getExtras();
        Gson json = new Gson();
        Previsioni myPrev = json.fromJson(b.getString("prev"), Previsioni.class);
        List<Times> timesToShow = myPrev.getTimeslist();
        String title = b.getString("Title");
        getSupportActionBar().setTitle(title);
        // Index of the page to open first, used by setCurrentItem below.
        myPosition = b.getInt("day");
        SharedPreferences sh =
                PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Falls back to knots when the preference has never been set, and knots is also the unit
        // the forecast data arrives in.
        wind_unity = sh.getString("windValue", "knt");

        /*I prepare the fragments with the data I need*/
        ArrayList<String> days = new ArrayList<String>();
        for (Times aTimesToShow : timesToShow) {
            String date = aTimesToShow.getDate();
            // Dropping the last two characters, which are the hour, leaves a day key, so every
            // hour of the same day yields the same string.
            date = date.substring(0, (date.length()) - 2);
            // The contains check keeps one entry per day, in order of first appearance, so page
            // order follows the order of the forecast list.
            if (!days.contains(date)) {
                days.add(date);
            }
        }
        MyAdapter mAdapter = new MyAdapter(getSupportFragmentManager(), days, timesToShow);
        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // day is taken as an index into days, so it assumes the caller counts days in the same
        // order.
        mPager.setCurrentItem(myPosition);
    }

    /*The fragment I show when tapping on forecasting fragments will contain the forecasts for that day*/
    public static class ArrayListFragment extends ListFragment {

        /**
         * Stores the page index from the arguments, or 1 when there are none; nothing else in this
         * class reads it.
         */
        int mNum;
        private ArrayList<Times> listOfTimes;
        /**
         * Decoded once per fragment and reused for every row; mat is shared the same way and is
         * reset before each use.
         */
        Bitmap bMap = null;
        Matrix mat = null;

        static ArrayListFragment newInstance(int num, List<Times> time) {
            ArrayListFragment f = new ArrayListFragment();

            /*Arguments are supplied as an argument bundle for the fragment*/
            Bundle args = new Bundle();
            args.putInt("num", num);
            args.putParcelableArrayList("time", (ArrayList<? extends Parcelable>) time);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mNum = getArguments() != null ? getArguments().getInt("num") : 1;
            // Each fragment keeps the slots for its own day only, in the same order createItems
            // uses to build its rows.
            listOfTimes = getArguments().getParcelableArrayList("time");

            /*I create bMap here, so I don't have to decode it for every row*/
            bMap = BitmapFactory.decodeResource(getResources(), R.drawable.compass_small);
            mat = new Matrix();

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            /*Here I inflate the fragment*/
            return inflater.inflate(R.layout.fragment_pager_list, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            /*Now I set the listAdapter*/
            setListAdapter(new ArrayAdapter<CustomItem>(getActivity(), R.layout.list_item2, createItems(listOfTimes)) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Rows are recycled: a new view and ViewHolder are made only when convertView
                    // is null, otherwise the cached holder from the tag is reused so the child
                    // lookups run once per view.
                    CustomItem item = getItem(position);
                    View rowView = convertView;
                    ViewHolder holder = null;
                    if (rowView == null) {
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        rowView = inflater.inflate(R.layout.list_item2, null);
                        holder = new ViewHolder();
                        holder.oraView =((TextView) rowView.findViewById(R.id.text_hr));
                        holder.tempView =((TextView) rowView.findViewById(R.id.text_temp));
                        holder.windView =((TextView) rowView.findViewById(R.id.textView1));
                        holder.imgSun = ((ImageView) rowView.findViewById(R.id.img_sun));
                        holder.imgWind = ((ImageView) rowView.findViewById(R.id.wind_rose));
                        rowView.setTag(holder);
                    } else {
                        holder = (ViewHolder) rowView.getTag();
                    }
                    // ora holds two hour digits, so "09" is shown as "09:00".
                    holder.oraView.setText(item.ora+":00");
                    holder.tempView.setText(item.temperatura + " °");
                    //resolve the drawable id from the icon name
                    String temp = item.iconRes;
                    // Looks up the drawable by the name that IconHandler returned, in the app's
                    // own package, so that name must match a drawable resource.
                    int id = getResources().getIdentifier(temp, "drawable", "it.renvania.ccmmma.android");
                    holder.imgSun.setImageDrawable(getResources().getDrawable(id));
                    // The level from IconHandler is applied after the drawable is set, so it picks
                    // the variant in the drawable that was just loaded.
                    holder.imgSun.setImageLevel(item.level);
                    //The wind direction is in degrees,
                    //so I rotate the bitmap with the image of the compass
                    int wnd = Integer.parseInt(listOfTimes.get(position).getWd10());
                    // The matrix is shared by all rows, so it is reset to zero before rotating;
                    // without the reset each row's angle would add to the previous one.
                    mat.setRotate(0);
                    mat.postRotate(wnd);
                    // A fresh rotated copy is made for each row at the full source size, with
                    // filtering on, and bMap itself is left unrotated.
                    Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), mat, true);
                    holder.imgWind.setImageBitmap(bMapRotate);
                    /*This will convert the knots of the wind to others uom*/
                    if (wind_unity.equals("knt")) {
                        holder.windView.setText((item.wind) + " knt");
                    }
                    else if (wind_unity.equals("Km/h")) {
                        // Knots to km/h: 10 knt times 1.852 gives 18.52, and the int cast
                        // truncates it to 18 Km/h.
                        double km = (Double.parseDouble(item.wind)) * 1.852;
                        holder.windView.setText(Integer.toString((int) km) + " Km/h");
                    }
                    return rowView;
                }
            });
        }

        /*When tapping on the a row of forecasting fragment, i will show a dialog with another fragment*/
        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            /*This is the call for the dialogFragment*/
            CustomDialogFragment customDialog = CustomDialogFragment.newInstance(position, listOfTimes);
            // The dialog gets the tapped position together with this day's full slot list, so it
            // can index into that same list.
            customDialog.show(getActivity().getSupportFragmentManager(), "dialog");

        }

        static class ViewHolder {
            public TextView oraView;
            public TextView tempView;
            public TextView windView;
            public ImageView imgSun;
            public ImageView imgWind;
        }

    }

    /*To show hours and various info I use a customItem*/
    private static class CustomItem {
        /**
         * ora is the two-character hour, temperatura the rounded temperature, wind the raw speed
         * string in knots, and iconRes and level come from IconHandler.
         */
        public String ora;
        public String temperatura;
        public String wind;
        public String iconRes;
        public int level;
    }

    /**
     * Builds one CustomItem per Times in input order, so item index and slot index stay aligned.
     * Empty input gives an empty list.
     */
    private static List<CustomItem> createItems(List<Times> infoTime) {
        IconHandler iH = new IconHandler();
        List<CustomItem> items = new ArrayList<CustomItem>();
        for (int i = 0; i < infoTime.size(); i++) {
            String newHr = infoTime.get(i).getDate();
            //The last two characters of the date are the hour
            newHr = newHr.substring(newHr.length() - 2);
            /*Creating the items,and setting them*/
            CustomItem item = new CustomItem();
            item.ora = newHr;
            /*I round the temperature and convert it to String*/
            float temp = Float.parseFloat(infoTime.get(i).getT2c());
            // Math.round rounds half up, so 21.5 becomes "22" and -0.5 becomes "0".
            item.temperatura = Integer.toString(Math.round(temp));
            item.wind = infoTime.get(i).getWs10();
            // Cloud cover is cut to an int before it is handed to IconHandler, so 37.9 becomes 37;
            // rain is passed as a float.
            float cloudy = Float.parseFloat(infoTime.get(i).getClf());
            float rain = Float.parseFloat(infoTime.get(i).getCrh());
            String time = infoTime.get(i).getDate();
            // The same two hour characters are parsed again as a number here, so "09" gives 9.
            int hour = Integer.parseInt(time.substring(time.length() - 2));
            //I give these values to the icon handler
            //so it can send me back the icon name and level
            iH.setCloudy((int) cloudy);
            iH.setRain(rain);
            iH.setHour(hour);
            // setIcon runs after all three setters and before the getters, so the name and level
            // read back belong to this slot. The single handler is reused across loop passes.
            iH.setIcon();
            item.iconRes = iH.getIcon();
            item.level = iH.getLevel();
            //Here we save the items
            items.add(item);

        }

        return items;
    }

    /**
     * Has one page per day key, and each page's title is that key.
     */
    public static class MyAdapter extends FragmentPagerAdapter {
        private ArrayList<String> days;
        private List<Times> times;


        public MyAdapter(FragmentManager fm, ArrayList<String> _days, List<Times> _times) {
            super(fm);
            days = _days;
            times = _times;
        }

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return days.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the day's slot list from scratch by keeping every slot whose date contains
            // the day key. FragmentPagerAdapter calls this only when the page's fragment does not
            // exist yet.
            List<Times> time = new ArrayList<Times>();
            for (Times tmp : times) {
                if (tmp.getDate().contains(days.get(position)))
                    time.add(tmp);
            }
            return ArrayListFragment.newInstance(position, time);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action bar Up button, enabled in onCreate, simply finishes this activity.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                // Returning false lets other handlers deal with menu items this class does not
                // handle.
                return false;

        }
    }
}
