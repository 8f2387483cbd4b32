// Stand-in for XPopup 2.x (com.lxj.xpopup), not served: the builder that attaches popups to a view and shows them.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {
    public static class Builder {
        private final Context context;
        private View atView;

        public Builder(Context context) {
            this.context = context;
        }

        /** Attaches the popup to this view (for attached popups). */
        public Builder atView(View view) {
            this.atView = view;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            com.lxj.xpopup.core.PopupAccess.setAtView(popupView, atView);
            return popupView;
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            AttachListPopupView popup = new AttachListPopupView(context, data, iconIds, listener);
            com.lxj.xpopup.core.PopupAccess.setAtView(popup, atView);
            return popup;
        }
    }
}
