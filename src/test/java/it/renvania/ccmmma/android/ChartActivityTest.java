/*
 * Opens ChartActivity on TestSupport.forecast() and checks the plotted values by reading
 * ChartView's lines and marks. It checks the hourly pages first and then the same pages after the
 * navigation switches to days. A final draw into a bitmap runs onDraw at a real size.
 */
package it.renvania.ccmmma.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {

    /**
     * Moves the pager and idles the main looper so the page's fragment creates its view, then
     * finds the fragment whose title argument matches; it returns null if that view does not
     * exist.
     */
    private static ChartFragment.ChartView chart(ChartActivity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f != null && f.getArguments().getString("title").equals(ChartActivity.charts[page]) && f.getView() != null)
                return (ChartFragment.ChartView) f.getView();
        return null;
    }

    @Test
    public void threeTitledPagesForTheNextHoursAndTheNextDays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class)
                .putExtra("data", TestSupport.forecast());
        ChartActivity activity = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Velocità e direzione del vento", pager.getAdapter().getPageTitle(2));

        ChartFragment.ChartView wind = chart(activity, 2);
        // Two hourly points, both with wind 10 and direction NE.
        assertArrayEquals(new float[] {10, 10}, wind.lines.get(0), 0);
        assertArrayEquals(new String[] {"NE", "NE"}, wind.marks);

        // Navigation item 1 is the day view; after it the temperature page has three lines because
        // ChartFragment adds the minimum only for days.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ChartFragment.ChartView temperature = chart(activity, 1);
        assertEquals(3, temperature.lines.size());
        assertArrayEquals(new float[] {14, 11}, temperature.lines.get(0), 0);
        assertArrayEquals(new float[] {0, 9}, temperature.lines.get(1), 0);
        wind = chart(activity, 2);
        assertArrayEquals(new String[] {"NE", "N"}, wind.marks);
        // Layout gives the view a size before draw; the test passes if onDraw completes without
        // throwing.
        wind.layout(0, 0, 320, 400);
        wind.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
    }
}
