// Stand-in for MarqueeView (com.marquee.dingrui.marqueeviewlib), not served: a one-line text view whose content,
// when wider than the view, scrolls from right to left without end. Reads android:textSize and android:textColor.
package com.marquee.dingrui.marqueeviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class MarqueeView extends View {
    /** Scroll speed in dp per second. */
    private static final float SPEED_DP = 40f;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float gap;
    private String content = "";
    private float textWidth;
    private float scroll;
    private ValueAnimator animator;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attribute ids in ascending order, as obtainStyledAttributes needs
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textSize, android.R.attr.textColor}, defStyleAttr, 0);
        // Size and colour come only from the platform textSize and textColor attributes in this
        // stub, while the library styles the view through its own marqueeview_ attributes (text
        // size, colour, speed, spacing), which are not read here.
        paint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics())));
        paint.setColor(a.getColor(1, Color.BLACK));
        a.recycle();
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    public void setContent(String content) {
        this.content = content != null ? content : "";
        textWidth = paint.measureText(this.content);
        scroll = 0;
        requestLayout();
        restart();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        restart();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /** Scrolls while the text is wider than the view and the view is on screen. */
    private void restart() {
        stop();
        float room = getWidth() - getPaddingLeft() - getPaddingRight();
        if (!isAttachedToWindow() || room <= 0 || textWidth <= room) {
            return;
        }
        float distance = textWidth + gap;
        float speed = SPEED_DP * getResources().getDisplayMetrics().density;
        animator = ValueAnimator.ofFloat(0f, distance);
        animator.setDuration((long) (distance / speed * 1000));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            scroll = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = (getHeight() - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), 0, getWidth() - getPaddingRight(), getHeight());
        float x = getPaddingLeft() - scroll;
        canvas.drawText(content, x, baseline, paint);
        if (animator != null) {
            // the text's start follows its end around again
            canvas.drawText(content, x + textWidth + gap, baseline, paint);
        }
        canvas.restore();
    }
}
