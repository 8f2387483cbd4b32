// Stand-in for skeleton (com.ethanhua.skeleton), not served: wraps a placeholder row and sweeps a light, slanted band
// across it while it is on screen.
package com.ethanhua.skeleton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * The band here is always half-opaque white and a third of the view wide, with no colour
 * parameter, while the skeleton library's builder lets the caller choose the shimmer colour.
 */
class ShimmerLayout extends FrameLayout {
    private final int angle;
    private final ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    ShimmerLayout(Context context, int angle, int duration) {
        super(context);
        this.angle = angle;
        setWillNotDraw(false);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float band = w / 3f;
        float x = -band + progress * (w + 2 * band);
        double rad = Math.toRadians(angle);
        float dx = (float) (Math.cos(rad) * band / 2);
        float dy = (float) (Math.sin(rad) * band / 2);
        paint.setShader(new LinearGradient(x - dx, h / 2f - dy, x + dx, h / 2f + dy,
                new int[]{0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
    }
}
