/*
 * Builds the battery and memory alert settings from an XML preference resource. Each group has a
 * master checkbox tied to an ItemInfo (id 4 for battery, 5 for memory) and four children: a
 * notification checkbox, a threshold, a color and a frequency. Tapping a child opens a
 * single-choice dialog that saves to the ItemInfo and previews the LED through AlarmReceiver.
 * Closing the dialog refreshes that group in BackgroundServices. The static ps lets Main switch
 * the whole screen on or off.
 */
package lanbetra.blink;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * 
 * class : MySystem
 * description: display the setting for battery and memory
 */

public class MySystem extends PreferenceActivity{
	
	/**
	 * Set in onCreate. changeState dereferences it, so changeState requires this activity to have
	 * been created first.
	 */
	public static PreferenceScreen ps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.systrem);
		
		ItemInfo battery = new ItemInfo(this,4);
		// The children array is built before the outer call runs, so each child gets its listener
		// first. The master checkbox then sets their enabled state from item.enable.
		getCheckBoxPreference(MySystem.this,"DianChiEnable",battery,getResources().getStringArray(R.array.battery_enabled),new Preference[]{
				getCheckBoxPreference(MySystem.this,"batteryNotification"),
				getPreference(MySystem.this,"DianchiChufanTiaojian",battery,getString(R.string.pleaseSelect),
						new String[]{"50%","40%","30%","25%","20%","15%","10%","5%"},0),
				getPreference(MySystem.this,"dainChiColor",battery,getString(R.string.chooseColor),Main.colorArray,1),
				getPreference(MySystem.this,"dainChiFrequency",battery,getString(R.string.chooseFrequency),getResources().getStringArray(R.array.color_frequency),2)
		});
		
		ItemInfo memory = new ItemInfo(this,5);
		getCheckBoxPreference(MySystem.this,"neiCunEnabled",memory,getResources().getStringArray(R.array.memory_enabled),new Preference[]{
				getCheckBoxPreference(MySystem.this,"memoryNotification"),
				getPreference(MySystem.this,"neicunChuFaTianjian",memory,getString(R.string.pleaseSelect),new String[]{"50%","40%","30%","20%","10%","5%"},0),
				getPreference(MySystem.this,"neiCunColor",memory,getString(R.string.chooseColor),Main.colorArray,1),
				getPreference(MySystem.this,"neiCunfrequency",memory,getString(R.string.chooseFrequency),getResources().getStringArray(R.array.color_frequency),2)
		});
		
		// Disables the whole screen only when the global switch is off. When it is on, the
		// per-group states set above stay as they are.
		boolean boolEn = BackgroundServices.getSharedPreferences(this).getBoolean("isEnable", false);
		ps = getPreferenceScreen();
		if(!boolEn){
			ps.setEnabled(boolEn);
		}
	}
	
	/**
	 * Enabling the screen also re-enables every child. For that reason, the four children of any
	 * group whose master checkbox is unchecked are disabled again here.
	 */
	public static void changeState(boolean boolEn){
		
		ps.setEnabled(boolEn);
		if(boolEn){
			boolean  batteryChecked = ((CheckBoxPreference)ps.findPreference("DianChiEnable")).isChecked();
			if(!batteryChecked){
				ps.findPreference("batteryNotification").setEnabled(false);
				ps.findPreference("DianchiChufanTiaojian").setEnabled(false);
				ps.findPreference("dainChiColor").setEnabled(false);
				ps.findPreference("dainChiFrequency").setEnabled(false);
			}
			boolean  memoryChecked = ((CheckBoxPreference)ps.findPreference("neiCunEnabled")).isChecked();
			if(!memoryChecked){
				ps.findPreference("memoryNotification").setEnabled(false);
				ps.findPreference("neicunChuFaTianjian").setEnabled(false);
				ps.findPreference("neiCunColor").setEnabled(false);
				ps.findPreference("neiCunfrequency").setEnabled(false);
			}
		}
	}
	
	// type: 0 = threshold, 1 = color, 2 = frequency
	public static Preference getPreference(final PreferenceActivity activity, String preferenceName,final ItemInfo item,final String title
			,final String[] choiceItem, final int type){
		final Preference preference = activity.findPreference(preferenceName);
		preference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			// This field is shared by the single-choice listener and the OK button of each dialog.
			// It is reset to the preselected index each time the preference is clicked.
			int choice=-1;
			public boolean onPreferenceClick(Preference clicked) {
				BackgroundServices.startTest(activity);
				int which=-1;
				switch(type){
				// which is the preselected row. For color, it is found by a linear search for the
				// stored color name and stays -1 if no name matches, so no row is checked.
				case 0:
					which=item.threshold;
					break;
				case 1:
					for(int count=0;count<choiceItem.length;count++){
						if(item.colorName.equals(choiceItem[count])){
							which=count;
							break;
						}
					}
					// Opening the color or frequency dialog starts an LED preview for this item.
					AlarmReceiver.addLed(activity, item.id);
					break;
				case 2:
					which=item.frequency;
					AlarmReceiver.addLed(activity, item.id);
					break;
				default:
				}
				choice=which;
				new AlertDialog.Builder(activity)
						.setTitle(title)
						.setSingleChoiceItems(choiceItem, which,
								new DialogInterface.OnClickListener() {
									// Every tap saves at once, so the selection persists even if
									// the dialog is then cancelled. OK saves the same value again.
									public void onClick(DialogInterface dialog,	int whichButton) {
										choice = whichButton;
										switch (type) {
										case 0:
											item.saveSettings(item.THRESHOLD,choice);
											if(item.id ==4){
												BackgroundServices.getSharedPreferences(activity).edit().putBoolean("isSendBattery", true).commit();
											}else if(item.id ==5){
												BackgroundServices.getSharedPreferences(activity).edit().putBoolean("isSendMemory", true).commit();
											}
											break;
										case 1:
											// A color is saved both by its name and by its int
											// value, which is looked up in Main.colorData.
											item.saveSettings(item.COLOR,choiceItem[choice],Main.colorData.get(choiceItem[choice]));
											AlarmReceiver.addLed(activity, item.id);
											break;
										case 2:
											item.saveSettings(item.FREQUENCY,choice);
											AlarmReceiver.addLed(activity, item.id);
											break;
										}
									}
							
								})
						.setNegativeButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// A choice of -1 means nothing was preselected and nothing
										// was tapped, so nothing is saved.
										if (choice != -1) {
											switch (type) {
											case 0:
												item.saveSettings(item.THRESHOLD,choice);
												break;
											case 1:
												item.saveSettings(item.COLOR,choiceItem[choice],Main.colorData.get(choiceItem[choice]));
												break;
											case 2:
												item.saveSettings(item.FREQUENCY,choice);
												break;
											}
										}
										// OK and cancel both remove LED 44 and refresh the battery
										// or memory state according to the item id.
										AlarmReceiver.removeLed(activity, 44);
										
										if(item.id ==4){
											BackgroundServices.updateBattery(activity);
										}else if(item.id ==5){
											BackgroundServices.updateMem(activity);
										}
										
									}
								})
						.setOnCancelListener(new OnCancelListener(){
							public void onCancel(DialogInterface dialog) {
								AlarmReceiver.removeLed(activity, 44);
								if(item.id ==4){
									BackgroundServices.updateBattery(activity);
								}else if(item.id ==5){
									BackgroundServices.updateMem(activity);
								}
							}
						}).show();
				// Returning false lets the preference's default click handling run as well.
				return false;
			}
		});
		return preference;
	}
	
	/**
	 * Binds a plain checkbox to the shared preference of the same key, which defaults to false.
	 * Each click writes the checkbox's new state under that key.
	 */
	public static Preference getCheckBoxPreference(final PreferenceActivity activity,final String key){
		final CheckBoxPreference checkBoxPreference = (CheckBoxPreference)activity.findPreference(key);
		boolean isChecked = BackgroundServices.getSharedPreferences(activity).getBoolean(key,false);	
		checkBoxPreference.setChecked(isChecked);
		checkBoxPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				BackgroundServices.getSharedPreferences(activity).edit().putBoolean(key, checkBoxPreference.isChecked()).commit();
				return false;
			}
		});
		return checkBoxPreference;
	}
	
	
	/**
	 * Binds a master checkbox to item.enable and sets each child's enabled state from it.
	 */
	public static void getCheckBoxPreference(final PreferenceActivity activity,final String key,final ItemInfo item,final String[] title,final Preference[] children){
		final CheckBoxPreference checkBoxPreference = (CheckBoxPreference)activity.findPreference(key);
		checkBoxPreference.setChecked(item.enable);
		dealCheckBox(activity,checkBoxPreference, title, item);
		for(Preference child:children){
			child.setEnabled(item.enable);
		}
		checkBoxPreference.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			
			public boolean onPreferenceClick(Preference clicked) {
				// A click saves the new enable value and updates the title and summary. It then
				// sets the group's "isSend" flag and refreshes the group. Finally, the children
				// follow the saved value.
				item.saveSettings(item.ENABLE,checkBoxPreference.isChecked());
				dealCheckBox(activity,checkBoxPreference,title,item);
				if(item.id ==4){
					BackgroundServices.getSharedPreferences(activity).edit().putBoolean("isSendBattery", true).commit();
					BackgroundServices.updateBattery(activity);
				}else if(item.id ==5){
					BackgroundServices.getSharedPreferences(activity).edit().putBoolean("isSendMemory", true).commit();
					BackgroundServices.updateMem(activity);
				}
				for(Preference child:children){
					child.setEnabled(item.enable);
				}
				return false;
			}
		});
	}
	
	/**
	 * The title array needs at least four entries: entries 0 and 1 are the checked title and
	 * summary, and entries 2 and 3 are the unchecked ones. Unchecking also removes this item's
	 * LED.
	 */
	public static void dealCheckBox(PreferenceActivity activity,CheckBoxPreference checkBoxPreference,String[] title,ItemInfo item){
		if(checkBoxPreference.isChecked()){
			checkBoxPreference.setTitle(title[0]);
			checkBoxPreference.setSummary(title[1]);
		}else{
			AlarmReceiver.removeLed(activity, item.id);
			checkBoxPreference.setTitle(title[2]);
			checkBoxPreference.setSummary(title[3]);
		}
	}
}
