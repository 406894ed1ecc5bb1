/*
 * Reaches ColorPickerActivity's views by their position in the layout: the wheel, a group of three
 * hex fields, each the second child of its row, and a row of buttons. Touches are sent at points
 * measured from the wheel's centre, and the results are read from the fields, the wheel's centre
 * paint and the test LED 44.
 */
package lanbetra.blink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import lanbetra.blink.other.ColorPickerView;
import lanbetra.blink.other.SaveColorNameDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ColorPickerTest extends BlinkTest {
	ColorPickerActivity screen = Robolectric.buildActivity(ColorPickerActivity.class).setup().get();
	ViewGroup layout = (ViewGroup) screen.findViewById(android.R.id.content);
	ViewGroup main = (ViewGroup) layout.getChildAt(0);
	/**
	 * These child indexes follow the layout order; they break if views are added or moved.
	 */
	ColorPickerView wheel = (ColorPickerView) main.getChildAt(1);
	ViewGroup fields = (ViewGroup) main.getChildAt(2);
	ViewGroup buttons = (ViewGroup) main.getChildAt(3);

	EditText field(int index) {
		return (EditText) ((ViewGroup) fields.getChildAt(index)).getChildAt(1);
	}

	/**
	 * Joins the three two-digit fields, e.g. "FF0000" for pure red.
	 */
	String fields() {
		return "" + field(0).getText() + field(1).getText() + field(2).getText();
	}

	void touch(int action, float x, float y) {
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void ringFillsFieldsCentreTapOpensSaveDialog() {
		// The view is 200dp wide with a 32dp ring, so the ring spans 0.68c to c from the centre,
		// and 0.85c lands in its middle.
		float c = wheel.getMeasuredWidth() / 2f, ring = c * 0.85f;
		// The point right of centre has angle 0, which is hue 0 and gives red "FF0000".
		touch(MotionEvent.ACTION_DOWN, c + ring, c);
		assertEquals("FF0000", fields());
		// Straight below the centre, screen y is positive, so atan2 gives 90° and a hue that is no
		// longer red.
		touch(MotionEvent.ACTION_MOVE, c, c + ring);
		touch(MotionEvent.ACTION_UP, c, c + ring);
		String bottom = fields();
		assertNotEquals("FF0000", bottom);
		assertEquals(Color.parseColor("#" + bottom), wheel.mCenterPaint.getColor());
		assertNull(ShadowDialog.getLatestDialog());
		// A tap that starts and ends on the centre reports the centre colour, which opens the save
		// dialog and lights it on LED 44.
		touch(MotionEvent.ACTION_DOWN, c, c);
		touch(MotionEvent.ACTION_UP, c, c);
		assertTrue(ShadowDialog.getLatestDialog() instanceof SaveColorNameDialog);
		assertEquals(Color.parseColor("#" + bottom), led(44).ledARGB);
	}

	@Test
	public void typedHexRepaintsCentreTestOpensSaveOrError() {
		// A single digit "8" in the green field gives green 0x08 while red and blue stay FF, hence
		// 0xFFFF08FF.
		field(1).setText("8");
		assertEquals(0xFFFF08FF, wheel.mCenterPaint.getColor());
		buttons.getChildAt(0).performClick();
		assertEquals(0xFFFF08FF, led(44).ledARGB);
		// Hex that cannot be parsed leaves the centre unchanged, and the test button then shows
		// the colour-value error dialog.
		field(2).setText("ZZ");
		assertEquals(0xFFFF08FF, wheel.mCenterPaint.getColor());
		buttons.getChildAt(0).performClick();
		assertEquals(app.getString(R.string.colorvalueerr_title), shadowOf(dialog()).getTitle());
		buttons.getChildAt(1).performClick();
		assertTrue(screen.isFinishing());
	}
}
