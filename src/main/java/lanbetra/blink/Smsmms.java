/*
 * Builds the SMS and MMS LED settings screen, where each enable checkbox gets a color chooser and
 * a frequency chooser through MySystem. The screen is kept in the static ps so that changeState,
 * which needs onCreate to have run first, can switch the whole screen on or off later.
 */
package lanbetra.blink;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import java.util.Hashtable;

public class Smsmms extends PreferenceActivity {
 
	public static PreferenceScreen  ps;
	 
	static Hashtable<String, Integer> colorData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.smsmms);
		// The SMS checkbox and its two children share this ItemInfo, and the MMS group gets its
		// own new one.
		ItemInfo item =new ItemInfo(this,0);
		MySystem
				.getCheckBoxPreference(this,
						"smsLedEnbled", 
						item,//0
						this.getResources().getStringArray(R.array.sms_enabled),
						new Preference[] {
								//add color
								MySystem.getPreference(this,
										"smsLedColor", item,
										getString(R.string.chooseColor),
										Main.colorArray, 1),
								//add frequency
								MySystem.getPreference(this,
										"smsLedFrequency", item,
										getString(R.string.chooseFrequency),
										getResources().getStringArray(
												R.array.color_frequency),
										2) });		
		
		 item =new ItemInfo(this,1);
		MySystem
				.getCheckBoxPreference(this,
						"mmsLedEnabled", 
						item,//1
						this.getResources().getStringArray(R.array.mms_enabled),
						new Preference[] {
								//add color
								MySystem.getPreference(this,
										"mmsLedColor", item,
										getString(R.string.chooseColor),
										Main.colorArray, 1),
								//add frequency
								MySystem.getPreference(this,
										"mmsLedFrequency", item,
										getString(R.string.chooseFrequency),
										getResources().getStringArray(
												R.array.color_frequency),
										2) });		
		// When the key is absent the default false applies, and the screen starts disabled.
		boolean flag= BackgroundServices.getSharedPreferences(this).getBoolean("isEnable", false);
 		// ps has to be set before the changeState call below, since that method reads it.
 		ps=Smsmms.this.getPreferenceScreen();
 		if(!flag)
 			changeState(flag);
	}
	/**
	 * False greys out everything; true enables the screen but keeps color and frequency disabled
	 * under each unchecked checkbox, e.g. "smsLedEnbled" unchecked with MMS checked disables only
	 * smsLedColor and smsLedFrequency.
	 */
	public static void changeState(boolean state) {
		ps.setEnabled(state);

		if(state){
			boolean b=((CheckBoxPreference)ps.findPreference("smsLedEnbled")).isChecked();
			if(!b){
					ps.findPreference("smsLedColor").setEnabled(false);
					ps.findPreference("smsLedFrequency").setEnabled(false);
			}	
			 b=((CheckBoxPreference)ps.findPreference("mmsLedEnabled")).isChecked();
			if(!b){
				ps.findPreference("mmsLedColor").setEnabled(false);
				ps.findPreference("mmsLedFrequency").setEnabled(false);
			}	
		}
	}
 
}
