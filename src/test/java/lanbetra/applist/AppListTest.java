package lanbetra.applist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import lanbetra.blink.BackgroundServices;
import lanbetra.blink.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Runs the app-list jobs against a server of the test's own, at the manifest's address. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Keys are request paths with the leading slash, e.g. "/applist.properties".
	 */
	Map<String, String> files = new HashMap<String, String>();
	HttpServer server;

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext("/", exchange -> {
			String file = files.get(exchange.getRequestURI().getPath());
			byte[] body = file == null ? new byte[0] : file.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer there is no body, which covers both a 404 and an
			// empty file.
			exchange.sendResponseHeaders(file == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	static void await(BooleanSupplier done) throws Exception {
		// Polls for at most 100 × 50 ms, about 5 s, idling the main looper each round so that
		// posted Runnables such as showVersion get to run.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	Activity checkForUpdate() {
		// With isIniColor false, Main takes the later-launch path instead of closing for the
		// welcome screen.
		BackgroundServices.getSharedPreferences(app).edit().putBoolean("isIniColor", false).commit();
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(main).clickMenuItem(4);
		return main;
	}

	@Test
	public void moreAppsShowsTheFetchedListAndOpensAnApp() throws Exception {
		// The file lists Torch before Alarm and includes a comment line, so the assertions below
		// show the names are sorted and the comment is dropped.
		files.put("/applist.properties", "# the maker's apps\nTorch=http://apps.example/torch\nAlarm=http://apps.example/alarm\n");
		AppListActivity.autoUpdataAppList(app);
		await(() -> app.getSharedPreferences("applist", 0).contains("list"));
		AppListActivity screen = Robolectric.buildActivity(AppListActivity.class).setup().get();
		ListView list = screen.getListView();
		assertEquals("Alarm", list.getItemAtPosition(0));
		// Position 1 after sorting is Torch, so its address is the one that gets opened.
		shadowOf(list).performItemClick(1);
		assertEquals("http://apps.example/torch", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void newerVersionOffersTheUpdateSameVersionIsUpToDate() throws Exception {
		// A versionCode of 2 is above the installed code, while the 1 used further down is not.
		files.put("/lanbetra.blink.properties", "versionCode=2\nurl=http://apps.example/blink\n");
		Activity main = checkForUpdate();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's listener runs through the main looper, so it is idled before the started
		// activity is read.
		ShadowLooper.idleMainLooper();
		Intent update = shadowOf(main).getNextStartedActivity();
		assertEquals("http://apps.example/blink", update.getDataString());

		files.put("/lanbetra.blink.properties", "versionCode=1\nurl=http://apps.example/blink\n");
		checkForUpdate();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("This is the latest version.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerSaysSo() throws Exception {
		// Stopping the server first makes the connection fail, so showVersion receives null and
		// shows its toast.
		server.stop(0);
		checkForUpdate();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The update server can't be reached.", ShadowToast.getTextOfLatestToast());
	}
}
