/*
 * Robolectric tests drive BackgroundServices by broadcasting SMS, MMS, phone-state and battery
 * intents, then check which LED notifications are posted or removed. From the assertions, item ids
 * are 0 SMS, 1 MMS, 2 missed call, 3 ringing, 4 battery and 5 memory, while 44 is left alone. on()
 * writes the master switch and each chosen item into shared preferences and then starts the
 * service, so it must run before send(). send() drains the main looper so the service's receivers
 * have acted before a test asserts.
 */
package lanbetra.blink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

public class ServiceTest extends BlinkTest {
	ServiceController<BackgroundServices> service;

	void on(int... items) {
		sp.edit().putBoolean("isEnable", true).commit();
		BackgroundServices.iniBlinkData(app);
		for (int id : items)
			sp.edit().putBoolean("enable" + id, true).putInt("colorInt" + id, Color.GREEN).commit();
		// At 50% free, the memory check run when the service starts finds nothing low, so LED 5
		// stays off until a test lowers it.
		memory(50);
		service = Robolectric.buildService(BackgroundServices.class).create().startCommand(0, 1);
	}

	void send(Intent intent) {
		app.sendBroadcast(intent);
		// sendBroadcast only queues delivery, so the looper must run before receivers fire.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * With totalMem 1000, availMem is percentFree × 10, so memory(5) gives 50 of 1000, which is 5%
	 * and shows as "5%" in the notification text.
	 */
	void memory(int percentFree) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.totalMem = 1000;
		info.availMem = percentFree * 10;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}

	static Intent call(String state) {
		return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
	}

	/** Opens the screen that a tap on the message notification starts. */
	Activity tap(int notification) throws Exception {
		// The content intent is a PendingIntent, and the Intent it wraps is the screen to open.
		return open(shadowOf(led(notification).contentIntent).getSavedIntent());
	}

	@Test
	public void smsAndMmsLightTheirLedsWhenOn() {
		on(0);
		send(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		assertEquals(Color.GREEN, led(0).ledARGB);
		assertEquals(2000, led(0).ledOffMS);
		Intent mms = new Intent(Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION).setType("application/vnd.wap.mms-message");
		send(mms);
		assertNull(led(1));
		// The service reads enable1 when the broadcast arrives, not at start, so turning it on
		// later takes effect.
		sp.edit().putBoolean("enable1", true).commit();
		send(mms);
		assertNotNull(led(1));
		// Once the service is destroyed, an SMS no longer lights LED 0.
		service.destroy();
		AlarmReceiver.removeLed(app, 0);
		send(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		assertNull(led(0));
	}

	@Test
	public void ringingLightsAndUnansweredRingingIsAMissedCall() {
		on(2, 3);
		send(call(TelephonyManager.EXTRA_STATE_RINGING));
		assertNotNull(led(3));
		// Answering clears the ringing LED, and the following IDLE does not count as a missed
		// call.
		send(call(TelephonyManager.EXTRA_STATE_OFFHOOK));
		assertNull(led(3));
		send(call(TelephonyManager.EXTRA_STATE_IDLE));
		assertNull(led(2));
		send(call(TelephonyManager.EXTRA_STATE_RINGING));
		// Ringing straight to IDLE is unanswered, so LED 3 goes out and LED 2 lights.
		send(call(TelephonyManager.EXTRA_STATE_IDLE));
		assertNull(led(3));
		assertEquals(Color.GREEN, led(2).ledARGB);
	}

	@Test
	public void lowBatteryLightsAndNotifiesOnce() throws Exception {
		sp.edit().putBoolean("isSendBattery", true).commit();
		on(4);
		send(battery(25));
		assertNull(led(4));
		// 25% does not light LED 4 but 15% does, so the trigger level lies between them.
		send(battery(15));
		assertNotNull(led(4));
		assertNull(led(BackgroundServices.BATTERY_NOTIFICATION));
		sp.edit().putBoolean("batteryNotification", true).commit();
		send(battery(15));
		// After the notification is sent, isSendBattery is cleared, which is why 10% later
		// notifies nothing.
		assertFalse(sp.getBoolean("isSendBattery", true));
		Activity screen = tap(BackgroundServices.BATTERY_NOTIFICATION);
		assertNull(led(BackgroundServices.BATTERY_NOTIFICATION));
		assertTrue(((TextView) screen.findViewById(R.id.notificitonContent)).getText().toString().contains("15%"));
		screen.findViewById(R.id.ok).performClick();
		assertTrue(screen.isFinishing());
		send(battery(10));
		assertNull(led(BackgroundServices.BATTERY_NOTIFICATION));
		// 20% is above the trigger level, so LED 4 goes out.
		send(battery(20));
		assertNull(led(4));
	}

	@Test
	public void lowMemoryIsCheckedAtIntervalsAndNotifies() throws Exception {
		sp.edit().putBoolean("memoryNotification", true).putBoolean("isSendMemory", true).commit();
		on(5);
		assertNull(led(5));
		memory(5);
		// Advancing the clock by one check interval makes the periodic memory check run and see 5%
		// free.
		ShadowLooper.idleMainLooper(BackgroundServices.MEMORY_CHECK_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertNotNull(led(5));
		Activity screen = tap(BackgroundServices.MEMORY_NOTIFICATION);
		assertTrue(((TextView) screen.findViewById(R.id.notificitonContent)).getText().toString().contains("5%"));
		screen.findViewById(R.id.go).performClick();
		assertEquals(Main.class.getName(), next(screen).getComponent().getClassName());
		sp.edit().putBoolean("enable5", false).commit();
		BackgroundServices.updateMem(app);
		assertNull(led(5));
	}

	@Test
	public void startTestClearsTheItemLedsOnly() {
		for (int id : new int[] { 0, 3, 5, 44 })
			AlarmReceiver.addLed(app, id, Color.RED);
		BackgroundServices.startTest(app);
		assertNull(led(0));
		assertNull(led(5));
		assertNotNull(led(44));
	}

	@Test
	public void bootStartsTheServiceWhichStopsItselfWhenOff() {
		new OpenBroadcast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(BackgroundServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		sp.edit().putBoolean("enable0", true).commit();
		BackgroundServices off = Robolectric.buildService(BackgroundServices.class).create().startCommand(0, 1).get();
		// isEnable was never set, so the service stops itself even though enable0 is on.
		assertTrue(shadowOf(off).isStoppedBySelf());
		send(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		assertNull(led(0));
	}
}
