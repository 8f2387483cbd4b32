// Stand-in for XPopup 2.x (com.lxj.xpopup), not served: a popup placed next to the view given by
// XPopup.Builder.atView, below it (or above it when there is no room below).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    void placeWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (atView == null) {
            return;
        }
        int[] at = new int[2];
        atView.getLocationOnScreen(at);
        int screenW = getResources().getDisplayMetrics().widthPixels;
        int screenH = getResources().getDisplayMetrics().heightPixels;
        measure(View.MeasureSpec.makeMeasureSpec(screenW, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenH, View.MeasureSpec.AT_MOST));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.START;
        int[] xy = position(at, screenW, screenH, getMeasuredWidth(), getMeasuredHeight());
        lp.x = Math.max(0, xy[0]);
        lp.y = Math.max(0, xy[1]);
        window.setAttributes(lp);
    }

    /** Top-left corner of the popup for an anchor at anchorXY. */
    int[] position(int[] anchorXY, int screenW, int screenH, int w, int h) {
        int x = Math.min(anchorXY[0], screenW - w);
        int below = anchorXY[1] + atView.getHeight();
        int y = below + h <= screenH ? below : anchorXY[1] - h;
        return new int[]{x, y};
    }
}
