/*
 * Lets the user build a color on a ColorPickerView or by typing two-digit hex red, green and blue
 * values, then hands the result to SaveColorNameDialog with an empty name. The layout is built in
 * code by getLayout, which also creates the three EditText fields the other methods read. Picker
 * moves update the fields through updateRGB, and typing in the fields updates the picker's center
 * preview through onTextChanged. isSelectColor stops the first path from triggering the second.
 */
package lanbetra.blink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import lanbetra.blink.other.ColorPickerView;
import lanbetra.blink.other.OnColorChangedListener;
import lanbetra.blink.other.SaveColorNameDialog;

public class ColorPickerActivity extends Activity implements
		DialogInterface.OnCancelListener, TextWatcher {

	private ColorPickerView picker;
	private EditText red, green, blue;

	/**
	 * colorChanged fires when a color is chosen and opens the save dialog. colorChanging fires
	 * while the selection moves and only copies the color into the fields.
	 */
	OnColorChangedListener colorListener = new OnColorChangedListener() {
		public void colorChanged(int color) {
			mCurrentColor = color;

			new SaveColorNameDialog(ColorPickerActivity.this, "", color);
		}

		public void colorChanging(int color) {
			Log.d("w", Integer.toHexString(color));
			// The flag is raised around updateRGB because setText on the fields calls
			// onTextChanged, which would otherwise push the color back into the picker.
			isSelectColor = true;
			updateRGB(color);
			isSelectColor = false;
		}

	};

	/**
	 * Starting color of the picker. White matches the "FF" default given to all three fields.
	 */
	private int mCurrentColor = Color.WHITE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayout());
	}

	/**
	 * Expects the eight-digit ARGB hex string and skips the alpha pair. For example, 0xFF3366CC
	 * gives "FF3366CC", which fills R, G and B with "33", "66" and "CC".
	 */
	public void updateRGB(int color) {
		String colorString = Integer.toHexString(color).toUpperCase();
		red.setText(colorString.substring(2, 4));
		green.setText(colorString.substring(4, 6));
		blue.setText(colorString.substring(6, 8));
		red.invalidate();
		green.invalidate();
		blue.invalidate();
	}
	
	/**
	 * Turns off LED id 44, the same id ChooseColorActivity lights for its previews.
	 */
	public void onCancel(DialogInterface dialog) {
		AlarmReceiver.removeLed(this, 44);

	}

	/**
	 * Full width with weight 1. The spacers, the RGB columns and the buttons all share it, so each
	 * group splits its row evenly.
	 */
	LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT, 1);

	public LinearLayout getLayout() {
		LinearLayout mainView = new LinearLayout(this);
		mainView.setMinimumWidth(300);

		// Empty views added before and after the content act as weighted spacers.
		TextView t = new TextView(this);
		mainView.addView(t, params);

		mainView.setOrientation(LinearLayout.VERTICAL);

		mainView.setGravity(Gravity.CENTER_HORIZONTAL);
		picker = new ColorPickerView(this, colorListener, mCurrentColor);

		mainView.addView(picker);

		LinearLayout rgb = new LinearLayout(this);
		rgb.setPadding(10, 0, 0, 10);
		rgb.setOrientation(LinearLayout.HORIZONTAL);
		rgb.addView(getView(0, "FF"), params);
		rgb.addView(getView(1, "FF"), params);
		rgb.addView(getView(2, "FF"), params);

		mainView.addView(rgb);

		LinearLayout buttonlayout = new LinearLayout(this);
		buttonlayout.setPadding(10, 0, 10, 0);
		buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
		Button test = new Button(this);
		test.setText(R.string.test);

		test.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// getColor pads any missing digits. Non-hex text makes parseColor throw, and
					// the error dialog is shown instead.
					int colorValue = Color.parseColor("#" + getColor(red)
							+ getColor(green) + getColor(blue));

					new SaveColorNameDialog(ColorPickerActivity.this, "", colorValue);
				} catch (Exception e) {
					new AlertDialog.Builder(ColorPickerActivity.this)
							.setTitle(R.string.colorvalueerr_title)
							.setMessage(R.string.colorvalueerr)
							.setNeutralButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
				}
			}
		});
		Button cancel = new Button(this);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ColorPickerActivity.this.finish();
			}
		});

		buttonlayout.addView(test, params);
		buttonlayout.addView(cancel, params);
		mainView.addView(buttonlayout);

		t = new TextView(this);
		mainView.addView(t, params);
		return mainView;
	}

	/**
	 * Builds one labelled field for index 0, 1 or 2 and stores it in red, green or blue. Any other
	 * index gives only an empty label.
	 */
	public LinearLayout getView(int index, String defaultText) {
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.HORIZONTAL);
		TextView t = new TextView(this);
		t.setTextSize(25);
		t.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		l.addView(t);
		t.setTextColor(Color.WHITE);
		switch (index) {
		case 0:
			t.setPadding(0, 0, 2, 0);
			t.setText("R:");
			red = new EditText(this);
			// The default text is set before the listener is attached, so it does not trigger
			// onTextChanged. The LengthFilter caps input at two characters.
			red.setText(defaultText);
			red.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
			red.addTextChangedListener(this);
			l.addView(red, params);
			break;
		case 1:
			t.setPadding(10, 0, 2, 0);
			t.setText("G:");
			green = new EditText(this);
			green.setText(defaultText);
			green.addTextChangedListener(this);
			green
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							2) });
			l.addView(green, params);

			break;
		case 2:
			t.setPadding(10, 0, 2, 0);
			t.setText("B:");
			blue = new EditText(this);
			blue.setText(defaultText);
			blue.addTextChangedListener(this);
			blue.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
			l.addView(blue, params);
			break;
		default:
			break;
		}
		return l;
	}

	public void afterTextChanged(Editable s) {


	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	/**
	 * Left-pads the field to two hex digits: empty gives "00" and "A" gives "0A". Length is
	 * checked on the field, which the filter keeps to two characters.
	 */
	public String getColor(EditText t) {
		String temp = t.getText().toString();
		switch (t.length()) {
		case 0:
			temp = "00";
			break;
		case 1:
			temp = "0"+temp;
			break;
		default:
			break;
		}
		return temp;
	}

	private boolean isSelectColor;

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Skipped while updateRGB is writing the fields. Partial or invalid input leaves the
		// preview unchanged because the parse error is swallowed.
		if (!isSelectColor)
			try {
				int colorValue = Color.parseColor("#" + getColor(red)
						+ getColor(green) + getColor(blue));
				// Only the paint for the picker's center swatch changes, and invalidate redraws
				// it.
				picker.mCenterPaint.setColor(colorValue);
				picker.invalidate();
			} catch (Exception e) {

			}

	}
}
