/*
 * Opened from a notification. It cancels the notification whose id is in the "notification_id"
 * extra (default 0) and logs that id with the message. It then shows the "contextText" extra with
 * a left icon. The OK button only closes the screen, and the go button closes it and starts Main.
 */
package lanbetra.blink;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class NotificationActivity extends Activity {
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
		
		Intent intent =this.getIntent();
		nm.cancel(intent.getIntExtra("notification_id", 0));
		Log.d("w",intent.getIntExtra("notification_id", 0)+"        "+ intent.getStringExtra("contextText")+"\n");
		
		// The feature is requested before setContentView, as the platform requires, and its
		// drawable is set afterwards.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.n);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
		Button buttonok = (Button) findViewById(R.id.ok);
		buttonok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NotificationActivity.this.finish(); 	
			}
		});	
		Button buttongo = (Button) findViewById(R.id.go);
		buttongo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NotificationActivity.this.finish(); 
				Intent startMain = new Intent(NotificationActivity.this,Main.class);
				startActivity(startMain);
			}
		});	
		TextView details = (TextView) findViewById(R.id.notificitonContent);
		// A missing "contextText" extra is shown as the text "null".
		details.setText( intent.getStringExtra("contextText")+"\n");
		
	}
}
