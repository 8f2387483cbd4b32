// Stand-in for lrcview 2.1.x (me.wcy.lrcview), not served: a view that shows LRC lyrics ("[mm:ss.xx]text" lines),
// keeps the line for the current play time (updateTime) centred and highlighted, and, when draggable, can be dragged
// and reports the time of a tapped line to its OnPlayClickListener. Reads android:textSize and android:textColor.
package me.wcy.lrcview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends View {
    public interface OnPlayClickListener {
        /** Called with the time (ms) of the tapped line; returns true when it was handled (playback moved there). */
        boolean onPlayClick(long time);
    }

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");
    private static final long RESET_DELAY = 3000;

    private final List<Line> lines = new ArrayList<>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int currentColor;
    private final float lineSpacing;
    private final int touchSlop;
    private int current;
    private boolean draggable;
    private OnPlayClickListener listener;
    /** Extra scroll in px added by dragging or by the move to a new line. */
    private float offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    /** True from the end of a drag until the lyrics scroll back to the current line. */
    private boolean held;
    private ValueAnimator animator;
    private final Runnable resetOffset = () -> {
        held = false;
        animateOffsetTo0();
    };

    private static class Line implements Comparable<Line> {
        final long time;
        final String text;
        StaticLayout layout;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(Line o) {
            return Long.compare(time, o.time);
        }
    }

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads only android:textSize and android:textColor, and takes the current line's
     * colour from the theme's colorAccent, or white; lrcview's LrcView reads its own lrc-prefixed
     * attributes for text size, normal and current colours and more.
     */
    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attribute ids in ascending order, as obtainStyledAttributes needs
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textSize, android.R.attr.textColor}, defStyleAttr, 0);
        paint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics())));
        normalColor = a.getColor(1, Color.GRAY);
        a.recycle();
        TypedValue accent = new TypedValue();
        currentColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? accent.data : Color.WHITE;
        lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows the lyrics of an LRC text; lines without a time tag are left out. */
    public void loadLrc(String lrcText) {
        lines.clear();
        current = 0;
        offset = 0;
        held = false;
        removeCallbacks(resetOffset);
        if (lrcText != null) {
            for (String raw : lrcText.split("\\r?\\n")) {
                Matcher m = TIME_TAG.matcher(raw);
                List<Long> times = new ArrayList<>();
                int end = 0;
                while (m.find() && m.start() == end) {
                    String frac = m.group(3);
                    long ms = 0;
                    if (frac != null) {
                        ms = Long.parseLong(frac);
                        ms = frac.length() == 1 ? ms * 100 : frac.length() == 2 ? ms * 10 : ms;
                    }
                    times.add((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000 + ms);
                    end = m.end();
                }
                String text = raw.substring(end).trim();
                for (long t : times) {
                    lines.add(new Line(t, text));
                }
            }
            Collections.sort(lines);
        }
        invalidate();
    }

    public boolean hasLrc() {
        return !lines.isEmpty();
    }

    /** Moves to the line being sung at the given play time (ms). */
    public void updateTime(long time) {
        int line = lineAt(time);
        if (line == current) {
            return;
        }
        if (prepareLayouts()) {
            // keep the lyrics where they are, then scroll smoothly to the new line
            offset += centreOf(line) - centreOf(current);
        }
        current = line;
        if (!dragging && !held) {
            animateOffsetTo0();
        }
        invalidate();
    }

    public void setDraggable(boolean draggable, OnPlayClickListener listener) {
        this.draggable = draggable;
        this.listener = listener;
    }

    private int lineAt(long time) {
        int found = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= time) {
                found = i;
            } else {
                break;
            }
        }
        return found;
    }

    private boolean prepareLayouts() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return false;
        }
        for (Line line : lines) {
            if (line.layout == null || line.layout.getWidth() != width) {
                line.layout = new StaticLayout(line.text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            }
        }
        return true;
    }

    /** Distance from the top of line 0 to the centre of the given line. */
    private float centreOf(int index) {
        float y = 0;
        for (int i = 0; i < index; i++) {
            y += lines.get(i).layout.getHeight() + lineSpacing;
        }
        return y + lines.get(index).layout.getHeight() / 2f;
    }

    /** Top of line 0 on screen. */
    private float firstTop() {
        return getHeight() / 2f - centreOf(current) + offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no lyrics this stub draws nothing, while lrcview draws its label text in the middle
        // of the view.
        if (lines.isEmpty() || !prepareLayouts()) {
            return;
        }
        float y = firstTop();
        for (int i = 0; i < lines.size(); i++) {
            StaticLayout layout = lines.get(i).layout;
            if (y + layout.getHeight() >= 0 && y <= getHeight()) {
                paint.setColor(i == current ? currentColor : normalColor);
                canvas.save();
                canvas.translate(getPaddingLeft(), y);
                layout.draw(canvas);
                canvas.restore();
            }
            y += layout.getHeight() + lineSpacing;
        }
    }

    /** The index of the line drawn at height y, or -1. */
    private int lineAtY(float y) {
        if (lines.isEmpty() || !prepareLayouts()) {
            return -1;
        }
        float top = firstTop();
        for (int i = 0; i < lines.size(); i++) {
            float h = lines.get(i).layout.getHeight();
            if (y >= top - lineSpacing / 2 && y < top + h + lineSpacing / 2) {
                return i;
            }
            top += h + lineSpacing;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In this stub a tap on a line calls OnPlayClickListener with that line's time. lrcview
        // instead shows a timeline with a play button while the lyrics are dragged, and calls the
        // listener when that button is tapped, with the time of the line at the centre.
        if (!draggable || lineAtY(event.getY()) == -1 && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // touches outside the lyrics go to the views below (e.g. the page's own click)
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(resetOffset);
                if (animator != null) {
                    animator.cancel();
                }
                downY = lastY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The lyrics follow the finger only, with no fling; lrcview flings them with a
                    // Scroller.
                    offset += event.getY() - lastY;
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    held = false;
                    int line = lineAtY(event.getY());
                    if (line != -1 && listener != null && listener.onPlayClick(lines.get(line).time)) {
                        offset = offset + centreOf(line) - centreOf(current);
                        current = line;
                        animateOffsetTo0();
                    }
                    performClick();
                } else {
                    dragging = false;
                    held = true;
                    postDelayed(resetOffset, RESET_DELAY);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                held = true;
                postDelayed(resetOffset, RESET_DELAY);
                return true;
            default:
                return true;
        }
    }

    private void animateOffsetTo0() {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == 0) {
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(offset, 0f);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(resetOffset);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
