/*
 * Shows the forecast stored for the current place as day cards and offers refresh, charts, place
 * choice and help from the menu. Two preference files are used. PREFS_PLACES holds "items", a JSON
 * list of place names with the current one first, plus each name's identifier under that name.
 * PREFS_NAME holds each place's forecast JSON under its name. Choosing a place rewrites
 * PREFS_PLACES and starts AccmmmaService, and whatever the service then stores in PREFS_NAME
 * redraws the screen through the listener.
 */
package it.renvania.ccmmma.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.renvania.ccmmma.android.classe.NextDay;
import it.renvania.ccmmma.android.classe.PlaceObject;
import it.renvania.ccmmma.android.classe.PlacesList;
import it.renvania.ccmmma.android.classe.Previsioni;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Home screen: the stored forecast of the first saved place, one card a day, redrawn when the
 * service stores a new one. With no place saved it opens the places list (Consts.SEARCH_DIALOG).
 */
public class MainActivity extends ActionBarActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Forecast JSON per place name, watched by this activity.
     */
    private SharedPreferences settings;
    /**
     * The ordered place list and the identifier for each place name.
     */
    private SharedPreferences sharedPlaces;
    /**
     * The last downloaded place list. PlacesTask sets it before showing the dialog, and
     * onCreateDialog reads it; it is null until a download succeeds.
     */
    private List<PlaceObject> places;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = getSharedPreferences(Consts.PREFS_NAME, Context.MODE_PRIVATE);
        sharedPlaces = getSharedPreferences(Consts.PREFS_PLACES, Context.MODE_PRIVATE);
        // Registered for the activity's whole life and removed in onDestroy; a change to any key,
        // not only the current place's, triggers a redraw.
        settings.registerOnSharedPreferenceChangeListener(this);
        if (getPlaces().isEmpty())
            searchPlaces();
        else
            showForecast();
    }

    @Override
    protected void onDestroy() {
        settings.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        showForecast();
    }

    /**
     * The saved place names, the current one first, as AccmmmaService reads them.
     */
    private List<String> getPlaces() {
        List<String> list = new ArrayList<String>();
        // An empty default means no list has been saved yet, and that gives an empty list.
        String json = sharedPlaces.getString("items", "");
        if (json.length() > 0) {
            Type type = new TypeToken<List<String>>(){}.getType();
            // The parsed names are copied into a new ArrayList that callers can change, which
            // choosePlace does.
            list.addAll(new Gson().<List<String>>fromJson(json, type));
        }
        return list;
    }

    private void showForecast() {
        // This needs at least one saved place, because get(0) on an empty list throws.
        final String place = getPlaces().get(0);
        getSupportActionBar().setTitle(place);
        LinearLayout days = (LinearLayout) findViewById(R.id.days);
        // The old cards and subtitle are cleared before the lookup, so a place with no stored
        // forecast shows an empty screen instead of the previous place's days.
        days.removeAllViews();
        getSupportActionBar().setSubtitle(null);
        final String json = settings.getString(place, "");
        if (json.length() == 0)
            return;
        Previsioni prev = new Gson().fromJson(json, Previsioni.class);
        getSupportActionBar().setSubtitle("Aggiornato: " + Consts.f4.format(new Date(prev.getCurrentTime())));
        List<String> keys = NextDay.getDays(prev.getTimeslist());
        for (int i = 0; i < keys.size(); i++) {
            // The card's position is copied to a final for the listener; HoursListActivity uses it
            // as its starting page.
            final int day = i;
            View card = new NextDay(this, prev.getTimeslist(), keys.get(i)).getView();
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent hours = new Intent(MainActivity.this, HoursListActivity.class);
                    // The whole forecast JSON is passed on, so the hours screen parses it itself.
                    hours.putExtra("prev", json);
                    hours.putExtra("Title", place);
                    hours.putExtra("day", day);
                    startActivity(hours);
                }
            });
            days.addView(card);
        }
    }

    private void searchPlaces() {
        if (Consts.isOnline(this))
            new PlacesTask().execute();
        else
            Toast.makeText(this, "Connessione non disponibile", Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts the chosen place first, stores its identifier under its name and downloads its forecast.
     */
    private void choosePlace(PlaceObject place) {
        List<String> items = getPlaces();
        // Removing before inserting at 0 moves a place that is already saved to the front instead
        // of listing it twice: choosing Napoli from [Roma, Napoli] gives [Napoli, Roma].
        items.remove(place.getPlacename());
        items.add(0, place.getPlacename());
        // commit writes synchronously, so the service started just after reads the new first place
        // and its identifier.
        sharedPlaces.edit()
                .putString("items", new Gson().toJson(items))
                .putString(place.getPlacename(), place.getIdentifier())
                .commit();
        // This shows the new name and whatever forecast is already stored; the service's later
        // write redraws it through the listener.
        showForecast();
        startService(new Intent(this, AccmmmaService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for unknown items lets the framework handle them.
        boolean take = true;
        // Refresh and charts do nothing until a place is saved.
        boolean placed = !getPlaces().isEmpty();
        switch (item.getItemId()) {
            case R.id.refresh:
                if (placed)
                    startService(new Intent(this, AccmmmaService.class));
                break;
            case R.id.charts:
                // Charts open only when a forecast is stored for the current place.
                String json = placed ? settings.getString(getPlaces().get(0), "") : "";
                if (json.length() > 0)
                    startActivity(new Intent(this, ChartActivity.class).putExtra("data", json));
                break;
            case R.id.places:
                searchPlaces();
                break;
            case R.id.info:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            default:
                take = false;
        }
        return take;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != Consts.SEARCH_DIALOG)
            return super.onCreateDialog(id);
        // The names follow the order of places, so index which in the click handler picks the same
        // place.
        String[] names = new String[places.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = places.get(i).getPlacename();
        return new AlertDialog.Builder(this)
                .setTitle("Scegli la località")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choosePlace(places.get(which));
                    }
                })
                .create();
    }

    /**
     * Reads the places list off the main thread; a list that can't be had gives null and a message.
     */
    private class PlacesTask extends AsyncTask<Void, Void, PlacesList> {

        @Override
        protected PlacesList doInBackground(Void... params) {
            try {
                // The connection attempt gives up after 30 seconds.
                HttpsURLConnection con = (HttpsURLConnection) new URL(Consts.URL1 + "places").openConnection();
                con.setConnectTimeout(30000);
                Reader reader = new InputStreamReader(con.getInputStream(), "UTF-8");
                try {
                    // The reader is closed even when parsing throws. Any network, HTTP or parse
                    // exception is printed and turned into null.
                    return new Gson().fromJson(reader, PlacesList.class);
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(PlacesList result) {
            if (result == null || result.getPlaces() == null) {
                Toast.makeText(MainActivity.this, "Elenco delle località non disponibile", Toast.LENGTH_SHORT).show();
                return;
            }
            places = result.getPlaces();
            // Removing the managed dialog first makes onCreateDialog run again with the new list,
            // instead of reusing a dialog built from an earlier download.
            removeDialog(Consts.SEARCH_DIALOG);
            showDialog(Consts.SEARCH_DIALOG);
        }
    }
}
