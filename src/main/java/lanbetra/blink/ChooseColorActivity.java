/*
 * Lets the user pick LED colors and keep a named list of them, stored as name-to-color ints in the
 * private "colorData" preferences file. The first tab offers six preset swatches, each opening a
 * SaveColorNameDialog with a preset name and color, plus buttons for a help dialog and
 * ColorPickerActivity. The second tab lists the saved names in sorted order. Tapping a name lights
 * LED id 44 in that color while a dialog is open, and a long press offers rename or delete. The
 * list is rebuilt from preferences when that tab is selected or when the window regains focus
 * while it is shown.
 */
package lanbetra.blink;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import lanbetra.blink.other.SaveColorNameDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ChooseColorActivity extends TabActivity implements
		View.OnClickListener {
	private ImageView turquoise, red, green, blue, yellow, purple;

	int colorValue = 0;

	TabHost tabHost;
	ListViewItem adapter;

	/**
	 * Returns 0 when no color is stored under the name. getBitmap pads 0 to "000000", so an
	 * unknown name previews as opaque black.
	 */
	public static int getColorInt(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences("colorData",
				MODE_PRIVATE);
		return sp.getInt(name, 0);
	}

	/**
	 * Stores one name-to-color entry and replaces any value already under that key. Returns true
	 * whatever commit reports.
	 */
	public static boolean saveColorData(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences("colorData",
				MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
		return true;
	}

	/**
	 * Copies every key in the file into a table by reading it back with getInt, so each entry is
	 * expected to be an int. An empty file gives an empty table. Hashtable keys come back in no
	 * set order, which is why ListViewItem sorts them.
	 */
	public static Hashtable<String, Integer> getColorData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("colorData",
				MODE_PRIVATE);
		Iterator<String> it = sp.getAll().keySet().iterator();
		Hashtable<String, Integer> colors = new Hashtable<String, Integer>();
		while (it.hasNext()) {
			String key = it.next();
			colors.put(key, sp.getInt(key, 0));
		}
		return colors;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choosecolor);

		tabHost = getTabHost();
		// sp and inflater must be set here before any tab content is built, because updateAdapter,
		// ListViewItem and the click handlers read them.
		sp = this.getSharedPreferences("colorData", MODE_PRIVATE);
		inflater = LayoutInflater.from(this);

		// Both tabs use an empty tag, so they are told apart only by index: 0 is the preset tab
		// and 1 the saved-list tab.
		tabHost.addTab(tabHost
				.newTabSpec("")
				.setIndicator(
						getResources().getString(R.string.colors_title),
						getResources().getDrawable(R.drawable.color))
				.setContent(R.id.linear1));

		tabHost.addTab(tabHost
				.newTabSpec("")
				.setIndicator(
						getResources().getString(R.string.blinkcolors_title),
						getResources().getDrawable(R.drawable.blinkcolor))
				.setContent(R.id.linear2));

		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			public void onTabChanged(String arg0) {
				// Only the saved-list tab at index 1 needs a refresh. Switching to tab 0 does
				// nothing here.
				int current = tabHost.getCurrentTab();
				switch (current) {
				case 1:
					updateAdapter();
					break;
				}
			}
		});
		iniTab1();

		BackgroundServices.startTest(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Colors can be saved or removed in dialogs or in ColorPickerActivity while this window
		// lacks focus. The list is rebuilt when focus returns, but only if the saved-list tab is
		// showing.
		if (hasFocus) {
			if (tabHost.getCurrentTab() == 1) {
				updateAdapter();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Wires the preset tab: the help button, the button that opens ColorPickerActivity, and the
	 * six swatches via iniLight. It must run after setContentView because it looks up views in
	 * that layout.
	 */
	public void iniTab1() {
		// Test Button
		((Button) findViewById(R.id.testButton))
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						View mView = inflater.inflate(R.layout.help, null);
						new AlertDialog.Builder(ChooseColorActivity.this)
								.setTitle(R.string.test_guide)
								.setView(mView)
								.setNegativeButton(R.string.close,
										new DialogInterface.OnClickListener() {
											// No action is needed because the dialog dismisses
											// itself when its button is pressed.
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).show();
					}
				});
		// choose colors
		((Button) findViewById(R.id.colorsButton))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(ChooseColorActivity.this,
								ColorPickerActivity.class));
					}
				});
		iniLight();
	}

	/**
	 * All six swatches share this activity as their click listener. onClick tells them apart by
	 * comparing the clicked view with these fields.
	 */
	public void iniLight() {
		red = (ImageView) findViewById(R.id.red);
		red.setOnClickListener(this);
		green = (ImageView) findViewById(R.id.green);
		green.setOnClickListener(this);
		blue = (ImageView) findViewById(R.id.blue);
		blue.setOnClickListener(this);
		yellow = (ImageView) findViewById(R.id.yellow);
		yellow.setOnClickListener(this);
		purple = (ImageView) findViewById(R.id.purple);
		purple.setOnClickListener(this);
		turquoise = (ImageView) findViewById(R.id.turquoise);
		turquoise.setOnClickListener(this);
	}

	/**
	 * Maps a swatch to a platform color constant and a localized name; purple becomes
	 * Color.MAGENTA and turquoise becomes Color.CYAN. If the view matches no swatch, name stays
	 * empty and colorValue keeps its last value.
	 */
	public void onClick(View v) {
		String name = "";
		if (v == red) {
			colorValue = Color.RED;
			name = getString(R.string.red_name);
		} else if (v == green) {
			colorValue = Color.GREEN;
			name = getString(R.string.green_name);
		} else if (v == blue) {
			colorValue = Color.BLUE;
			name = getString(R.string.blue_name);
		} else if (v == yellow) {
			colorValue = Color.YELLOW;
			name = getString(R.string.yellow_name);
		} else if (v == purple) {
			colorValue = Color.MAGENTA;
			name = getString(R.string.purple_name);
		} else if (v == turquoise) {
			colorValue = Color.CYAN;
			name = getString(R.string.turquoise_name);
		}
		new SaveColorNameDialog(this, name, colorValue);
	}

	/**
	 * Handle to "colorData", set in onCreate. It reads the same file as the static helpers.
	 */
	SharedPreferences sp;

	public static void removeColorData(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences("colorData",
				MODE_PRIVATE);
		sp.edit().remove(name).commit();
	}

	/**
	 * Set in onCreate and used to inflate the dialog layouts and list rows.
	 */
	LayoutInflater inflater;

	/**
	 * Swaps in a fresh ListViewItem so the list shows the current contents of the preferences
	 * file. It then reattaches the click, long-click and back-to-Main handlers, creating new
	 * listeners on every call.
	 */
	public void updateAdapter() {
		adapter = new ListViewItem();
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The name is read back from the Item that getView stored in the row tag, and that
				// name is the preference key for the color.
				String name = ((Item) view.getTag()).name.getText().toString();
				// Lights LED 44 with the stored color. Both ways of closing the dialog below call
				// removeLed with the same id 44, so the id here and there must match.
				AlarmReceiver.addLed(ChooseColorActivity.this, 44,
						sp.getInt(name, 0));
				// The dialog shows a 60-pixel swatch, twice the 30-pixel size used in the list
				// rows.
				View mView = inflater.inflate(R.layout.flash, null);
				((ImageView) mView.findViewById(R.id.color_image))
						.setImageBitmap(getBitmap(60, sp.getInt(name, 0)));
				((TextView) mView.findViewById(R.id.color_name)).setText(name);
				new AlertDialog.Builder(ChooseColorActivity.this)
						.setTitle(R.string.blinkcolors_flashled)
						.setView(mView)
						.setNegativeButton(R.string.blinkcolors_stopLed,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										AlarmReceiver.removeLed(
												ChooseColorActivity.this, 44);
									}
								})
						.setOnCancelListener(new OnCancelListener() {

							public void onCancel(DialogInterface dialog) {
								AlarmReceiver.removeLed(
										ChooseColorActivity.this, 44);

							}
						}).show();
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent,
					final View view, int position, long id) {
				// The position in the dialog array decides the action: which is 0 for rename and 1
				// for delete.
				new AlertDialog.Builder(ChooseColorActivity.this)
						.setTitle(R.string.blinkcolors_longtitle)
						.setAdapter(
								new ArrayAdapter<String>(
										ChooseColorActivity.this,
										android.R.layout.select_dialog_item,
										new String[] {
												getString(R.string.blinkcolors_rename),
												getString(R.string.blinkcolors_delete) }),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										final String name = ((Item) view
												.getTag()).name.getText()
												.toString();
										switch (which) {
										case 0:
											// Rename reopens SaveColorNameDialog with the current
											// name and its stored color. The extra true argument
											// is passed only on this path.
											new SaveColorNameDialog(
													ChooseColorActivity.this,
													name,
													ChooseColorActivity
															.getColorInt(
																	ChooseColorActivity.this,
																	name), true);
											break;
										case 1:
											// Delete asks for confirmation first, and only the OK
											// button removes the entry. The row disappears on the
											// next updateAdapter call.
											new AlertDialog.Builder(
													ChooseColorActivity.this)
													.setTitle(
															R.string.confirmation)
													.setMessage(
															R.string.delect_confirmation)
													.setNeutralButton(
															R.string.ok,
															new DialogInterface.OnClickListener() {

																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	removeColorData(
																			ChooseColorActivity.this,
																			name);
																}
															})
													.setNegativeButton(
															R.string.cancel,
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																}
															}).show();
											break;
										default:
											break;
										}
									}
								})
						.setNegativeButton(R.string.close,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}

		});

		((Button) findViewById(R.id.button))
				.setOnClickListener(new OnClickListener() {

					// Opens Main and finishes this activity, the same as the back key in
					// onKeyDown.
					public void onClick(View v) {
						startActivity(new Intent(ChooseColorActivity.this,
								Main.class));
						finish();
					}
				});
	}

	/**
	 * Holder stored as each row's tag so the click handlers can read the name shown in that row.
	 */
	class Item {
		ImageView bitmap;
		TextView name;
	}

	/**
	 * Adapter over a snapshot of the saved color names taken at construction. Later changes to the
	 * preferences appear only after updateAdapter builds a new adapter.
	 */
	class ListViewItem extends BaseAdapter {

		public List<String> names = new ArrayList<String>();

		public ListViewItem() {
			Hashtable<String, Integer> colors = getColorData(ChooseColorActivity.this);
			Iterator<String> it = colors.keySet().iterator();
			while (it.hasNext()) {
				names.add(it.next());
			}
			// Uses natural String order, so sorting is case-sensitive and uppercase names come
			// before lowercase ones.
			Collections.sort(names);
		}

		public int getCount() {
			return names.size();
		}

		/**
		 * Returns the position rather than the name; the handlers read the name from the row tag
		 * instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call without reusing convertView. It paints a 30-pixel
		 * swatch from the stored color and tags the row with its Item.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d("w", names.get(position) + "");
			View mView = inflater.inflate(R.layout.blinkcolors_item, null);

			Item item = new Item();
			item.bitmap = (ImageView) mView.findViewById(R.id.color_image);
			item.name = (TextView) mView.findViewById(R.id.color_name);
			item.bitmap.setImageBitmap(getBitmap(30,
					sp.getInt(names.get(position), 0)));
			item.name.setText(names.get(position));

			mView.setTag(item);
			return mView;
		}

	}

	/**
	 * Draws a filled circle of the color on a transparent square bitmap. Values shorter than six
	 * hex digits are left-padded, so 0x0000FF becomes "0000ff" and parses as opaque blue. A value
	 * with its alpha byte set, such as Color.RED (0xFFFF0000), keeps all eight digits "ffff0000"
	 * and parses with that alpha.
	 */
	public static Bitmap getBitmap(int size, int colorInt) {
		String colorString = Integer.toHexString(colorInt);
		for (int i = colorString.length(); i < 6; i++) {
			colorString = "0" + colorString;
		}
		Bitmap bitmap = Bitmap
				.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		final Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(Color.parseColor("#" + colorString));

		// filled circle inside a 1px margin
		RectF oval = new RectF(1, 1, size - 2, size - 2);
		// A 360-degree arc with useCenter set to true fills the whole oval.
		canvas.drawArc(oval, 0, 360, true, mPaint);
		return bitmap;
	}

	/**
	 * The back key opens Main and finishes this activity instead of only closing it. Returning
	 * false reports the key as not handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, Main.class));
			finish();
			rv = false;
		} else {
			rv = super.onKeyDown(keyCode, event);
		}
		return rv;
	}
}
