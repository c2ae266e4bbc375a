/*
 * Robolectric tests of the forecast download. Each test serves JSON documents keyed by request
 * path from a local HTTPS server via TestSupport.serve, and the service tests run AccmmmaService
 * once and inspect PREFS_NAME. One test checks the stored list and its front window, one that
 * nothing is requested without a usable first place, and one drives PlacesParser directly on
 * several document shapes. The server is stopped in finally so that a failed assertion does not
 * leave it running.
 */
package it.renvania.ccmmma.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpsServer;

import it.renvania.ccmmma.android.classe.PlacesParser;
import it.renvania.ccmmma.android.classe.Previsioni;
import it.renvania.ccmmma.android.classe.Times;
import it.renvania.ccmmma.android.classe.TimeseriesData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AccmmmaServiceTest {

    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void runService() {
        // Runs the service's intent handling once with an empty intent; the input comes only from
        // the saved preferences.
        Robolectric.buildIntentService(AccmmmaService.class, new Intent()).create().handleIntent();
    }

    @Test
    public void storesTheForecastWithTheNext24HoursInFront() throws Exception {
        // The document's hours are GMT; hour k is shown k hours after the start of the current hour.
        long hour = System.currentTimeMillis() - System.currentTimeMillis() % 3600000;
        // This matches the document's date format and uses GMT, so entry k is k hours from the
        // start of the hour whatever the device's time zone is.
        SimpleDateFormat gmt = new SimpleDateFormat("yyyyMMdd'Z'HH", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder doc = new StringBuilder("{\"place\":{\"id\":\"com1\",\"label\":\"Napoli\",\"runs\":[{\"time\":[");
        // 73 entries, k from -24 to 48, each with t2c equal to k so every entry can be told apart
        // by its temperature; the comma is skipped before the first.
        for (int k = -24; k <= 48; k++)
            doc.append(k > -24 ? "," : "").append("{\"date\":\"").append(gmt.format(hour + k * 3600000L))
                    .append("\",\"t2c\":").append(k).append(",\"wd10\":90,\"ws10\":4,\"clf\":0,\"crh\":0,\"slp\":1010,\"rh2\":50}");
        doc.append("]}]}}");
        HttpsServer server = TestSupport.serve(Collections.singletonMap("/meteo/com1/timeseries", doc.toString()));
        try {
            // Napoli is the only saved place, with identifier com1, which selects the served path.
            prefs(Consts.PREFS_PLACES).edit().putString("items", "[\"Napoli\"]").putString("Napoli", "com1").commit();
            runService();
            // Polls until a forecast has been stored under the place name.
            TestSupport.waitFor(() -> prefs(Consts.PREFS_NAME).contains("Napoli"));
        } finally {
            server.stop(0);
        }
        Previsioni prev = new Gson().fromJson(prefs(Consts.PREFS_NAME).getString("Napoli", ""), Previsioni.class);
        // All 73 entries are kept in the time list, the past ones included.
        assertEquals(73, prev.getTimeslist().size());
        List<String> front = new ArrayList<String>();
        for (Times t : prev.getFront())
            front.add(t.getT2c());
        List<String> expected = new ArrayList<String>();
        // The front is expected to hold k from 0 to 24, 25 entries: the past hours are dropped,
        // and both the current hour and the one 24 hours later are kept.
        for (int k = 0; k <= 24; k++)
            expected.add(Integer.toString(k));
        assertEquals(expected, front);
        // The first front date is the start of the current hour, formatted with Consts.f3.
        assertEquals(Consts.f3.format(hour), prev.getFront().get(0).getDate());
    }

    @Test
    public void noPlaceOrNoIdUnderTheFirstPlaceFetchesNothing() throws Exception {
        HttpsServer server = TestSupport.serve(Collections.<String, String>emptyMap());
        try {
            // The first run has no place at all. Then Roma comes first with no identifier saved,
            // while Napoli has one but is second.
            runService();
            prefs(Consts.PREFS_PLACES).edit().putString("items", "[\"Roma\",\"Napoli\"]").putString("Napoli", "com1").commit();
            runService();
            // The pause gives any request time to reach the server before the count is checked.
            Thread.sleep(500);
            assertEquals(0, TestSupport.hits.get());
            assertTrue(prefs(Consts.PREFS_NAME).getAll().isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void parserReadsEachRunsTimesAndSkipsUnknownKeys() throws Exception {
        Map<String, String> docs = new HashMap<String, String>();
        // This document wraps the place in "timeseries" and adds keys the parser must pass over:
        // an "other" object with its own id, "model", an "extra" array. wd10 comes from an "@wd10"
        // key, and numbers arrive as strings, so 12.5 becomes "12.5".
        docs.put("/meteo/com1/timeseries", "{\"timeseries\":{\"place\":{\"id\":\"com1\",\"other\":{\"id\":\"x\"},\"label\":\"Napoli\"},\"runs\":["
                + "{\"model\":\"a\",\"time\":[{\"date\":\"20261215Z10\",\"t2c\":12.5,\"extra\":[1,2],\"@wd10\":\"90\"},"
                + "{\"date\":\"20261215Z11\",\"ws10\":3}]},"
                + "{\"time\":[{\"date\":\"20261215Z12\",\"clf\":40,\"crh\":\"0.4\",\"rh2\":70,\"slp\":1012.5}]}]}}");
        // A single run as an object: its time array is met inside an object.
        docs.put("/meteo/com2/timeseries", "{\"place\":{\"id\":\"com2\",\"label\":\"Salerno\","
                + "\"runs\":{\"run\":{\"time\":[{\"date\":\"20261215Z13\",\"t2c\":9}],\"model\":\"b\"}}}}");
        HttpsServer server = TestSupport.serve(docs);
        TimeseriesData data;
        TimeseriesData single;
        try {
            // deepParseTime is called directly with the full address, bypassing the service.
            data = new PlacesParser().deepParseTime(Consts.URL1 + "com1/timeseries");
            single = new PlacesParser().deepParseTime(Consts.URL1 + "com2/timeseries");
        } finally {
            server.stop(0);
        }
        // The id stays com1 although the nested "other" object also has an id.
        assertEquals("com1", data.getId());
        assertEquals("Napoli", data.getLabel());
        assertEquals(2, data.getRun().size());
        List<Times> first = data.getRun().get(0).getTime();
        assertEquals(2, first.size());
        assertEquals("12.5", first.get(0).getT2c());
        assertEquals("90", first.get(0).getWd10());
        assertEquals("3", first.get(1).getWs10());
        Times last = data.getRun().get(1).getTime().get(0);
        assertEquals("20261215Z12", last.getDate());
        // crh given as text and slp given as a number are both read as strings.
        assertEquals("0.4", last.getCrh());
        assertEquals("1012.5", last.getSlp());
        assertEquals("Salerno", single.getLabel());
        assertEquals(1, single.getRun().size());
        assertEquals("9", single.getRun().get(0).getTime().get(0).getT2c());
    }
}
