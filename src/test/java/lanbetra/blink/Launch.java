package lanbetra.blink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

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
			if (activity.isFinishing())
				show(next(activity));
		}
	}

	private Activity show(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (closes)" : ""));
		print(activity.getWindow().getDecorView(), "");
		return activity;
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		String name = view.getClass().getSimpleName();
		if (view instanceof TextView)
			System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
		else if (view.getId() != View.NO_ID)
			System.out.println(indent + name + " " + view.getResources().getResourceEntryName(view.getId()));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
