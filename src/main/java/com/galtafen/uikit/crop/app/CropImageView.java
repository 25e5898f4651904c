/*
 * Keeps one Matrix that maps bitmap pixels to view coordinates. reset builds it from the frame
 * computed for the view size and aspect, and the drag and pinch handlers only post translations
 * and uniform scales onto it. After each gesture step, keepCovered shifts the image back over the
 * frame. onDraw paints the bitmap through the matrix with the area outside the frame dimmed.
 * getCroppedBitmap inverts the same matrix to turn the frame into a pixel rectangle of the bitmap.
 */
package com.galtafen.uikit.crop.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows an image under a fixed crop frame of the given aspect ratio, centred in the view. The
 * image is moved with one finger and zoomed with two; it always covers the frame.
 */
public class CropImageView extends View {

    private static final float MAX_SCALE_FACTOR = 5f;

    private Bitmap mBitmap;
    private Matrix mMatrix = new Matrix();
    private RectF mCropRect = new RectF();
    private int mAspectX = 1;
    private int mAspectY = 1;
    /**
     * Scale at which the bitmap just covers the frame; pinching never goes below it, which
     * keepCovered relies on.
     */
    private float mMinScale;
    private float mLastX;
    private float mLastY;
    private Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint mMaskPaint = new Paint();
    private Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScaleGestureDetector mScaleDetector;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the new scale to between mMinScale and 5 x mMinScale. For example, with
                // min 0.5, current 2.4 and factor 1.1, the request for 2.64 is capped at 2.5, so
                // the post-scale is 2.5/2.4 around the fingers' focus.
                float target = Math.max(mMinScale, Math.min(scale * factor, mMinScale * MAX_SCALE_FACTOR));
                mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                keepCovered();
                invalidate();
                return true;
            }
        });
    }

    public void setAspect(int aspectX, int aspectY) {
        // Zero or negative values become 1, which keeps the divisions in reset and
        // getCroppedBitmap from dividing by zero.
        mAspectX = aspectX > 0 ? aspectX : 1;
        mAspectY = aspectY > 0 ? aspectY : 1;
        reset();
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    /**
     * Frames the crop rect and scales the image so it just covers the frame, centred.
     */
    private void reset() {
        int w = getWidth();
        int h = getHeight();
        // Before layout the frame stays empty; touches and the mask are then skipped, and
        // getCroppedBitmap falls back to a centred area.
        if (w == 0 || h == 0) {
            mCropRect.setEmpty();
        } else {
            float margin = 16 * getResources().getDisplayMetrics().density;
            float frameW = w - 2 * margin;
            // Fits the width first and shrinks to the height if too tall. For example, 1080x1920
            // at density 3 gives a margin of 48 and, at 1:1, a 984x984 frame at left 48, top 468.
            float frameH = frameW * mAspectY / mAspectX;
            if (frameH > h - 2 * margin) {
                frameH = h - 2 * margin;
                frameW = frameH * mAspectX / mAspectY;
            }
            float left = (w - frameW) / 2;
            float top = (h - frameH) / 2;
            mCropRect.set(left, top, left + frameW, top + frameH);
        }
        mMatrix.reset();
        if (mBitmap != null && !mCropRect.isEmpty()) {
            // Takes the larger ratio so both sides cover the frame. A 2048x1536 bitmap in a 984
            // frame gives max(0.48, 0.640625), i.e. 1312x984 on screen, centred by the translation
            // below.
            mMinScale = Math.max(mCropRect.width() / mBitmap.getWidth(), mCropRect.height() / mBitmap.getHeight());
            mMatrix.postScale(mMinScale, mMinScale);
            mMatrix.postTranslate(mCropRect.centerX() - mBitmap.getWidth() * mMinScale / 2,
                    mCropRect.centerY() - mBitmap.getHeight() * mMinScale / 2);
        }
        invalidate();
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Valid only while the matrix has no rotation or skew, which holds because only uniform
        // scales and translations are ever posted.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the image back so that no part of the frame is left uncovered.
     */
    private void keepCovered() {
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        // Because the scale stays at least mMinScale, the image is never smaller than the frame.
        // At most one side per axis can be short, so one shift suffices.
        if (image.left > mCropRect.left) {
            dx = mCropRect.left - image.left;
        } else if (image.right < mCropRect.right) {
            dx = mCropRect.right - image.right;
        }
        if (image.top > mCropRect.top) {
            dy = mCropRect.top - image.top;
        } else if (image.bottom < mCropRect.bottom) {
            dy = mCropRect.bottom - image.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass on while there is nothing to move.
        if (mBitmap == null || mCropRect.isEmpty()) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on dragging with the finger that stays, so the image does not jump.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch or with several fingers. The position is still
                // updated, so the next single-finger move does not jump.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepCovered();
                    invalidate();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (mCropRect.isEmpty()) {
            return;
        }
        Path mask = new Path();
        // Even-odd fill makes the frame rectangle a hole in the full-view rectangle, so only the
        // outside is dimmed.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(mCropRect, Path.Direction.CW);
        canvas.drawPath(mask, mMaskPaint);
        canvas.drawRect(mCropRect, mFramePaint);
    }

    /**
     * The part of the image inside the frame, in the image's own pixels. Before the view has a
     * size, the centred part of the image with the frame's aspect ratio.
     */
    public Bitmap getCroppedBitmap() {
        if (mBitmap == null) {
            return null;
        }
        RectF area;
        if (mCropRect.isEmpty()) {
            float w = mBitmap.getWidth();
            float h = w * mAspectY / mAspectX;
            if (h > mBitmap.getHeight()) {
                h = mBitmap.getHeight();
                w = h * mAspectX / mAspectY;
            }
            area = new RectF((mBitmap.getWidth() - w) / 2, (mBitmap.getHeight() - h) / 2,
                    (mBitmap.getWidth() + w) / 2, (mBitmap.getHeight() + h) / 2);
        } else {
            Matrix inverse = new Matrix();
            mMatrix.invert(inverse);
            area = new RectF(mCropRect);
            inverse.mapRect(area);
        }
        // Rounding can leave edges just outside the bitmap, so the rectangle is clamped. Left and
        // top go to at least 0, and width and height to what remains and at least 1; e.g. a left
        // of -0.4 rounds to 0.
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int width = Math.max(1, Math.min(mBitmap.getWidth() - left, Math.round(area.width())));
        int height = Math.max(1, Math.min(mBitmap.getHeight() - top, Math.round(area.height())));
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }
}
