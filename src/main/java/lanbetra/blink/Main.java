/*
 * Runs the app's main tabbed screen. The first launch only opens the welcome screen. Later
 * launches load the blink and color data and build three tabs. A button switches the blink service
 * on and off and stores that state under "isEnable". The static colorArray and colorData are
 * filled here and read later by MySystem when it builds its color choices. The options menu opens
 * an about dialog, the LED test color chooser, the app list, or an update check.
 */
package lanbetra.blink;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.pontiflex.mobile.sdk.AdManagerFactory;
import com.pontiflex.mobile.sdk.IAdManager;

import lanbetra.applist.AppListActivity;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class Main extends TabActivity {

	/**
	 * Holds the keys of colorData in the map's iteration order, which is not sorted. MySystem
	 * reads it as its list of color choices, so iniColorData must run before the system tab is
	 * created.
	 */
	static String[] colorArray;
	static Hashtable<String, Integer> colorData;

	/**
	 * Copies the color-name keys into a new array of the map's size. Each slot's color value is
	 * logged in hex.
	 */
	public static void iniColorData(Context context) {
		colorData = ChooseColorActivity.getColorData(context);
		Iterator<String> iterator = colorData.keySet().iterator();
		colorArray = new String[colorData.size()];
		// count advances in step with the iterator, so slots 0 to size-1 are each filled once. For
		// example, three colors fill indices 0, 1 and 2.
		for (int count = 0; iterator.hasNext(); count++) {
			colorArray[count] = iterator.next();
			Log.d("w", Integer.toHexString(ChooseColorActivity.getColorInt(
					context, colorArray[count])));
		}
	}

	/**
	 * True only when the last network location geocodes to country code "US". With no known
	 * location, no address for it or an IOException the code stays empty and the result is false.
	 */
	public boolean isUs() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);          
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		double latitude = 0.0;
		double longitude = 0.0;
		Geocoder gc;
		String countryCode = "";
		if (location != null) {
			try {
				gc = new Geocoder(this);
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// Up to five addresses are requested, but only the first one's country code is
				// used.
				List<Address> listAddress = gc.getFromLocation(latitude, longitude, 5);
				if (listAddress != null && !listAddress.isEmpty())
					countryCode = listAddress.get(0).getCountryCode();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return countryCode.equals("US");
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "isIniColor" flag reads as true, so the first launch goes to WelcomeScreen.
		// The flag is then stored as false so later launches take the else branch, and finish()
		// removes Main from the back stack.
		if (BackgroundServices.getSharedPreferences(this).getBoolean(
				"isIniColor", true)) {
			startActivity(new Intent(Main.this, WelcomeScreen.class));
			BackgroundServices.getSharedPreferences(this).edit().putBoolean(
					"isIniColor", false).commit();
			this.finish();
		} else {
			BackgroundServices.iniBlinkData(this);
			// The window feature must be requested before setContentView, or the platform throws.
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			setContentView(R.layout.main);
			//regist pontiflex
			if (isUs()) {
				// The ad manager is registered in ad hoc mode without requiring registration, and
				// only when isUs() returns true.
				IAdManager registrationManager = AdManagerFactory.createInstance(getApplication());
				registrationManager.setRegistrationRequired(false);
				registrationManager.setRegistrationMode(IAdManager.RegistrationMode.RegistrationAdHoc);
				registrationManager.startRegistrationActivity();
			}
			BackgroundServices.ini(this);
			// Must run before the tabs are added, because MySystem.onCreate reads Main.colorArray
			// when the system tab is built.
			iniColorData(this);
			
			// The tabs are added in a fixed order: index 0 is Smsmms, 1 is PhoneCall and 2 is
			// MySystem. The click handler's switch relies on these indices.
			TabHost tabHost = getTabHost();
			tabHost.addTab(tabHost.newTabSpec("").setIndicator(getString(R.string.sms_mms),
					getResources().getDrawable(R.drawable.mms)).setContent(new Intent(this, Smsmms.class)));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator(getString(R.string.phone_call),
					getResources().getDrawable(R.drawable.phone)).setContent(new Intent(this, PhoneCall.class)));
			tabHost.addTab(tabHost.newTabSpec("").setIndicator(getString(R.string.system),
					getResources().getDrawable(R.drawable.setting)).setContent(new Intent(this,MySystem.class)));
			tabHost.setCurrentTab(0);

			final Button button = (Button) findViewById(R.id.isBlink);
			Log.d("w", BackgroundServices.getSharedPreferences(this).getBoolean("isEnable", false) + "");
			// Restores the button from the stored "isEnable" value, which defaults to false. When
			// it is enabled, the service is started again.
			if (BackgroundServices.getSharedPreferences(this).getBoolean("isEnable", false)) {
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.green));
				button.setText(R.string.blink_on);
				startService(new Intent(this, BackgroundServices.class));
			} else {
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.red));
				button.setText(R.string.blink_off);
			}
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The new state is the negation of the stored preference, not of the button's
					// text, so the preference is the source of truth.
					boolean isEnable = !BackgroundServices.getSharedPreferences(Main.this).getBoolean("isEnable", false);
					if (isEnable) {
						button.setBackgroundDrawable(getResources().getDrawable(R.drawable.green));
						button.setText(R.string.blink_on);
						button.invalidate();
						// Enabling sets both "isSendBattery" and "isSendMemory" to true before the
						// service starts.
						BackgroundServices.getSharedPreferences(Main.this).edit().putBoolean("isSendBattery", true).commit();
						BackgroundServices.getSharedPreferences(Main.this).edit().putBoolean("isSendMemory", true).commit();
						startService(new Intent(Main.this,BackgroundServices.class));
					} else {
						button.setBackgroundDrawable(getResources().getDrawable(R.drawable.red));
						button.setText(R.string.blink_off);
						button.invalidate();
						stopService(new Intent(Main.this, BackgroundServices.class));
						// Disabling stops the service first and then calls startTest.
						BackgroundServices.startTest(Main.this);
					}
					BackgroundServices.getSharedPreferences(Main.this).edit().putBoolean("isEnable", isEnable).commit();
					// Only the tab currently shown gets the new state. For example, with tab 2
					// showing, MySystem.changeState(isEnable) enables or disables its whole
					// preference screen, and the other tabs are not called.
					switch (tabHost.getCurrentTab()) {
					case 0:
						Smsmms.changeState(isEnable);
						return;
					case 1:
						PhoneCall.changeState(isEnable);
						return;
					case 2:
						MySystem.changeState(isEnable);
						return;
					default:
						return;
					}
				}
			});
			AppListActivity.bootCheckNewVersion(this);
			AppListActivity.autoUpdataAppList(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("w", BackgroundServices.getSharedPreferences(this).getBoolean("isEnable", false) + "");
	}
	
	/**
	 * Each item id here matches a case in onOptionsItemSelected: 3 more apps, 4 update check, 2
	 * LED test, 0 about. All items have order 0, so they appear in the order they are added.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 3, 0, R.string.morapps)
				.setIcon(android.R.drawable.ic_menu_gallery)
				.setAlphabeticShortcut('M');
		menu.add(Menu.NONE, 4, 0, R.string.checkfoUpdate)
				.setIcon(android.R.drawable.ic_menu_manage)
				.setAlphabeticShortcut('C');
		menu.add(Menu.NONE, 2, 0, R.string.ledtest)
				.setIcon(android.R.drawable.ic_menu_edit)
				.setAlphabeticShortcut('E');
		menu.add(Menu.NONE, 0, 0, R.string.about)
				.setIcon(android.R.drawable.ic_menu_info_details)
				.setAlphabeticShortcut('A');
		return true;
	}

	/**
	 * Returns true for every id, including ids with no matching case.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			new AlertDialog.Builder(this)
					.setTitle(R.string.about)
					.setMessage(R.string.about_content)
					.setNeutralButton(
							R.string.homePage,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri
													.parse("http://www.app-homepage.example")));
								}
							})
					.setNegativeButton(R.string.close,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			break;
		case 2:
			// The LED test opens the color chooser and closes Main.
			startActivity(new Intent(this, ChooseColorActivity.class));
			finish();
			break;
		case 3:
			startActivity(new Intent(this, AppListActivity.class));
			break;
		case 4:
			AppListActivity.checkNewVersion(this);
			break;
		}
		return true;
	}
}
