// Stand-in for flowlayout (com.nex3z.flowlayout), not served: a layout that places its children left to right and
// starts a new row when the next child does not fit. Spacing between children comes from android:horizontalSpacing
// and android:verticalSpacing (8dp each by default).
package com.nex3z.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    private final int hSpacing;
    private final int vSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int dflt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // attribute ids in ascending order, as obtainStyledAttributes needs
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing}, defStyleAttr, 0);
        // This stub reads spacing from the platform horizontalSpacing and verticalSpacing
        // attributes, while the library reads its own flChildSpacing and flRowSpacing attributes,
        // so values set under those names have no effect here.
        hSpacing = a.getDimensionPixelSize(0, dflt);
        vSpacing = a.getDimensionPixelSize(1, dflt);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int usedWidth = 0;
        boolean firstRow = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                height += (firstRow ? 0 : vSpacing) + rowHeight;
                firstRow = false;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            usedWidth = Math.max(usedWidth, x);
            x += hSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        if (rowHeight > 0) {
            height += (firstRow ? 0 : vSpacing) + rowHeight;
        }
        int w = usedWidth + getPaddingLeft() + getPaddingRight();
        int h = height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + vSpacing;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + w, y + h);
            x += w + hSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
