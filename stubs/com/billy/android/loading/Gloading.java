// Stand-in for the Gloading library (com.billy.android.loading), which is not served:
// only the members the app calls, written from its call sites.
package com.billy.android.loading;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows a status view (loading, loaded, failed) over an activity's content or over one view.
 * The status view comes from the Adapter given to initDefault.
 */
public class Gloading {
    private static final int LOADING = 1;
    private static final int LOAD_SUCCESS = 2;
    private static final int LOAD_FAILED = 3;

    private static Gloading defaultInstance;
    private static boolean debug;

    private final Adapter adapter;

    /** Builds the status view for a status: 1 loading, 2 loaded, 3 failed. */
    public interface Adapter {
        View getView(Holder holder, View convertView, int status);
    }

    private Gloading(Adapter adapter) {
        this.adapter = adapter;
    }

    public static void initDefault(Adapter adapter) {
        defaultInstance = new Gloading(adapter);
    }

    public static Gloading getDefault() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Gloading.initDefault(adapter) has not been called");
        }
        return defaultInstance;
    }

    public static void debug(boolean on) {
        debug = on;
    }

    /** The status view goes over the activity's whole content. */
    public Holder wrap(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return new Holder(adapter, activity, content);
    }

    /** The view is moved into a new frame that takes its place in its parent; the status view goes over it. */
    public Holder wrap(View view) {
        FrameLayout wrapper = new FrameLayout(view.getContext());
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            parent.removeViewAt(index);
            parent.addView(wrapper, index, params);
        }
        wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(adapter, view.getContext(), wrapper);
    }

    /** Switches the status view of one wrapped screen or view. */
    public static class Holder {
        private final Adapter adapter;
        private final Context context;
        private final ViewGroup wrapper;
        private View statusView;

        Holder(Adapter adapter, Context context, ViewGroup wrapper) {
            this.adapter = adapter;
            this.context = context;
            this.wrapper = wrapper;
        }

        public Context getContext() {
            return context;
        }

        public void showLoading() {
            show(LOADING);
        }

        public void showLoadSuccess() {
            show(LOAD_SUCCESS);
        }

        public void showLoadFailed() {
            show(LOAD_FAILED);
        }

        private void show(int status) {
            if (debug) Log.d("Gloading", "status " + status + " on " + wrapper);
            View view = adapter.getView(this, statusView, status);
            if (statusView != null && statusView != view) wrapper.removeView(statusView);
            statusView = view;
            if (status == LOAD_SUCCESS) {
                // loaded: the status view leaves, the content is all that shows
                wrapper.removeView(view);
                return;
            }
            if (view.getParent() != wrapper) {
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                wrapper.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                view.bringToFront();
            }
        }
    }
}
