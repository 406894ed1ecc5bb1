package lanbetra.blink;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Lights and clears the LED through notifications that carry only lights. A frequency is an index
 * into R.array.color_frequency; -1 (unset) takes the default.
 */
public class AlarmReceiver {
	static final int DEFAULT_FREQUENCY = 2;
	// On and off times in ms for each entry of R.array.color_frequency; 1 on and 0 off stays lit.
	private static final int[] ON_MS = { 200, 500, 500, 1000, 1 };
	private static final int[] OFF_MS = { 200, 500, 2000, 4000, 0 };

	/**
	 * The colour-test LED: color at the default rhythm, under id.
	 */
	public static void addLed(Context context, int id, int color) {
		addLed(context, id, color, DEFAULT_FREQUENCY);
	}

	/**
	 * The test LED of an item: its stored colour and frequency, on the test slot 44.
	 */
	public static void addLed(Context context, int itemId) {
		ItemInfo item = new ItemInfo(context, itemId);
		addLed(context, 44, item.color, item.frequency);
	}

	static void addLed(Context context, int id, int color, int frequency) {
		if (frequency < 0)
			frequency = DEFAULT_FREQUENCY;
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon).build();
		notification.ledARGB = color;
		notification.ledOnMS = ON_MS[frequency];
		notification.ledOffMS = OFF_MS[frequency];
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(id, notification);
	}

	public static void removeLed(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}
}
