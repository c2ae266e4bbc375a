/*
 * Checks HelpActivity's preferences. Clicking "customPref" and "changelog" must show an
 * AlertDialog with the given title. The "windValue" list must offer knt and Km/h, with knt
 * selected when nothing is stored.
 */
package it.renvania.ccmmma.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void infoAndChangelogOpenTheirDialogsAndTheWindUnitIsOffered() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        for (String[] pref : new String[][] {{"customPref", "Informazioni"}, {"changelog", "Novità"}}) {
            Preference preference = activity.findPreference(pref[0]);
            // The click listener is called directly, with no click through the list view.
            preference.getOnPreferenceClickListener().onPreferenceClick(preference);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(pref[1], shadowOf(dialog).getTitle());
            dialog.dismiss();
        }
        ListPreference wind = (ListPreference) activity.findPreference("windValue");
        assertArrayEquals(new CharSequence[] {"knt", "Km/h"}, wind.getEntryValues());
        // Nothing was stored, so this value comes from the preference's default.
        assertEquals("knt", wind.getValue());
    }
}
