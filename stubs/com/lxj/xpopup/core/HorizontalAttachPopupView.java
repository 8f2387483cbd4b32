// Stand-in for XPopup 2.x (com.lxj.xpopup), not served: an attached popup placed beside its anchor view, on the side
// with more room, vertically centred on it.
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class HorizontalAttachPopupView extends AttachPopupView {
    public HorizontalAttachPopupView(Context context) {
        super(context);
    }

    @Override
    int[] position(int[] anchorXY, int screenW, int screenH, int w, int h) {
        int right = anchorXY[0] + atView.getWidth();
        int x = screenW - right >= anchorXY[0] ? right : anchorXY[0] - w;
        int y = anchorXY[1] + atView.getHeight() / 2 - h / 2;
        return new int[]{x, Math.min(y, screenH - h)};
    }
}
