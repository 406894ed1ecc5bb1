/*
 * Checks Main and WelcomeScreen: the first launch, the welcome frames and taps, the tabs and blink
 * switch, the menu entries, and whether ad registration runs in the US only. That last check uses
 * CountryGeocoder, a Robolectric shadow that answers every location with the country code a test
 * sets. laterLaunch from BlinkTest skips the first-launch path.
 */
package lanbetra.blink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class MainTest extends BlinkTest {
	@Test
	public void firstLaunchShowsWelcomeAndCloses() {
		// With fresh settings, Main starts WelcomeScreen and finishes.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(WelcomeScreen.class.getName(), next(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void welcomeFramesChangeAndTapsOpenTestAndAd() throws Exception {
		ActivityController<WelcomeScreen> controller = Robolectric.buildActivity(WelcomeScreen.class).setup();
		WelcomeScreen welcome = controller.get();
		ImageView picture = welcome.findViewById(R.id.imageView);
		// Waits 1.5 s so the frame thread can move on, then idles the main looper so the frame
		// change posted to it is applied.
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertNotEquals(R.drawable.welcome_blue, shadowOf(picture.getDrawable()).getCreatedFromResId());
		welcome.findViewById(R.id.ad).performClick();
		assertEquals("http://promo.example", next(welcome).getDataString());
		picture.performClick();
		assertEquals(ChooseColorActivity.class.getName(), next(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		controller.destroy();
		// After destroy, any thread of a class nested in WelcomeScreen must end within 2 s.
		for (Thread frames : Thread.getAllStackTraces().keySet())
			if (frames.getClass().getEnclosingClass() == WelcomeScreen.class) {
				frames.join(2000);
				assertFalse(frames.isAlive());
			}
	}

	@Test
	public void laterLaunchShowsTabsAndSwitch() {
		Main main = laterLaunch();
		assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof Smsmms);
		assertEquals(6, Main.colorArray.length);
		Button button = main.findViewById(R.id.isBlink);
		assertEquals(app.getString(R.string.blink_off), button.getText());
	}

	@Test
	public void switchStartsAndStopsTheServiceAndFreesTheTab() {
		Main main = laterLaunch();
		Button button = main.findViewById(R.id.isBlink);
		// The first click stores isEnable, enables Smsmms.ps and starts BackgroundServices.
		button.performClick();
		assertTrue(sp.getBoolean("isEnable", false));
		assertTrue(Smsmms.ps.isEnabled());
		assertEquals(BackgroundServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Lights LED 0 so that the second click can be seen clearing it when blinking is switched
		// off.
		AlarmReceiver.addLed(app, 0, 0xFFFF0000);
		button.performClick();
		assertEquals(app.getString(R.string.blink_off), button.getText());
		assertFalse(Smsmms.ps.isEnabled());
		assertNotNull(shadowOf(app).getNextStoppedService());
		assertNull(led(0));
	}

	@Test
	public void menuOpensAboutTestAndMoreApps() {
		Main main = laterLaunch();
		// Menu item 0 opens the about dialog, and its neutral button starts a view intent.
		shadowOf((Activity) main).clickMenuItem(0);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(Intent.ACTION_VIEW, next(main).getAction());
		shadowOf((Activity) main).clickMenuItem(3);
		assertEquals("lanbetra.applist.AppListActivity", next(main).getComponent().getClassName());
		// Item 2 opens the colour screen and also finishes Main.
		shadowOf((Activity) main).clickMenuItem(2);
		assertEquals(ChooseColorActivity.class.getName(), next(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	/** Geocodes every location to the country that a test sets. */
	@Implements(Geocoder.class)
	public static class CountryGeocoder {
		/**
		 * Static, so it holds whatever value the last test set; null makes getFromLocation return
		 * an empty list.
		 */
		static String country;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			if (country == null)
				return Collections.emptyList();
			Address address = new Address(Locale.US);
			address.setCountryCode(country);
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = CountryGeocoder.class)
	public void adRegistrationOnlyInTheUs() {
		Main main = laterLaunch();
		// Without a last known location the answer is false before any geocoding happens.
		assertFalse(main.isUs());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
		CountryGeocoder.country = null;
		assertFalse(main.isUs());
		CountryGeocoder.country = "FR";
		assertFalse(main.isUs());
		CountryGeocoder.country = "US";
		assertTrue(main.isUs());
		// With the country set to "US", a later launch stays open rather than finishing.
		assertFalse(Robolectric.buildActivity(Main.class).setup().get().isFinishing());
	}
}
