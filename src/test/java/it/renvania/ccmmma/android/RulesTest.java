/*
 * Checks three rules against fixed inputs: NextDay folding a day's Times into one CustomItem,
 * IconHandler choosing icon and rain level from cloud, rain and hour, and Consts.getDirection
 * turning degrees into a compass point.
 */
package it.renvania.ccmmma.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import it.renvania.ccmmma.android.classe.CustomItem;
import it.renvania.ccmmma.android.classe.IconHandler;
import it.renvania.ccmmma.android.classe.NextDay;
import it.renvania.ccmmma.android.classe.Previsioni;

import org.junit.Test;


/**
 * The rules that the screens rest on: a day's aggregation, the weather icon and the compass point.
 */
public class RulesTest {

    /**
     * JUnit builds a new instance for each test, so each test parses its own copy of the six-entry
     * forecast.
     */
    private final Previsioni prev = new Gson().fromJson(TestSupport.forecast(), Previsioni.class);

    @Test
    public void nextDayAggregatesADay() {
        // The key matches the three "lun 14 12 .." entries: rain is their sum 0 + 1.5 + 3,
        // coverage the mean of 5, 30 and 85, and the expected whole degrees 0 and 14 come from the
        // lowest -0.5 and the highest 14.4.
        CustomItem day = new NextDay(prev.getTimeslist(), "lun 14 12 ").getAvgItem();
        assertEquals("lun 14 ", day.date);
        assertEquals(4.5f, day.rain, 0.001);
        assertEquals(40f, day.coverage, 0.001);
        assertEquals(1013f, day.pressure, 0.001);
        assertEquals(0f, day.tmpMin, 0);
        assertEquals(14f, day.tmpMax, 0);
        assertEquals("0° / 14°", day.tempMax);
        // Two of three directions fall in 33-55: their mean, and the mean speed of that sector.
        assertEquals("47.0", day.dir);
        assertEquals("10.0", day.pow);
        // The sector across north gives its first sample, not a mean.
        assertEquals("350.0", new NextDay(prev.getTimeslist(), "mar 15 12 ").getAvgItem().dir);

        // A single hour keeps its own values: 14.4 unrounded and the full four-part date.
        CustomItem hour = new NextDay(prev.getTimeslist().get(1)).getItem();
        assertEquals(14.4f, hour.tmpMax, 0.001);
        assertEquals("lun 14 12 11", hour.date);
    }

    /**
     * Joins icon and level so that one assertion checks both; setIcon has to run before either is
     * read.
     */
    private static String icon(int cloudy, float rain, int hour) {
        IconHandler handler = new IconHandler(cloudy, rain, hour);
        handler.setIcon();
        return handler.getIcon() + " " + handler.getLevel();
    }

    @Test
    public void iconHandlerPicksIconAndRainLevel() {
        // The cases pin the boundaries. Cloud 9 is set against 10, 24 against 25 and 79 against
        // 80. For day and night, hours 6 and 18 are set against 5, 19 and 23. For rain, 0.2 is set
        // against 0.3 and 5.9 against 6.
        assertEquals("sunny1 0", icon(9, 5, 6));
        assertEquals("sunny_night1 0", icon(0, 0, 19));
        assertEquals("sole_con_nuvola_1 0", icon(10, 0.2f, 18));
        assertEquals("luna_con_nuvola_1 1", icon(24, 0.3f, 5));
        assertEquals("sole_con_nuvola_2 2", icon(25, 2, 12));
        assertEquals("luna_con_nuvola_3 2", icon(79, 5.9f, 23));
        assertEquals("nuvole_con_pioggia_1 3", icon(80, 6, 12));
        // Below 10 the level is kept from before.
        IconHandler handler = new IconHandler(90, 10, 12);
        handler.setIcon();
        handler.setCloudy(5);
        handler.setIcon();
        assertEquals(3, handler.getLevel());
    }

    @Test
    public void getDirectionGivesSixteenPointsAndNullOutOfRange() {
        // The cases show the switches at 11 and 348; 360, -1 and NaN give null rather than
        // wrapping round.
        assertEquals("N", Consts.getDirection(0));
        assertEquals("N", Consts.getDirection(10.9f));
        assertEquals("NNE", Consts.getDirection(11));
        assertEquals("SSW", Consts.getDirection(200));
        assertEquals("NNW", Consts.getDirection(347.9f));
        assertEquals("N", Consts.getDirection(348));
        assertNull(Consts.getDirection(360));
        assertNull(Consts.getDirection(-1));
        assertNull(Consts.getDirection(Float.NaN));
    }
}
