/*
 * Robolectric tests of MainActivity using preferences prepared beforehand and a local HTTPS
 * server. A stored forecast must give day cards whose clicks and menu items start the right
 * activities and service, and a rewritten forecast must redraw the cards. With no saved place the
 * places list is fetched, and the chosen place is saved and downloaded. An unreachable list must
 * show a message and store nothing.
 */
package it.renvania.ccmmma.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Two places; placename is listed in the dialog, and identifier is stored under that name.
     */
    private static final String PLACES = "{\"places\":[{\"identifier\":\"com1\",\"placename\":\"Napoli\",\"extended\":\"NA\"},"
            + "{\"identifier\":\"com2\",\"placename\":\"Salerno\",\"extended\":\"SA\"}]}";

    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void storedForecastGivesDayCardsThatOpenTheHoursAndAMenu() {
        // The place and its forecast are stored before the activity is built, so onCreate shows
        // the forecast instead of fetching the list.
        prefs(Consts.PREFS_PLACES).edit().putString("items", "[\"Napoli\"]").putString("Napoli", "com1").commit();
        String json = TestSupport.forecast();
        prefs(Consts.PREFS_NAME).edit().putString("Napoli", json).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Napoli", activity.getSupportActionBar().getTitle());
        LinearLayout days = (LinearLayout) activity.findViewById(R.id.days);
        // The test forecast spans two days, hence two cards.
        assertEquals(2, days.getChildCount());
        // The second card must open the hours screen on day 1.
        days.getChildAt(1).performClick();
        Intent hours = shadowOf(activity).getNextStartedActivity();
        assertEquals(HoursListActivity.class.getName(), hours.getComponent().getClassName());
        assertEquals(json, hours.getStringExtra("prev"));
        assertEquals("Napoli", hours.getStringExtra("Title"));
        assertEquals(1, hours.getIntExtra("day", -1));

        // clickMenuItem goes through onOptionsItemSelected.
        shadowOf(activity).clickMenuItem(R.id.charts);
        assertEquals(json, shadowOf(activity).getNextStartedActivity().getStringExtra("data"));
        shadowOf(activity).clickMenuItem(R.id.info);
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(AccmmmaService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // A new forecast stored by the service redraws the cards.
        prefs(Consts.PREFS_NAME).edit().putString("Napoli", json.replace("mar 15 12 12", "mer 16 12 12")).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, days.getChildCount());
    }

    @Test
    public void withNoPlaceThePickedPlaceIsStoredAndDownloaded() throws Exception {
        HttpsServer server = TestSupport.serve(Collections.singletonMap("/meteo/places", PLACES));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits for PlacesTask's background download to show the dialog.
            TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Salerno", shadowOf(dialog).getItems()[1]);
            // Item 1 is Salerno; because the list was empty, it becomes the only saved place.
            shadowOf(dialog).clickOnItem(1);

            assertEquals("[\"Salerno\"]", prefs(Consts.PREFS_PLACES).getString("items", ""));
            assertEquals("com2", prefs(Consts.PREFS_PLACES).getString("Salerno", ""));
            assertEquals(AccmmmaService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUnreachableListStoresNothing() throws Exception {
        // No path is served, so the places request fails and PlacesTask returns null.
        HttpsServer server = TestSupport.serve(Collections.<String, String>emptyMap());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Elenco delle località non disponibile", ShadowToast.getTextOfLatestToast());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // items stays unset, so the default empty string comes back.
            assertEquals("", prefs(Consts.PREFS_PLACES).getString("items", ""));
        } finally {
            server.stop(0);
        }
    }
}
