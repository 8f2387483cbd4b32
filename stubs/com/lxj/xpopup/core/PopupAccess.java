// Stand-in for XPopup 2.x (com.lxj.xpopup), not served: lets XPopup.Builder give a popup its anchor view.
package com.lxj.xpopup.core;

import android.view.View;

public final class PopupAccess {
    private PopupAccess() {
    }

    public static void setAtView(BasePopupView popup, View atView) {
        if (popup != null) {
            popup.atView = atView;
        }
    }
}
