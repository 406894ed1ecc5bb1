/*
 * Starts BackgroundServices each time this receiver gets a broadcast, whatever its action.
 */
package lanbetra.blink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context,BackgroundServices.class));
	}

}
