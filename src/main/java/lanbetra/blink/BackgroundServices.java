package lanbetra.blink;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

/**
 * While "isEnable" is on, lights the LED of each enabled item for its event: 0 SMS, 1 MMS,
 * 2 missed call, 3 incoming call, 4 low battery, 5 low memory. The static helpers keep the
 * settings that ItemInfo and the screens share.
 */
public class BackgroundServices extends Service {
	// The threshold lists that MySystem offers, in percent; a stored threshold indexes them.
	static final int[] BATTERY_THRESHOLDS = { 50, 40, 30, 25, 20, 15, 10, 5 };
	static final int[] MEMORY_THRESHOLDS = { 50, 40, 30, 20, 10, 5 };
	// Memory sends no broadcast, so it is checked at this interval.
	static final long MEMORY_CHECK_MS = 60 * 1000;
	// Ids of the low battery and low memory messages; the LEDs use the item ids.
	static final int BATTERY_NOTIFICATION = 14, MEMORY_NOTIFICATION = 15;

	private BroadcastReceiver receiver;
	private boolean ringing;
	private final Handler handler = new Handler();
	private final Runnable memoryCheck = new Runnable() {
		public void run() {
			updateMem(BackgroundServices.this);
			handler.postDelayed(this, MEMORY_CHECK_MS);
		}
	};

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Stores once the frequency of the six items and the battery and memory thresholds (20% and
	 * 10%). The colour stays unset.
	 */
	public static void iniBlinkData(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		if (sp.contains("frequency0"))
			return;
		SharedPreferences.Editor editor = sp.edit();
		for (int id = 0; id < 6; id++)
			editor.putInt("frequency" + id, AlarmReceiver.DEFAULT_FREQUENCY);
		editor.putInt("threshold4", 4).putInt("threshold5", 4).commit();
	}

	/**
	 * Stores the six preset colours of ChooseColorActivity when no colour is saved yet.
	 */
	public static void ini(Context context) {
		if (!ChooseColorActivity.getColorData(context).isEmpty())
			return;
		int[] names = { R.string.red_name, R.string.green_name, R.string.blue_name,
				R.string.yellow_name, R.string.purple_name, R.string.turquoise_name };
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN };
		for (int i = 0; i < names.length; i++)
			ChooseColorActivity.saveColorData(context, context.getString(names[i]), colors[i]);
	}

	/**
	 * Clears the LEDs of the six items, so that a test colour shows alone.
	 */
	public static void startTest(Context context) {
		for (int id = 0; id < 6; id++)
			AlarmReceiver.removeLed(context, id);
	}

	public static void updateBattery(Context context) {
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null)
			checkBattery(context, battery);
	}

	static void checkBattery(Context context, Intent battery) {
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
				/ battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		checkLevel(context, 4, level, BATTERY_THRESHOLDS, "batteryNotification", "isSendBattery",
				R.string.notification_battery, NotificationActivity.class, BATTERY_NOTIFICATION);
	}

	public static void updateMem(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(info);
		int level = (int) (info.availMem * 100 / info.totalMem);
		checkLevel(context, 5, level, MEMORY_THRESHOLDS, "memoryNotification", "isSendMemory",
				R.string.notification_memory, MemoryNotifitication.class, MEMORY_NOTIFICATION);
	}

	/**
	 * Lights the item's LED while level is below its threshold and clears it otherwise. The
	 * message is sent once, until sendKey is set again.
	 */
	static void checkLevel(Context context, int id, int level, int[] thresholds,
			String notificationKey, String sendKey, int text, Class<?> screen, int notificationId) {
		ItemInfo item = new ItemInfo(context, id);
		int threshold = thresholds[item.threshold];
		if (!item.enable || level >= threshold) {
			AlarmReceiver.removeLed(context, id);
			return;
		}
		AlarmReceiver.addLed(context, id, item.color, item.frequency);
		SharedPreferences sp = getSharedPreferences(context);
		if (sp.getBoolean(notificationKey, false) && sp.getBoolean(sendKey, false)) {
			String contextText = context.getString(text, level, threshold);
			Intent intent = new Intent(context, screen).putExtra("notification_id", notificationId)
					.putExtra("contextText", contextText).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.icon).setAutoCancel(true)
					.setContentTitle(context.getString(R.string.app_name)).setContentText(contextText)
					.setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
							PendingIntent.FLAG_UPDATE_CURRENT)).build();
			((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE))
					.notify(notificationId, notification);
			sp.edit().putBoolean(sendKey, false).commit();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!getSharedPreferences(this).getBoolean("isEnable", false)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					onEvent(intent);
				}
			};
			IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
			filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(receiver, filter);
			registerReceiver(receiver, IntentFilter.create(
					Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION, "application/vnd.wap.mms-message"));
			memoryCheck.run();
		}
		return START_STICKY;
	}

	void onEvent(Intent intent) {
		String action = intent.getAction(), state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
			blink(0);
		} else if (Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION.equals(action)) {
			blink(1);
		} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			checkBattery(this, intent);
		} else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			ringing = true;
			blink(3);
		} else {
			// Answered (off hook) or ended: the ringing stops. Ringing that ends unanswered is a
			// missed call.
			AlarmReceiver.removeLed(this, 3);
			if (ringing && TelephonyManager.EXTRA_STATE_IDLE.equals(state))
				blink(2);
			ringing = false;
		}
	}

	private void blink(int id) {
		ItemInfo item = new ItemInfo(this, id);
		if (item.enable)
			AlarmReceiver.addLed(this, id, item.color, item.frequency);
	}

	@Override
	public void onDestroy() {
		if (receiver != null)
			unregisterReceiver(receiver);
		handler.removeCallbacks(memoryCheck);
		super.onDestroy();
	}
}
