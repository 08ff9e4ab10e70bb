/*
 * Gives a View rotation, scale, translation and alpha by attaching a zero-length, fill-after
 * Animation whose transformation is rebuilt from public fields on every draw. forView keeps one
 * instance per view in a weak map and hands it back while it is still the view's animation.
 * buildMatrix composes rotation about the pivot, then pivot-compensated scale, then translation.
 * computeBounds runs the same matrix over the view's rectangle to get its footprint in the parent.
 * The translation setters keep a fixed order: captureBounds before a field changes and
 * invalidateParent after it, so the parent repaints both the old area and the new one.
 */
package com.view.transform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class Transform3dAnimation
    extends Animation
{
    /** True if we are executing in API level 10 or lower, pre-honeycomb. */
    public static final boolean isPreHoneycomb =
        Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;

    /**
     * The map holds its view keys weakly, so a view that is otherwise unreachable drops out
     * together with its cached transform.
     */
    private static final WeakHashMap instances =
        new WeakHashMap();
    /**
     * Returns the cached instance only while the view still runs it as its animation. Otherwise a
     * fresh instance is built, which attaches itself in its constructor and replaces the map
     * entry, so earlier field values are not carried over.
     */
    public static
        Transform3dAnimation forView(final View view)
    {
        Transform3dAnimation transform =
            (Transform3dAnimation)instances.get(view);
        if (
            (transform == null ||
             view.getAnimation() != transform)
           )
            instances.put(view, transform =
                new Transform3dAnimation(view));
        return transform;
    }

    private final Camera camera =
        new Camera();
    /**
     * The stored pivot is used only when hasPivot is true; otherwise buildMatrix pivots on the
     * centre, recomputed from the current size.
     */
    private float pivotX, pivotY;
    private boolean hasPivot;
    public float alpha =
        1.0f;
    /**
     * These values are read on every draw, but writing them directly does not repaint the view.
     * Callers must surround a change with captureBounds and invalidateParent, as the translation
     * setters do.
     */
    public float rotationX, rotationY,
        rotationZ, scaleX =
            1.0f, scaleY =
            1.0f;
    public float translationX;
    public float translationY;
    private final RectF oldBounds =
        new RectF();
    private final RectF newBounds =
        new RectF();
    private final Matrix matrix =
        new Matrix();

    /**
     * Held weakly so the animation does not keep its view alive; each method that reads this
     * reference does nothing once the view is gone.
     */
    public final WeakReference viewRef;
    private
        Transform3dAnimation(final View view)
    {
        // A zero duration ends the animation at once, and fill-after keeps its transformation
        // applied afterwards, so the view stays transformed.
        this.setDuration(0L);
        this.setFillAfter(true);
        // This attachment is what forView later checks through getAnimation.
        view.setAnimation(this);
        this.viewRef =
            new WeakReference(view);
    }

    /**
     * The combined transform is written into the given matrix. When all rotations are zero the
     * matrix is only post-multiplied, so it must start as identity; any rotation overwrites it
     * through getMatrix.
     */
    private
        void buildMatrix(final Matrix matrix,
            final View view)
    {
        final float width =
            view.getWidth();
        final float height =
            view.getHeight();
        final float pivotX;
        final float pivotY;
        final boolean hasPivot =
            this.hasPivot;
        if (hasPivot)
        {
            pivotX = this.pivotX;
            pivotY = this.pivotY;
        }
        else
        {
            pivotX = width / 2.0f;
            pivotY = height / 2.0f;
        }
        final float rotationX =
            this.rotationX;
        final float rotationY =
            this.rotationY;
        final float rotationZ =
            this.rotationZ;
        if (
            (rotationX != 0.0f ||
                rotationY != 0.0f ||
                rotationZ != 0.0f)
           )
        {
            final Camera camera =
                this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the pivot to the origin before the camera rotation and back after it makes
            // the view turn about the pivot rather than its top-left corner.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        final float scaleX =
            this.scaleX;
        final float scaleY =
            this.scaleY;
        if (
            (scaleX != 1.0f ||
                scaleY != 1.0f)
           )
        {
            // Scaling is about the origin, so the translation that follows pulls the pivot back
            // into place. With width 100, pivotX 50 and scaleX 2, x=50 scales to 100 and is
            // shifted by -(50/100)*(200-100) = -50, landing on 50 again.
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(
                -(pivotX / width) *
                    (scaleX * width - width),
                -(pivotY / height) *
                    (scaleY * height - height));
        }
        // Translation is applied last, so it is in unscaled, unrotated pixels.
        matrix.postTranslate(this.translationX,
            this.translationY);
    }

    /**
     * The view's local rectangle is mapped through a freshly reset matrix and then offset by the
     * view's left and top, giving its footprint in parent coordinates.
     */
    private
        void computeBounds(RectF bounds, final View view)
    {
        bounds.set(0.0f, 0.0f,
            view.getWidth(), view.getHeight());
        final Matrix matrix =
            this.matrix;
        matrix.reset();
        this.buildMatrix(matrix, view);
        matrix.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());
        // The edges are ordered so that left is not past right and top is not past bottom before
        // the rectangle is unioned and rounded.
        if (bounds.right < bounds.left)
        {
            final float f =
                bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }
        if (bounds.bottom < bounds.top)
        {
            final float f =
                bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }
    }

    public final
        void captureBounds()
    {
        final View view =
            (View)this.viewRef.get();
        if (view != null)
            this.computeBounds(this.oldBounds, view);
    }

    /**
     * interpolatedTime is ignored; each draw applies the current field values.
     */
    @Override
    protected final
        void applyTransformation(final float interpolatedTime,
            final Transformation transformation)
    {
        final View view =
            (View)this.viewRef.get();
        if (view != null)
        {
            transformation.setAlpha(this.alpha);
            this.buildMatrix(transformation.getMatrix(), view);
        }
    }

    public final
        void invalidateParent()
    {
        final View view =
            (View)this.viewRef.get();
        if (view != null)
        {
            final View parent;
            if (view.getParent() != null)
            {
                parent = (View)view.getParent();
                final RectF newBounds =
                    this.newBounds;
                this.computeBounds(newBounds, view);
                newBounds.union(this.oldBounds);
                // Edges are rounded outward so partly covered pixels repaint too, e.g. a left of
                // 10.4 becomes 10 and a right of 20.2 becomes 21.
                parent.invalidate(
                    (int)Math.floor(newBounds.left),
                    (int)Math.floor(newBounds.top),
                    (int)Math.ceil(newBounds.right),
                    (int)Math.ceil(newBounds.bottom));
            }
        }
    }

    public final
        void setTranslationX(final float translationX)
    {
        // An unchanged value returns early and skips both bounds computations and the repaint.
        if (this.translationX != translationX)
        {
            this.captureBounds();
            this.translationX = translationX;
            this.invalidateParent();
        }
    }

    public final
        void setTranslationY(final float translationY)
    {
        if (this.translationY != translationY)
        {
            this.captureBounds();
            this.translationY = translationY;
            this.invalidateParent();
        }
    }
}
