/*
 * Shows a dialog that previews a color swatch and lets the user store that color under a name in
 * the color table kept by ChooseColorActivity, or rename an existing entry. Each constructor
 * builds and shows the dialog, then calls AlarmReceiver.addLed with id 44 and the color. The close
 * button, a successful save and a back-press cancel all end in onCancel, which removes id 44
 * again. The first constructor hides naming behind a checkbox, and the second one is rename mode.
 */
package lanbetra.blink.other;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lanbetra.blink.AlarmReceiver;
import lanbetra.blink.ChooseColorActivity;
import lanbetra.blink.R;

import java.util.Hashtable;

public class SaveColorNameDialog extends Dialog implements View.OnClickListener,
		DialogInterface.OnCancelListener {
	EditText editText;
	TextView textView, link,textView11;
	Button close, save;
	CheckBox checkBox;
	int color;
	String value;
	AudioManager audioManager;
	/**
	 * Set only by the four-argument constructor. When true, a successful save deletes the entry
	 * stored under value before it stores the new name.
	 */
	boolean isReName;

	public SaveColorNameDialog(Context context, String value, int color) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.savecolorname_dialogl);
		setOnCancelListener(this);
		show();
		this.value = value;
		this.color = color;
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		ImageView  imageView=(ImageView) findViewById(R.id.color_image);
		Bitmap bitmap = ChooseColorActivity.getBitmap(60, color);

		imageView.setImageBitmap(bitmap);
		TextView color_name = (TextView) findViewById(R.id.color_name);
		color_name.setVisibility(View.GONE);

		textView = (TextView) findViewById(R.id.textView);
		textView11=(TextView) findViewById(R.id.textView11);
		editText = (EditText) findViewById(R.id.editText);
		save = (Button) findViewById(R.id.button1);
		close = (Button) findViewById(R.id.button2);
		editText.setText(value);

		checkBox.setOnClickListener(this);
		save.setOnClickListener(this);
		// Save stays disabled until the checkbox is checked, and onClick keeps the enabled state
		// equal to the checkbox state.
		save.setEnabled(false);
		close.setOnClickListener(this);
		link = (TextView) findViewById(R.id.textView2);
		String linkName = context.getString(R.string.instructionLink);
		SpannableString ss = new SpannableString(linkName);
		ss.setSpan(new URLSpan(linkName), 0, linkName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		link.setText(ss);
		link.setOnClickListener(this);
		// Paired with removeLed on the same id 44 in onCancel.
		AlarmReceiver.addLed(context, 44, color);
	}

	public SaveColorNameDialog(Context context, String value, int color,
			boolean isReName) {
		super(context);
		this.isReName = isReName;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.savecolorname_dialogl);
		setOnCancelListener(this);
		show();
		this.value = value;
		this.color = color;
		// This is a local variable, so the checkBox field stays null in rename mode and the
		// checkbox branch of onClick never matches. The same holds for link, which this
		// constructor never assigns.
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
		checkBox.setVisibility(View.GONE);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(R.string.rename);
		findViewById(R.id.textView2).setVisibility(View.GONE);
		textView = (TextView) findViewById(R.id.textView);
		editText = (EditText) findViewById(R.id.editText);
		textView.setVisibility(View.VISIBLE);
		editText.setVisibility(View.VISIBLE);
		textView.setText(R.string.save_rename);
		save = (Button) findViewById(R.id.button1);
		close = (Button) findViewById(R.id.button2);
		editText.setText(value);

		save.setOnClickListener(this);
		close.setOnClickListener(this);
		close.setText(R.string.cancel);
		ImageView imageView = (ImageView) findViewById(R.id.color_image);
		Bitmap bitmap = ChooseColorActivity.getBitmap(60, color);
		imageView.setImageBitmap(bitmap);
		TextView color_name = (TextView) findViewById(R.id.color_name);
		color_name.setText(value);
		((TextView) findViewById(R.id.textView11)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.textView12)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.textView13)).setVisibility(View.GONE);

		AlarmReceiver.addLed(context, 44, color);
	}

	@Override
	public void onClick(View v) {
		// Branches compare the clicked view by identity against the stored widgets, and a field
		// that is still null never equals the clicked view.
		if (v == checkBox) {
			if (checkBox.isChecked()) {
				editText.setVisibility(View.VISIBLE);
				textView.setVisibility(View.VISIBLE);
                textView11.setVisibility(View.VISIBLE);
			} else {
				editText.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
                textView11.setVisibility(View.GONE);
			}
			save.setEnabled(checkBox.isChecked());
		} else if (v == save) {
			String name = editText.getText().toString();
			// An empty name shows the name_null alert and leaves this dialog open.
			if (name.length() > 0) {
				Hashtable<String, Integer> h = ChooseColorActivity
						.getColorData(getContext());
				// A duplicate name is refused and the dialog stays open. Renaming an entry to its
				// current name also lands here, because that name is still in the table.
				if (h.containsKey(name)) {
					new AlertDialog.Builder(getContext())
							.setTitle(R.string.fail)
							.setMessage(R.string.name_used)
							.setNeutralButton(R.string.close,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
				} else {
					// Rename removes the old key before saving, so renaming "Red" to "Crimson"
					// leaves only "Crimson" mapped to the same color.
					if (isReName) {
						ChooseColorActivity.removeColorData(getContext(), value);
					} else {
						new AlertDialog.Builder(getContext())
								.setTitle(R.string.success)
								.setMessage(R.string.successs)
								.setNeutralButton(R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();
					}
					ChooseColorActivity.saveColorData(getContext(), name, color);
					dismiss();
					// Called directly because dismiss fires no cancel event; the argument is
					// unused.
					onCancel(null);
				}
			} else {
				new AlertDialog.Builder(getContext())
						.setTitle(R.string.fail)
						.setMessage(R.string.name_null)
						.setNeutralButton(R.string.close,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			}
		} else if (v == close) {
			dismiss();
			onCancel(null);
		} else if (v == link) {
			// Opens the help layout in a separate alert, and this dialog stays open behind it.
			View mView = LayoutInflater.from(getContext()).inflate(
					R.layout.help, null);
			new AlertDialog.Builder(getContext())
					.setTitle(R.string.test_guide).setView(mView)
					.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
		}
	}

	/**
	 * Besides real cancel events, this is also called directly after a save and after close, so
	 * the LED registered under id 44 is removed however the dialog ends.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		AlarmReceiver.removeLed(getContext(), 44);
	}

}
