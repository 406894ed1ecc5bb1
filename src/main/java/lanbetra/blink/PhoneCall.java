/*
 * Builds the phone-call LED settings screen, attaching a color chooser and a frequency chooser to
 * each of the missed-call and incoming-call checkboxes through MySystem. The screen goes into the
 * static ps so that the static changeState can enable or disable it later, which means changeState
 * works only after onCreate has run.
 */
package lanbetra.blink;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class PhoneCall extends PreferenceActivity {
	public static PreferenceScreen  ps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.phonecall);
		// The checkbox and both its child preferences get this same ItemInfo, and each group gets
		// its own fresh one.
		ItemInfo item=new ItemInfo(PhoneCall.this, 2);
		MySystem
				.getCheckBoxPreference(PhoneCall.this,
						"missedCallEnabled", 
						item,
						this.getResources().getStringArray(
								R.array.missedcall_enabled),
						new Preference[] {
								//add color
								MySystem.getPreference(PhoneCall.this,
										"missedCallLedColor", item,
										getString(R.string.chooseColor),
										Main.colorArray, 1),
								//add frequency
								MySystem.getPreference(PhoneCall.this,
										"missedCallLedFrequency", item,
										getString(R.string.chooseFrequency),
										getResources().getStringArray(
												R.array.color_frequency),
										2) });
		
		item=new ItemInfo(PhoneCall.this, 3);
		MySystem
				.getCheckBoxPreference(PhoneCall.this,
						"IncomingCallLedEnabled", 
						item,
						this.getResources().getStringArray(
								R.array.incoming_enabled),
						new Preference[] {
								//add color
								MySystem.getPreference(PhoneCall.this,
										"IncomingCallLedColor", item,
										getString(R.string.chooseColor),
										Main.colorArray, 1),
								//add frequency
								MySystem.getPreference(PhoneCall.this,
										"IncomingCallLedfrequency", item,
										getString(R.string.chooseFrequency),
										getResources().getStringArray(
												R.array.color_frequency),
										2) });
		// A missing "isEnable" key reads as false, so on first run the whole screen opens
		// disabled.
		boolean flag= BackgroundServices.getSharedPreferences(this).getBoolean("isEnable", false);
 		// This must be assigned before changeState is called, because changeState reads it.
 		ps=PhoneCall.this.getPreferenceScreen();
 		if(!flag)
 			changeState(flag);
	}
	/**
	 * False disables the whole screen; true enables it, then turns off color and frequency under
	 * each unchecked checkbox, e.g. missed call unchecked leaves only its two children disabled.
	 */
	public static void changeState(boolean state) {
		ps.setEnabled(state);

		if(state){
			boolean b=((CheckBoxPreference)ps.findPreference("missedCallEnabled")).isChecked();
			if(!b){
				ps.findPreference("missedCallLedColor").setEnabled(false);
				ps.findPreference("missedCallLedFrequency").setEnabled(false);
			}	
			 b=((CheckBoxPreference)ps.findPreference("IncomingCallLedEnabled")).isChecked();
			if(!b){
				ps.findPreference("IncomingCallLedColor").setEnabled(false);
				ps.findPreference("IncomingCallLedfrequency").setEnabled(false);
			}	
		}
	}

 
}
