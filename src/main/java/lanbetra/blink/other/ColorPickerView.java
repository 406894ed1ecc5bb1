package lanbetra.blink.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring of hues around a centre circle painted with mCenterPaint. A touch or drag on the ring
 * sets the centre to the hue under the finger and reports it through colorChanging; a tap released
 * on the centre reports the centre colour through colorChanged.
 */
public class ColorPickerView extends View {
	public Paint mCenterPaint;
	private final Paint ringPaint;
	private final OnColorChangedListener listener;
	private final float radius, ringWidth, centerRadius;
	private boolean inCenter;

	public ColorPickerView(Context context, OnColorChangedListener listener, int color) {
		super(context);
		this.listener = listener;
		float density = getResources().getDisplayMetrics().density;
		radius = 100 * density;
		ringWidth = 32 * density;
		centerRadius = 32 * density;
		// Hues 0, 60, ... 360 degrees, clockwise from the right, as SweepGradient lays them out.
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++)
			hues[i] = Color.HSVToColor(new float[] { i * 60, 1, 1 });
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(new SweepGradient(0, 0, hues, null));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ringWidth);
		mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setColor(color);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int) (2 * radius), (int) (2 * radius));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(radius, radius);
		canvas.drawCircle(0, 0, radius - ringWidth / 2, ringPaint);
		canvas.drawCircle(0, 0, centerRadius, mCenterPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - radius, y = event.getY() - radius;
		boolean onCenter = Math.hypot(x, y) <= centerRadius;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			inCenter = onCenter;
			// a touch on the ring picks its colour at once, as a drag does
		case MotionEvent.ACTION_MOVE:
			if (!inCenter) {
				// Screen y grows downwards, so atan2 gives the clockwise angle of the ring.
				float hue = (float) Math.toDegrees(Math.atan2(y, x));
				mCenterPaint.setColor(Color.HSVToColor(new float[] { hue < 0 ? hue + 360 : hue, 1, 1 }));
				listener.colorChanging(mCenterPaint.getColor());
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (inCenter && onCenter)
				listener.colorChanged(mCenterPaint.getColor());
			break;
		}
		return true;
	}
}
