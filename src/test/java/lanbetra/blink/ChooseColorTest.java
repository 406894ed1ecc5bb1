/*
 * Drives ChooseColorActivity through its swatches, the SaveColorNameDialog that each swatch opens,
 * the name rules for saving, and the tab of saved colours with its tap, rename and delete actions.
 * The helpers type a name and press the dialog's save button, or read the message of the latest
 * alert. LED checks use slot 44, the test slot that AlarmReceiver lights for a colour under test.
 */
package lanbetra.blink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import lanbetra.blink.other.SaveColorNameDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ChooseColorTest extends BlinkTest {
	ChooseColorActivity screen = Robolectric.buildActivity(ChooseColorActivity.class).setup().get();

	SaveColorNameDialog saveDialog() {
		return (SaveColorNameDialog) ShadowDialog.getLatestDialog();
	}

	static void save(SaveColorNameDialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.editText)).setText(name);
		// button1 is the save button; the tests read its outcome from message().
		dialog.findViewById(R.id.button1).performClick();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	@Test
	public void swatchOpensSaveDialogWithItsTestLed() {
		screen.findViewById(R.id.turquoise).performClick();
		assertTrue(saveDialog().isShowing());
		// The turquoise swatch lights the test LED in Color.CYAN while its dialog is open, and
		// button2 closes the dialog and clears that LED.
		assertEquals(Color.CYAN, led(44).ledARGB);
		saveDialog().findViewById(R.id.button2).performClick();
		assertFalse(saveDialog().isShowing());
		assertNull(led(44));
	}

	@Test
	public void helpAndColoursButtons() {
		screen.findViewById(R.id.testButton).performClick();
		assertEquals(app.getString(R.string.test_guide), shadowOf(dialog()).getTitle());
		screen.findViewById(R.id.colorsButton).performClick();
		assertEquals(ColorPickerActivity.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void saveNameRules() {
		screen.findViewById(R.id.red).performClick();
		SaveColorNameDialog red = saveDialog();
		// Save starts disabled; ticking the checkbox enables it and shows the name field.
		assertFalse(red.findViewById(R.id.button1).isEnabled());
		red.findViewById(R.id.checkBox).performClick();
		assertEquals(View.VISIBLE, red.findViewById(R.id.editText).getVisibility());
		// An empty name is refused with the name_null message.
		save(red, "");
		assertEquals(app.getString(R.string.name_null), message());
		save(red, "Red");
		// A valid name stores the colour under that name and clears the test LED.
		assertEquals(Color.RED, ChooseColorActivity.getColorInt(app, "Red"));
		assertEquals(app.getString(R.string.successs), message());
		assertNull(led(44));
		screen.findViewById(R.id.blue).performClick();
		SaveColorNameDialog blue = saveDialog();
		blue.findViewById(R.id.checkBox).performClick();
		// A name already in use is refused with name_used, and the dialog stays open for another
		// try.
		save(blue, "Red");
		assertEquals(app.getString(R.string.name_used), message());
		assertTrue(blue.isShowing());
		blue.findViewById(R.id.textView2).performClick();
		assertEquals(app.getString(R.string.test_guide), shadowOf(dialog()).getTitle());
	}

	@Test
	public void savedColoursListSortedTapLightsLongPressRenamesAndDeletes() {
		// Saved as "b" and then "a", so "a" coming first in the list shows the list is sorted by
		// name.
		ChooseColorActivity.saveColorData(app, "b", Color.BLUE);
		ChooseColorActivity.saveColorData(app, "a", Color.GREEN);
		screen.getTabHost().setCurrentTab(1);
		ListView list = screen.findViewById(R.id.listView);
		shadowOf(list).populateItems();
		assertEquals("a", ((TextView) list.getChildAt(0).findViewById(R.id.color_name)).getText());
		// Position 1 is "b", so tapping it lights Color.BLUE, and the negative button clears the
		// LED.
		shadowOf(list).performItemClick(1);
		assertEquals(Color.BLUE, led(44).ledARGB);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(led(44));

		// Long-press item 0 renames: saving "c" moves the blue colour to the new name and removes
		// "b".
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1));
		shadowOf(dialog()).clickOnItem(0);
		save(saveDialog(), "c");
		assertEquals(Color.BLUE, ChooseColorActivity.getColorInt(app, "c"));
		assertFalse(ChooseColorActivity.getColorData(app).containsKey("b"));

		// Long-press item 1 deletes, and the neutral button confirms it.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(dialog()).clickOnItem(1);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(ChooseColorActivity.getColorData(app).containsKey("a"));
	}

	@Test
	public void buttonAndBackReturnToMain() {
		screen.getTabHost().setCurrentTab(1);
		screen.findViewById(R.id.button).performClick();
		assertEquals(Main.class.getName(), next(screen).getComponent().getClassName());
		// Back does the same as the button: it starts Main and finishes this screen.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Main.class.getName(), next(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
