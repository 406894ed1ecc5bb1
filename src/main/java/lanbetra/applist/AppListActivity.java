/*
 * Shows a sorted list of app names and opens the address of a tapped one, and checks for a newer
 * version of the running package. Both read key=value text fetched on worker threads from the
 * server address in the manifest meta-data. autoUpdataAppList stores the fetched list in the
 * "applist" preferences under "list", and onCreate reads only that stored copy, so the screen
 * shows names only after some earlier fetch succeeded. checkVersion posts its result to the main
 * looper, where showVersion takes a null result to mean the fetch failed.
 */
package lanbetra.applist;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * The maker's other apps and the update check, both from the app-list server whose address is the
 * manifest meta-data "lanbetra.applist.server". The server serves applist.properties (app name =
 * address) and, for each package, <package>.properties (versionCode and url).
 */
public class AppListActivity extends ListActivity {
	/**
	 * Maps each shown name to its address; onListItemClick looks the tapped name up here, so it
	 * must stay the same Properties the adapter's names came from.
	 */
	private Properties apps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list fetched last by autoUpdataAppList.
		apps = load(getSharedPreferences("applist", MODE_PRIVATE).getString("list", ""));
		// Properties has no order, so the names are copied and sorted; an empty or missing stored
		// list gives an empty screen.
		List<String> names = new ArrayList<String>(apps.stringPropertyNames());
		Collections.sort(names);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String name = (String) l.getItemAtPosition(position);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.getProperty(name))));
	}

	/**
	 * Fetches the list off the UI thread and keeps it for the screen; a failed fetch keeps the
	 * last list.
	 */
	public static void autoUpdataAppList(final Context context) {
		// Android refuses network access on the main thread, so the fetch runs on its own thread.
		new Thread() {
			public void run() {
				try {
					String list = fetch(context, "applist.properties");
					// Reached only after a whole fetch succeeds; commit writes synchronously,
					// which is harmless on this worker thread.
					context.getSharedPreferences("applist", MODE_PRIVATE).edit().putString("list", list).commit();
				} catch (Exception e) {
					Log.d("applist", "app list not fetched: " + e);
				}
			}
		}.start();
	}

	public static void checkNewVersion(Context context) {
		// Not silent, so an unreachable server and an up-to-date version are both reported by a
		// toast.
		checkVersion(context, false);
	}

	/**
	 * The check at launch: says nothing unless a newer version exists.
	 */
	public static void bootCheckNewVersion(Context context) {
		checkVersion(context, true);
	}

	private static void checkVersion(final Context context, final boolean silent) {
		new Thread() {
			public void run() {
				// Stays null when the fetch fails, which is how showVersion tells failure apart.
				Properties version = null;
				try {
					version = load(fetch(context, context.getPackageName() + ".properties"));
				} catch (Exception e) {
					Log.d("applist", "version not fetched: " + e);
				}
				// Copied into a final local so the anonymous Runnable can capture it.
				final Properties latest = version;
				// Dialogs and toasts must be created on the UI thread, so showVersion is posted to
				// the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						showVersion(context, latest, silent);
					}
				});
			}
		}.start();
	}

	private static void showVersion(final Context context, Properties latest, boolean silent) {
		if (latest == null) {
			if (!silent)
				Toast.makeText(context, "The update server can't be reached.", Toast.LENGTH_LONG).show();
			return;
		}
		int installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Without the installed version there is nothing to compare, so nothing is shown.
			return;
		}
		// Read before the dialog is built so the button listener can capture it.
		final String url = latest.getProperty("url");
		// Compared as integers after trimming spaces: a server versionCode of 2 against an
		// installed 1 offers the update, while 1 against 1 gives the toast unless silent.
		if (Integer.parseInt(latest.getProperty("versionCode").trim()) > installed) {
			new AlertDialog.Builder(context).setTitle("New version")
					.setMessage("A newer version is available. Update now?")
					.setPositiveButton("Update", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					}).setNegativeButton("Later", null).show();
		} else if (!silent) {
			Toast.makeText(context, "This is the latest version.", Toast.LENGTH_LONG).show();
		}
	}

	private static String fetch(Context context, String file) throws Exception {
		String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("lanbetra.applist.server");
		URLConnection connection = new URL(server + file).openConnection();
		// Each timeout is 10 s, so a stalled server ends in an exception that the calling thread
		// logs.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		StringBuilder text = new StringBuilder();
		try {
			// Lines are rejoined with '\n' whatever endings the server sent, which Properties.load
			// accepts.
			for (String line; (line = reader.readLine()) != null;)
				text.append(line).append('\n');
		} finally {
			// Closed in finally so a read error still releases the connection stream.
			reader.close();
		}
		return text.toString();
	}

	/**
	 * Parses key=value text; an empty string gives empty Properties, which onCreate relies on
	 * before any fetch.
	 */
	private static Properties load(String text) {
		Properties properties = new Properties();
		try {
			properties.load(new StringReader(text));
		} catch (java.io.IOException e) {
			// a StringReader does not fail
		}
		return properties;
	}
}
