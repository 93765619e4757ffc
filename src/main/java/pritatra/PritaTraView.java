/*
 * Full-screen overlay that draws a captured bitmap, scaled to fit and centered, with a filled
 * outline over each scan result's points and a tappable anchor image per result. show() attaches
 * the view to the content root once, stores the bitmap, results and callback, computes the fit,
 * then adds anchors. dispatchDraw and layoutSelectImage share the scale and offset fields, which
 * map bitmap coordinates to view coordinates. Child 0 is always the close button and the anchors
 * follow it, so anchor code starts at index 1. Tapping close reports an empty list, tapping an
 * anchor reports that one item, and either tap then hides the view.
 */
package pritatra;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger2;

import scanresult.ScanResult2;

import scanresources.DrawableIds;
import scanresources.IdIds;

import scancallback.ResultCallback;

public class PritaTraView extends FrameLayout {

    /**
     * Looks up the platform's status bar dimension by name and returns its pixel size; if the
     * lookup finds nothing or throws, it falls back to 24dp.
     */
    @SuppressLint({"InternalInsetResource", "DiscouragedApi"})
    public static int getStatusBarHeight(@NonNull Context context) {
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            Logger2.error("getStatusBarHeight error " + e);
        }
        return dpToPx(context, 24);
    }

    /**
     * Adding 0.5 before the int cast rounds half up: with density 1.5, 3dp gives 4.5 + 0.5 = 5.0,
     * which becomes 5.
     */
    public static int dpToPx(@NonNull Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * The paints and the path are reused on every draw instead of being allocated in dispatchDraw.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    /**
     * callback, results and background are set by show() and cleared by hide(); added records
     * whether the view is already in the content root.
     */
    public ResultCallback callback;
    public List<ScanResult2> results;
    public Bitmap background;
    public boolean added = false;

    /**
     * A bitmap point maps to view space as x * scale + offsetX and y * scale + offsetY; a scale of
     * 0 means no fit has been computed yet.
     */
    public float scale = 0f;
    public float offsetX = 0f;
    public float offsetY = 0f;

    public PritaTraView(@NonNull Context context) {
        this(context, null);
    }

    public PritaTraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setFitsSystemWindows(false);
        setElevation(dp(16));

        strokePaint.setStyle(Paint.Style.STROKE);
        // Both paints use the same color; the stroke's alpha byte is 0x66 and the fill's is 0x33,
        // so the fill is fainter than the outline.
        strokePaint.setColor(0x66EE4D2D);
        strokePaint.setStrokeWidth(dp(2));

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x33EE4D2D);

        // Added before any anchor, so it stays at child index 0, which addSelectImages and
        // onLayout skip.
        ImageView closeButton = new ImageView(context);
        closeButton.setId(IdIds.closeButton);
        closeButton.setImageResource(DrawableIds.close);
        LayoutParams lp = new LayoutParams(dp(24), dp(24));
        lp.leftMargin = dp(16);
        // The status bar height is added because the view does not fit system windows and would
        // otherwise draw the button under the status bar.
        lp.topMargin = dp(12) + getStatusBarHeight(context);
        addView(closeButton, lp);

        closeButton.setOnClickListener(this::onCloseClicked);
    }

    public final int dp(float dp) {
        return dpToPx(getContext(), dp);
    }

    /**
     * Reads the callback before hide() nulls it, so the empty-list result is still delivered.
     */
    private void onCloseClicked(View view) {
        Logger2.info("PritaTraView", "click to close selector");
        if (callback != null) {
            callback.onResult(Collections.emptyList());
        }
        hide();
    }

    private void onItemClicked(ScanResult2 item, View view) {
        if (callback != null) {
            callback.onResult(Collections.singletonList(item));
        }
        hide();
    }

    /**
     * Applies the animator's current value to both axes, so the anchor pulses uniformly around its
     * center.
     */
    public static void animateScale(ImageView imageView, ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        imageView.setScaleX(animatedValue);
        imageView.setScaleY(animatedValue);
    }

    /**
     * Ignores a null context and logs any exception instead of throwing; when a vibrator exists it
     * vibrates for 200 ms.
     */
    public static void vibrate(Context context) {
        if (context == null) {
            return;
        }

        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        } catch (Exception e) {
            Logger2.warn("PritaTraView", "vibrate error: " + e);
        }
    }

    /**
     * Places an anchor centered on the average of the result's right-most vertices, in view
     * coordinates. It returns without changes when the scale has not been computed, the size is
     * zero, the tag is not a ScanResult2 or the result has no points. The margins are written into
     * the view's existing LayoutParams in place.
     */
    public final void layoutSelectImage(@NonNull ImageView imageView, int width, int height, String from) {
        if (scale == 0f || width == 0 || height == 0) {
            return;
        }

        Object tag = imageView.getTag();
        if (!(tag instanceof ScanResult2)) {
            return;
        }

        ScanResult2 item = (ScanResult2) tag;
        Point[] points = item.getPoints();
        if (points == null || points.length == 0) {
            return;
        }

        // collect the points with the largest x; the select image is placed at their average
        List<Point> rightestPoints = new ArrayList<>();
        // Keeps every point that ties for the largest x: for (10,5),(30,8),(30,20),(12,40) the
        // list ends as (30,8),(30,20), whose average is (30,14).
        rightestPoints.add(points[0]);
        for (int i = 1; i < points.length; i++) {
            Point point = points[i];
            Point first = rightestPoints.get(0);
            if (point.x > first.x) {
                rightestPoints.clear();
                rightestPoints.add(point);
            } else if (point.x == first.x) {
                rightestPoints.add(point);
            }
        }

        float sumX = 0;
        float sumY = 0;
        int size = rightestPoints.size();
        for (Point point : rightestPoints) {
            // Each coordinate is divided by the count as it is added, so the sums come out as the
            // mean.
            sumX += point.x * 1.0f / size;
            sumY += point.y * 1.0f / size;
        }

        // layout margin
        int imageSize = dp(32);
        int innerOffset = imageSize / 2;
        // Subtracting half of the 32dp image centers it on the point, and min caps the margin at
        // 48dp short of the edge. With density 1, scale 0.5, offsetX 100 and x 30, the margin is
        // 115 - 16 = 99.
        float marginX = Math.min((sumX * scale + offsetX) - innerOffset, width - dp(48));
        float marginY = Math.min((sumY * scale + offsetY) - innerOffset, height - dp(48));
        Logger2.debug("PritaTraView", "calculateSelectImageMargin rightestPoints:" + rightestPoints + ", scale=" + this.scale
                + ", targetX=" + marginX + ", targetY=" + marginY + ", from=" + from);
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.leftMargin = (int) (marginX);
        layoutParams.topMargin = (int) (marginY);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Fills with opaque black first, so the letterbox bands left by the fit are black.
        canvas.drawColor(0xFF000000);

        if (background != null) {
            // center
            canvas.save();
            // Translating before scaling lets the bitmap and the result points be drawn in raw
            // bitmap coordinates.
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);
            canvas.drawBitmap(background, 0, 0, null);

            if (results != null) {
                for (ScanResult2 item : results) {
                    Point[] points = item.getPoints();
                    // Results with fewer than two points cannot form an edge and are skipped.
                    if (points == null || points.length < 2) {
                        continue;
                    }

                    path.reset();
                    path.moveTo(points[0].x, points[0].y);

                    for (int i = 0; i < points.length; i++) {
                        Point p1 = points[i];
                        // The last index wraps to 0, so the closing edge from the last vertex back
                        // to the first is stroked and added to the fill path.
                        Point p2 = points[i == points.length - 1 ? 0 : i + 1];
                        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, strokePaint);
                        path.lineTo(p2.x, p2.y);
                    }

                    path.close();

                    canvas.drawPath(path, fillPaint);
                }
            }
            canvas.restore();
        }
        // Children are drawn after the bitmap and outlines, so the close button and anchors appear
        // on top.
        super.dispatchDraw(canvas);
    }

    /**
     * Leaves the view attached with added still true, so the next show() reuses it without
     * re-adding it to the root.
     */
    public void hide() {
        setVisibility(GONE);
        recycleBitmap();
        results = null;
        callback = null;
    }

    /**
     * Uses the smaller width or height ratio so the whole bitmap fits, then centers it along the
     * other axis. For a 1000x2000 bitmap in a 1080x1920 view the ratios are 1.08 and 0.96, so
     * scale = 0.96 and offsetX = (1080 - 960) / 2 = 60. The fit resets to zero when there is no
     * bitmap or the size is not positive. It returns true only if the scale or an offset changed.
     */
    public final boolean updateScale(int width, int height) {
        float oldScale = this.scale;
        float oldOffsetX = offsetX;
        float oldOffsetY = offsetY;
        scale = 0f;
        offsetX = 0f;
        offsetY = 0f;
        if (background != null && width > 0 && height > 0) {
            float targetScaleX = width * 1.0f / background.getWidth();
            float targetScaleY = height * 1.0f / background.getHeight();

            // center image
            if (targetScaleX > targetScaleY) {
                scale = targetScaleY;
                offsetX = (width - background.getWidth() * scale) / 2f;
                offsetY = 0;
            } else if (targetScaleX < targetScaleY) {
                scale = targetScaleX;
                offsetX = 0;
                offsetY = (height - background.getHeight() * scale) / 2f;
            } else {
                scale = targetScaleX;
                offsetX = 0;
                offsetY = 0;
            }
        }
        return scale != oldScale || offsetX != oldOffsetX || offsetY != oldOffsetY;
    }

    public final void addSelectImages(@NonNull List<ScanResult2> results, int width, int height) {
        // Removes the previous anchors but keeps child 0, the close button.
        int selectImageCount = getChildCount();
        if (selectImageCount > 1) {
            removeViews(1, selectImageCount - 1);
        }
        for (ScanResult2 item : results) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(DrawableIds.selectorAnchor);
            addView(imageView, new LayoutParams(dp(32), dp(32)));

            imageView.setTag(item);
            imageView.setOnClickListener(view -> onItemClicked(item, view));

            // Positioning relies on the current scale, so updateScale must run before this; while
            // the scale is 0 the anchor is left unplaced until onLayout computes one.
            layoutSelectImage(imageView, width, height, "updateAndShow");

            // Pulses the anchor from 1 to 1.2 and back to 1 over 200 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.2f, 1f).setDuration(200);
            animator.addUpdateListener(animation -> animateScale(imageView, animation));
            animator.start();
        }
    }

    public final void recycleBitmap() {
        // Recycles the bitmap only if it is not already recycled, then drops the reference so
        // dispatchDraw skips the bitmap branch.
        if (background != null && !background.isRecycled()) {
            background.recycle();
        }
        background = null;
    }

    /**
     * If the content root is missing on the first call, the full valid list goes straight to the
     * callback and nothing is shown.
     */
    @MainThread
    public void show(@NonNull ScannerView view, @NonNull Bitmap background,
                     @NonNull List<ScanResult2> validList, @NonNull ResultCallback callback) {
        ViewGroup root = view.getRootView().findViewById(android.R.id.content);

        // prevent to add PritaTraView multi-times on the same screen
        if (!added) {
            if (root == null) {
                Logger2.warn("PritaTraView", "cannot find android content view");
                callback.onResult(validList);
                return;
            }
            root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Logger2.info("PritaTraView", "updateAndShow first time add view success");
            added = true;
        }

        Logger2.info("PritaTraView", "updateAndShow validList size=" + validList.size());

        // The previous bitmap is recycled before the new one is stored, and replaced anchors are
        // removed in addSelectImages.
        recycleBitmap();

        this.background = background;
        this.results = validList;
        this.callback = callback;

        setVisibility(View.VISIBLE);

        vibrate(getContext());
        // Uses the root's current size; if the root has not been laid out yet, both sizes are 0,
        // the scale stays 0 and onLayout places the anchors later.
        updateScale(root.getWidth(), root.getHeight());
        addSelectImages(validList, root.getWidth(), root.getHeight());
    }

    /**
     * Anchors are re-placed only when the bounds changed and the scale or offset actually moved,
     * again starting from child 1.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int width = r - l;
            int height = b - t;
            if (updateScale(width, height)) {
                for (int i = 1; i < getChildCount(); i++) {
                    View selectImage = getChildAt(i);
                    if (selectImage instanceof ImageView) {
                        layoutSelectImage((ImageView) selectImage, width, height, "onLayout");
                    }
                }
            }
        }
        // Called after the margins are updated, so FrameLayout positions the anchors with the new
        // margins in this same pass.
        super.onLayout(changed, l, t, r, b);
    }
}
