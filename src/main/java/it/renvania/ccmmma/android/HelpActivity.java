/*
 * A help screen built from preference XML, where the "customPref" and "changelog" entries each
 * open a dialog, one with info and one with news, whose OK button closes it. Both dialogs are
 * built once in onCreate and reused on every click.
 */
package it.renvania.ccmmma.android;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;

@TargetApi(9)
public class HelpActivity extends PreferenceActivity
{

	private AlertDialog dialog;
	
	private AlertDialog dialog1;
	
	@TargetApi(9)
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.help);
		
		LayoutInflater infl = getLayoutInflater();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Informazioni")
	       .setView(infl.inflate(R.layout.info_dialog, null))
	       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which)
			{
				// The field is read at click time, after it is assigned below, so the listener
				// sees the built dialog.
				dialog.dismiss();
			}
		});
		
		dialog = builder.create();

		Preference customPref = findPreference("customPref");
		customPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
				@Override
				public boolean onPreferenceClick(Preference preference) {
					dialog.show();
					// Returning true marks the click as handled.
					return true;
				}
			});
		
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("Novità")
	       .setView(infl.inflate(R.layout.changelog_dialog, null))
	       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which)
			{
				dialog1.dismiss();
			}
		});

		dialog1 = builder1.create();

		Preference changelogPref = findPreference("changelog");
		changelogPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
				@Override
				public boolean onPreferenceClick(Preference preference) {
					dialog1.show();
					return true;
				}
			});
	}
}
