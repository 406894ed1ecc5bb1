package lanbetra.blink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the app, its settings, its LEDs and the screens that it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class BlinkTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences sp;

	@Before
	public void freshSettings() {
		// ItemInfo keeps the settings of the first app it saw; each test has a new app.
		ItemInfo.spf = null;
		sp = BackgroundServices.getSharedPreferences(app);
	}

	Notification led(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static Intent battery(int level) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the dialog on screen; its listener runs through the main looper. */
	static void press(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Starts the screen that intent names, as Android does. */
	static Activity open(Intent intent) throws Exception {
		Class<?> screen = Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
	}

	Main laterLaunch() {
		sp.edit().putBoolean("isIniColor", false).commit();
		return Robolectric.buildActivity(Main.class).setup().get();
	}
}
