/*
 * Loads and saves one item's enable flag, color name, color int, frequency and threshold in shared
 * preferences, with each key suffixed by the item id. The preferences object is static, so every
 * ItemInfo uses the one fetched by the first constructor call.
 */
package lanbetra.blink;

import android.content.Context;
import android.content.SharedPreferences;

class ItemInfo {
	int id;
	boolean enable;
	String colorName;
	int color;	
	int frequency;
	public int threshold;
	public String  ENABLE = "enable";
	public String COLOR = "color";
	public String FREQUENCY = "frequency";
	public String THRESHOLD = "threshold";
	public String COLORINT = "colorInt";
	public static SharedPreferences spf;
	public ItemInfo(Context context, int id) {
		this.id = id;
		// Key names become per-item; for example, id 3 gives "enable3" and "colorInt3".
		ENABLE += id;
		COLOR += id;
		FREQUENCY += id;
		THRESHOLD += id;
		COLORINT += id;
		if (spf == null)
			spf = BackgroundServices.getSharedPreferences(context);
		// When a key is absent, the defaults are false, an empty name and -1 for each of the three
		// ints.
		enable = spf.getBoolean(ENABLE, false);
		colorName = spf.getString(COLOR, "");
		color = spf.getInt(COLORINT, -1);
		frequency = spf.getInt( FREQUENCY, -1);
		threshold = spf.getInt(THRESHOLD, -1);
	}

	public void saveSettings(String key, String value, int colorValue) {
		colorName = value;
		color = colorValue;
		spf.edit().putInt( COLORINT, colorValue).commit();
		spf.edit().putString(key, value).commit();
	}
	
	/**
	 * Any key other than THRESHOLD updates the frequency field, but the value is still stored
	 * under the key that was passed in.
	 */
	public void saveSettings(String key, int value) {
		if (key.equals(THRESHOLD)) {
			threshold = value;
			spf.edit().putInt( key, value).commit();
		} else {
			frequency = value;
			spf.edit().putInt( key, value).commit();
		}
	}
	
	public void saveSettings(String key, boolean value) {
		enable = value;
		spf.edit().putBoolean(key, value).commit();
	}
}
