// Stand-in for skeleton (com.ethanhua.skeleton), not served: show() puts `count` placeholder rows (the `load` layout,
// optionally with a moving shimmer band at `angle` degrees, one sweep per `duration` ms) in the RecyclerView in place
// of its adapter, and blocks touches when frozen; hide() puts the real adapter back.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSkeletonScreen {
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> actualAdapter;
    private final RecyclerView.Adapter<?> skeletonAdapter;
    private final boolean frozen;
    private final RecyclerView.OnItemTouchListener blocker = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return true;
        }
    };

    private RecyclerViewSkeletonScreen(Builder builder) {
        recyclerView = builder.recyclerView;
        actualAdapter = builder.adapter;
        frozen = builder.frozen;
        skeletonAdapter = new SkeletonAdapter(builder.layout, builder.count, builder.shimmer, builder.angle,
                builder.duration);
    }

    /**
     * Private in this stub, so a screen is shown only once, through Builder.show(); in the library
     * show() is public, so a hidden screen can be shown again.
     */
    private void show() {
        recyclerView.setAdapter(skeletonAdapter);
        if (frozen) {
            recyclerView.addOnItemTouchListener(blocker);
        }
    }

    public void hide() {
        recyclerView.removeOnItemTouchListener(blocker);
        recyclerView.setAdapter(actualAdapter);
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> adapter;
        private boolean shimmer = true;
        private int angle = 20;
        private boolean frozen = true;
        private int duration = 1000;
        private int count = 10;
        /**
         * Stays 0 in this stub unless load() is called, and inflating layout 0 fails; the
         * library's Builder instead starts with a placeholder row layout of its own.
         */
        private int layout;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /** The real adapter, put back by hide(). */
        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        public Builder angle(int angle) {
            this.angle = angle;
            return this;
        }

        public Builder frozen(boolean frozen) {
            this.frozen = frozen;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        /** The placeholder row layout. */
        public Builder load(int layout) {
            this.layout = layout;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layout;
        private final int count;
        private final boolean shimmer;
        private final int angle;
        private final int duration;

        SkeletonAdapter(int layout, int count, boolean shimmer, int angle, int duration) {
            this.layout = layout;
            this.count = count;
            this.shimmer = shimmer;
            this.angle = angle;
            this.duration = duration;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            if (shimmer) {
                ShimmerLayout shimmerLayout = new ShimmerLayout(parent.getContext(), angle, duration);
                shimmerLayout.setLayoutParams(row.getLayoutParams());
                shimmerLayout.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                row = shimmerLayout;
            }
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
