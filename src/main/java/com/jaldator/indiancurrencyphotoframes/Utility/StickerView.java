/*
 * A fixed-size RelativeLayout that holds one ImageView stretched to fill it. After its children
 * are drawn, a yellow outline is painted over them while the view is selected. A touch down
 * selects the view. Each move shifts the view by the raw distance since the previous event. A
 * touch up at exactly the touch-down point calls performClick, so whatever click listener is
 * attached runs then. deselect is the only way to clear the selection.
 */
package com.jaldator.indiancurrencyphotoframes.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A sticker or text overlay: a touch selects it and a drag moves it; a touch that ends where it
 * began is a click.
 */
public class StickerView extends RelativeLayout {

    /**
     * Set by every touch down; only deselect clears it.
     */
    boolean selected = false;
    /**
     * downX and downY hold where the gesture began, for the click test. lastX and lastY hold the
     * previous event's position, for measuring moves.
     */
    float downX, downY, lastX, lastY;
    Paint outlinePaint = new Paint();

    public StickerView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        // These params fix the view's size, for a RelativeLayout parent, at the width and height
        // passed in.
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        ImageView image = new ImageView(context);
        // FIT_XY stretches the bitmap to the view's exact size, whatever its aspect.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageBitmap(bitmap);
        addView(image, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(6);
        outlinePaint.setColor(Color.YELLOW);
    }

    public void deselect() {
        selected = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The outline is drawn after the children so it lies over the image; half of the 6-pixel
        // stroke falls inside the view's edge.
        super.dispatchDraw(canvas);
        if (selected) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), outlinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates, since the view itself moves under the finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                selected = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A touch down at raw (10, 10) and a move to (35, 25) shift a view at (0, 0) to
                // (25, 15).
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
            case MotionEvent.ACTION_UP:
                // The coordinates must match exactly, so a press that moves by even one pixel is a
                // drag and not a click.
                if (event.getRawX() == downX && event.getRawY() == downY) {
                    performClick();
                }
                break;
        }
        // Updated after every action, including ACTION_DOWN, so the first move is measured from
        // the touch-down point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Consuming ACTION_DOWN is what makes the later MOVE and UP events reach this view.
        return true;
    }
}
