/*
 * Opens HoursListActivity with TestSupport.forecast(), title Napoli and day 1, then reads the list
 * fragments inside its pager. There is one page per day and one row per hour. The wind column
 * follows the "windValue" default preference, and tapping a row opens a detail dialog with every
 * field of that hour.
 */
package it.renvania.ccmmma.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HoursListActivityTest {

    /**
     * Each call builds a new activity, so a preference changed in between is read afresh.
     */
    private HoursListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoursListActivity.class)
                .putExtra("prev", TestSupport.forecast()).putExtra("Title", "Napoli").putExtra("day", 1);
        return Robolectric.buildActivity(HoursListActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ListView page(HoursListActivity activity, int day) {
        // The tag is the one FragmentPagerAdapter gives its page fragments; a page is found only
        // once the pager has created it.
        ListFragment list = (ListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + day);
        return list.getListView();
    }

    @Test
    public void onePageADayAndARowAnHour() {
        HoursListActivity activity = open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The day extra chooses the starting page.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Napoli", activity.getSupportActionBar().getTitle());

        ListView list = page(activity, 0);
        // Day 0 has three hours; row 2 is 12:00 with temperature 0 and wind 10 knt.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("12:00", text(row, R.id.text_hr));
        assertEquals("0 °", text(row, R.id.text_temp));
        assertEquals("10 knt", text(row, R.id.textView1));
        assertEquals("13 °", text(list.getAdapter().getView(0, null, list), R.id.text_temp));

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("windValue", "Km/h").commit();
        list = page(open(), 1);
        // With Km/h stored, the new activity shows the first hour of day 1 in Km/h.
        assertEquals("18 Km/h", text(list.getAdapter().getView(0, null, list), R.id.textView1));
    }

    @Test
    public void aTapOnARowShowsThatHoursDetail() {
        HoursListActivity activity = open();
        ListView list = page(activity, 0);
        // Clicking row 1 must add CustomDialogFragment under the tag "dialog"; idling the looper
        // lets that transaction run before the lookup.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View detail = ((CustomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("10 knt", text(detail, R.id.textView1));
        // The detail labels carry their units, and temperature keeps one decimal.
        assertEquals("50 °N", text(detail, R.id.textView2));
        assertEquals("14.4 °C", text(detail, R.id.textView3));
        assertEquals("1013 hPa", text(detail, R.id.textView4));
        assertEquals("30 %", text(detail, R.id.textView5));
        assertEquals("1.5 mm", text(detail, R.id.textView6));
        assertEquals("60 %", text(detail, R.id.textView7));
    }
}
