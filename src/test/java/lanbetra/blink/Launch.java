/*
 * Launches the app twice through the package's launch intent and prints the visible view tree of
 * each screen it opens. With fresh settings, the first launch can close at once after starting
 * another screen, so the screen it started is shown in its place.
 */
package lanbetra.blink;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: launches the app twice as Android does, through the manifest's
 * launcher intent, and prints what each screen shows.
 */
public class Launch extends BlinkTest {
	@Test
	public void start() throws Exception {
		for (int launch = 1; launch <= 2; launch++) {
			Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity activity = show(launcher);
			// A screen that finishes during setup has handed over to the activity it started, so
			// that one is opened and printed too.
			if (activity.isFinishing())
				show(next(activity));
		}
	}

	private Activity show(Intent intent) throws Exception {
		Activity activity = open(intent);
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closes)" : ""));
		print(activity.getWindow().getDecorView(), "");
		return activity;
	}

	private static void print(View view, String indent) {
		// Hidden views and everything under them are left out.
		if (view.getVisibility() != View.VISIBLE)
			return;
		String name = view.getClass().getSimpleName();
		// Text views print their text; other views print their resource entry name, and only when
		// they have an id.
		if (view instanceof TextView)
			System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
		else if (view.getId() != View.NO_ID)
			System.out.println(indent + name + " " + view.getResources().getResourceEntryName(view.getId()));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
