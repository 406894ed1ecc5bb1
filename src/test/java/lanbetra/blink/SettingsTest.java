/*
 * Tests the preference tabs that Main hosts, checking that taps write the keys BackgroundServices
 * reads and that dialogs preview on LED 44. tab() turns on the master switch, launches Main,
 * selects a tab by index and returns the PreferenceActivity running inside it. click() stands in
 * for a finger on a preference row.
 */
package lanbetra.blink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class SettingsTest extends BlinkTest {
	PreferenceActivity tab(int index) {
		sp.edit().putBoolean("isEnable", true).commit();
		Main main = laterLaunch();
		main.getTabHost().setCurrentTab(index);
		return (PreferenceActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Finds the adapter row whose key matches and fires onItemClick at that position, just as a
	 * tap would; no match means no click. The preference is looked up after the click, so its
	 * title and summary already reflect the change.
	 */
	static Preference click(PreferenceActivity screen, String key) {
		PreferenceScreen preferences = screen.getPreferenceScreen();
		ListAdapter rows = preferences.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (key.equals(((Preference) rows.getItem(i)).getKey()))
				preferences.onItemClick(null, null, i, 0);
		return screen.findPreference(key);
	}

	@Test
	public void enableBoxSwitchesTitleSummaryAndChildren() {
		PreferenceActivity sms = tab(0);
		// Until the box is ticked, its child preferences are disabled.
		assertFalse(sms.findPreference("smsLedColor").isEnabled());
		Preference box = click(sms, "smsLedEnbled");
		String[] titles = app.getResources().getStringArray(R.array.sms_enabled);
		// Entry 0 is the title when on and entry 1 the summary; entry 2 is the title when off.
		assertEquals(titles[0], box.getTitle());
		assertEquals(titles[1], box.getSummary());
		assertTrue(sp.getBoolean("enable0", false));
		assertTrue(sms.findPreference("smsLedFrequency").isEnabled());
		AlarmReceiver.addLed(app, 0, Color.RED);
		click(sms, "smsLedEnbled");
		assertEquals(titles[2], box.getTitle());
		assertFalse(sms.findPreference("smsLedColor").isEnabled());
		// Unticking also removes an LED the item already had lit.
		assertNull(led(0));
	}

	@Test
	public void colourAndRhythmDialogsSaveAndPreviewOnTheTestLed() {
		PreferenceActivity calls = tab(1);
		click(calls, "missedCallEnabled");
		click(calls, "missedCallLedColor");
		assertEquals(6, dialog().getListView().getCount());
		shadowOf(dialog()).clickOnItem(java.util.Arrays.asList(Main.colorArray).indexOf("Red"));
		assertEquals(Color.RED, led(44).ledARGB);
		// Closing with the negative button clears the preview, yet "Red" is still stored, so the
		// choice is saved when the item is clicked.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(led(44));
		assertEquals("Red", sp.getString("color2", ""));

		click(calls, "missedCallLedFrequency");
		assertEquals(AlarmReceiver.DEFAULT_FREQUENCY, dialog().getListView().getCheckedItemPosition());
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(200, led(44).ledOnMS);
		dialog().cancel();
		// The looper must run so the cancel listener clears the preview.
		ShadowLooper.idleMainLooper();
		assertNull(led(44));
		assertEquals(0, sp.getInt("frequency2", -1));
	}

	@Test
	public void batteryThresholdAndNotificationCheckTheBattery() {
		// A sticky broadcast at 30% gives the settings code a current battery level to check
		// against.
		app.sendStickyBroadcast(battery(30));
		PreferenceActivity system = tab(2);
		click(system, "DianChiEnable");
		assertNull(led(4));
		click(system, "batteryNotification");
		assertTrue(sp.getBoolean("batteryNotification", false));
		click(system, "DianchiChufanTiaojian");
		shadowOf(dialog()).clickOnItem(0);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, sp.getInt("threshold4", -1));
		// Item 0 is a threshold that 30% meets, so the LED and the notification appear at once.
		assertNotNull(led(4));
		assertNotNull(led(BackgroundServices.BATTERY_NOTIFICATION));
	}
}
