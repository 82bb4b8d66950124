/*
 * Draws one bitmap centred in the view, shifted by an offset and sized by a scale factor. Every
 * touch event goes to a ScaleGestureDetector first, where a pinch compounds the scale. A
 * one-finger move then adds the distance since the previous event to the offset. Nothing is drawn
 * until loadPhoto supplies a bitmap, and reset returns to that empty state. toggleSelection adds
 * or removes a yellow outline around the photo's current bounds.
 */
package com.jaldator.indiancurrencyphotoframes.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The photo under the frame: one finger drags it and two fingers pinch to scale it.
 */
public class PhotoSortrView extends View {

    /**
     * When null, onDraw returns at once and the view stays transparent.
     */
    Bitmap photo;
    /**
     * The photo's centre, as an offset from the view's centre.
     */
    float offsetX, offsetY;
    /**
     * View pixels per bitmap pixel; loadPhoto replaces it with the fit scale.
     */
    float scale = 1f;
    boolean selected = false;
    /**
     * Position of the tracked finger at the previous event, used to measure each move.
     */
    float lastX, lastY;
    Paint outlinePaint = new Paint();
    ScaleGestureDetector scaleDetector;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(6);
        outlinePaint.setColor(Color.YELLOW);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors multiply, so two pinch steps of 1.2 and 1.5 give 1.8 times the earlier
                // scale.
                scale *= detector.getScaleFactor();
                invalidate();
                return true;
            }
        });
    }

    /**
     * Keeps the bitmap, scaled to fit inside width by height with its aspect kept, centred.
     */
    public void loadPhoto(Context context, Bitmap bitmap, int width, int height) {
        photo = bitmap;
        // For a 100 x 200 bitmap in a 480 x 480 area, min(4.8, 2.4) is 2.4, so it is drawn 240 x
        // 480.
        scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    public void reset() {
        photo = null;
        offsetX = 0;
        offsetY = 0;
        scale = 1f;
        invalidate();
    }

    public void toggleSelection() {
        selected = !selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photo == null) {
            return;
        }
        // With that 240 x 480 photo in a 480 x 480 view and no offset, left is 240 - 120 = 120 and
        // top is 0.
        float width = photo.getWidth() * scale;
        float height = photo.getHeight() * scale;
        float left = getWidth() / 2f + offsetX - width / 2;
        float top = getHeight() / 2f + offsetY - height / 2;
        RectF bounds = new RectF(left, top, left + width, top + height);
        // A null source rectangle stretches the whole bitmap into bounds.
        canvas.drawBitmap(photo, null, bounds, null);
        if (selected) {
            // The stroke is 6 wide and centred on the edge, so it covers about 3 pixels on each
            // side of the photo's border.
            canvas.drawRect(bounds, outlinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including the moves that also drag, so it can track a
        // pinch from its start.
        scaleDetector.onTouchEvent(event);
        int pointer = 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // While two fingers are down, a move only scales and does not shift the photo.
                if (event.getPointerCount() == 1) {
                    // A touch down at (100, 100) and a move to (130, 110) add 30 and 10 to the
                    // offset.
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on with the finger that stays.
                pointer = event.getActionIndex() == 0 ? 1 : 0;
                break;
        }
        // This runs after every action, including ACTION_DOWN, so the first move is measured from
        // where the finger landed. Every action except ACTION_POINTER_UP reads pointer index 0.
        lastX = event.getX(pointer);
        lastY = event.getY(pointer);
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }
}
