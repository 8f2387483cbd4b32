// Stand-in for XPopup 2.x (com.lxj.xpopup), not served: a popup is a view holding the content inflated from
// getImplLayoutId(); show() puts it in a Dialog window (placed by the subclass), runs onCreate() once, dismiss()
// closes it. getMaxHeight() (0 = none) caps the content's height.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private Dialog dialog;
    private boolean created;
    /** The view the popup is attached to (XPopup.Builder.atView), or null. */
    View atView;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The content layout of the popup; 0 when the subclass builds its content in onCreate(). */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the content is inflated, before the popup is first shown. */
    protected void onCreate() {
    }

    /** The largest height of the popup in pixels, or 0 for no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        if (dialog == null) {
            // a floating, undecorated window; the popup's content brings its own background
            dialog = new Dialog(getContext(), android.R.style.Theme_Panel);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            dialog.setContentView(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(d -> dialog = null);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            placeWindow(window);
        }
        dialog.show();
        return this;
    }

    /** Sizes and places the popup's window; centred over a dimmed screen by default. */
    void placeWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dimBehind(window);
    }

    static void dimBehind(Window window) {
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.5f);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Closes the popup (after hiding the soft keyboard it may have opened). */
    public void smartDismiss() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        dismiss();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getMaxHeight();
        if (max > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int limit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? max : Math.min(max, size);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
