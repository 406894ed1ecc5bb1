/*
 * Callback contract for a final chosen color and in-progress color changes.
 */
package lanbetra.blink.other;

public interface OnColorChangedListener {
	public void colorChanged(int color);



	public void colorChanging(int color);
}
