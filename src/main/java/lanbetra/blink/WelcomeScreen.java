/*
 * Shows a welcome image that cycles through four drawables once a second, with a background thread
 * posting messages and a Handler swapping the image. Tapping the image opens ChooseColorActivity
 * and closes this screen, tapping the ad opens a web view intent, and onDestroy ends the loop.
 */
package lanbetra.blink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

public class WelcomeScreen extends Activity
{
	final int []welcomeId={R.drawable.welcome_blue,R.drawable.welcome_green,R.drawable.welcome_red,R.drawable.welcome_yellow};
	private int index=0;
	/**
	 * Volatile so the worker thread sees the false written by onDestroy on the main thread and
	 * exits its loop.
	 */
	private volatile boolean running=true;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        
        ImageView imageView=(ImageView)this.findViewById(R.id.imageView);
        
        imageView.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
        		startActivity(new Intent(WelcomeScreen.this,ChooseColorActivity.class));
        		// Finishing drops the welcome screen, so Back from the next screen does not return
        		// here.
        		WelcomeScreen.this.finish();
        	}
        });
        
        //广告页
        ImageView imageView_ad=(ImageView)this.findViewById(R.id.ad);
        imageView_ad.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {	
        		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://promo.example")));			 
        	}
        	
        	
        });
        //切换图片
        Thread t=new Thread(){
        	// Loops until onDestroy. Each pass posts a redraw and advances index, and with four frames
        	// it wraps from 3 back to 0.
        	public void run() {
        		
        		while(running){
        			h.sendEmptyMessage(0);
        			index=(index+1)%welcomeId.length;
        			try {
						sleep(1000);
					} catch (InterruptedException e) {
						 
					}
        		}
        	};
        	// This field initializer runs when the Thread is constructed inside onCreate on the
        	// main thread, so the Handler binds to the main looper and may safely touch imageView.
        	private Handler h = new Handler(){
        		public void handleMessage(Message msg) {
        			imageView.setImageResource(welcomeId[index]);
        			imageView.invalidate();
        		};
        	};
        	
        };
        t.start();
    } 

    @Override
    protected void onDestroy()
    {
        running=false;
        super.onDestroy();
    }
}
