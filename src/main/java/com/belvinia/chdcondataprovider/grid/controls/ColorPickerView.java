/*
 * Draws a hue ring and a disc in the current colour, both centred in the view. A touch outside the
 * disc is turned into an angle around the centre, and the angle into a colour blended from HUES.
 * That colour repaints the disc and is passed to the listener.
 */
package com.belvinia.chdcondataprovider.grid.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import com.belvinia.chdcondataprovider.grid.listeners.ColorChangedListener;

/**
 * Colour wheel: a ring of hues around a circle showing the current colour. Touching the ring picks
 * its hue and reports it to the listener.
 */
public class ColorPickerView extends View {
    /**
     * Red is both first and last, so the gradient closes on itself with no seam at angle zero.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};
    private final Paint mRingPaint;
    private final Paint mCenterPaint;
    private final float mDensity;
    private ColorChangedListener mListener;

    public ColorPickerView(Context context, ColorChangedListener listener, int color) {
        super(context);
        mListener = listener;
        mDensity = context.getResources().getDisplayMetrics().density;
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gradient is centred at the origin because onDraw moves the origin to the view's
        // centre.
        mRingPaint.setShader(new SweepGradient(0, 0, HUES, null));
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(32 * mDensity);
        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterPaint.setColor(color);
    }

    public void setCenterPaint(int color) {
        mCenterPaint.setColor(color);
        invalidate();
    }

    public void setListener(ColorChangedListener listener) {
        mListener = listener;
    }

    private float getRadius() {
        // The stroke straddles the oval, so half its width must stay free on each side. For
        // example, a 400 px view with a 64 px stroke gives r = 168 and an outer edge at 200.
        return (Math.min(getWidth(), getHeight()) - mRingPaint.getStrokeWidth()) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (200 * mDensity);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getRadius();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawOval(new RectF(-r, -r, r, r), mRingPaint);
        canvas.drawCircle(0, 0, r / 2, mCenterPaint);
    }

    /**
     * The hue at an angle of the ring, interpolated between the two nearest colours of HUES.
     */
    private static int colorAtAngle(float unit) {
        if (unit <= 0) return HUES[0];
        if (unit >= 1) return HUES[HUES.length - 1];
        // Spreads unit 0..1 over the six segments between the seven colours. For example, unit
        // 0.25 gives p = 1.5 and i = 1, which is halfway from magenta (255,0,255) to blue
        // (0,0,255) and rounds to (128,0,255).
        float p = unit * (HUES.length - 1);
        int i = (int) p;
        p -= i;
        int c0 = HUES[i];
        int c1 = HUES[i + 1];
        return Color.argb(255,
                Math.round(Color.red(c0) + p * (Color.red(c1) - Color.red(c0))),
                Math.round(Color.green(c0) + p * (Color.green(c1) - Color.green(c0))),
                Math.round(Color.blue(c0) + p * (Color.blue(c1) - Color.blue(c0))));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - getWidth() / 2f;
        float y = event.getY() - getHeight() / 2f;
        double distance = Math.sqrt(x * x + y * y);
        // Only touches inside the centre disc are ignored, so points outside the ring still pick a
        // hue.
        if (distance < getRadius() / 2)
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float angle = (float) Math.atan2(y, x);
                // atan2 gives -π..π from the positive x axis, measured in the same direction as
                // the sweep gradient. Dividing by 2π and adding 1 to negative values maps the
                // angle to 0..1.
                float unit = (float) (angle / (2 * Math.PI));
                if (unit < 0) unit += 1;
                int color = colorAtAngle(unit);
                setCenterPaint(color);
                if (mListener != null)
                    mListener.colorChanged(color);
                break;
        }
        // Consuming every event, including the ignored ones, keeps the rest of the gesture's move
        // and up events coming to this view.
        return true;
    }
}
