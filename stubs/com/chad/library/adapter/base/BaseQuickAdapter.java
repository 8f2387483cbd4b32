// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), not served: a RecyclerView adapter that inflates
// one row layout, creates the subclass's holder type VH (read from the class's generic arguments), binds each item
// through convert(), and can carry a header view and (for LoadMoreModule adapters) a load-more footer.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOAD_MORE_VIEW = 0x10000222;

    private final int layoutResId;
    private List<T> data;
    private LinearLayout headerLayout;
    private final BaseLoadMoreModule loadMoreModule;
    private Context context;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data != null ? data : new ArrayList<>();
        this.loadMoreModule = this instanceof LoadMoreModule ? new BaseLoadMoreModule(this) : null;
    }

    protected abstract void convert(VH holder, T item);

    /** The context of the RecyclerView this adapter is attached to. */
    public Context getContext() {
        // Here this returns null until onAttachedToRecyclerView has run. In the library, the
        // context comes from the attached RecyclerView, and asking before attachment throws
        // IllegalStateException.
        return context;
    }

    public BaseLoadMoreModule getLoadMoreModule() {
        if (loadMoreModule == null) {
            throw new IllegalStateException("Please first implements LoadMoreModule");
        }
        return loadMoreModule;
    }

    /** Replaces the rows with a copy of the given list's items (kept in this adapter's own list). */
    public void setList(Collection<? extends T> list) {
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /** Uses the given list itself as the rows. */
    public void setNewInstance(List<T> list) {
        data = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** Older name of setNewInstance. */
    @Deprecated
    public void setNewData(List<T> list) {
        setNewInstance(list);
    }

    public void remove(T item) {
        int index = data.indexOf(item);
        if (index == -1) {
            return;
        }
        data.remove(index);
        notifyItemRemoved(index + headerCount());
    }

    public void addHeaderView(View view) {
        boolean added = headerLayout == null;
        if (added) {
            headerLayout = new LinearLayout(view.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(view);
        if (added) {
            notifyItemInserted(0);
        }
    }

    private int headerCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private boolean hasFooter() {
        return loadMoreModule != null && loadMoreModule.hasFooter(data.size());
    }

    @Override
    public int getItemCount() {
        return headerCount() + data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return HEADER_VIEW;
        }
        if (position >= headerCount() + data.size()) {
            return LOAD_MORE_VIEW;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            if (headerLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            }
            return (VH) fullSpan(new BaseViewHolder(headerLayout), parent);
        }
        if (viewType == LOAD_MORE_VIEW) {
            return (VH) fullSpan(loadMoreModule.createFooter(parent), parent);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return createHolder(view);
    }

    /** In a staggered grid, header and footer take the whole width. */
    private static BaseViewHolder fullSpan(BaseViewHolder holder, ViewGroup parent) {
        if (parent instanceof RecyclerView
                && ((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ViewGroup.LayoutParams old = holder.itemView.getLayoutParams();
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    old != null ? old.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    private VH createHolder(View view) {
        Class<?> holderClass = holderClass();
        if (holderClass == null) {
            return (VH) new BaseViewHolder(view);
        }
        try {
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                Constructor<?> c = holderClass.getDeclaredConstructor(holderClass.getDeclaringClass(), View.class);
                c.setAccessible(true);
                return (VH) c.newInstance(this, view);
            }
            Constructor<?> c = holderClass.getDeclaredConstructor(View.class);
            c.setAccessible(true);
            return (VH) c.newInstance(view);
        } catch (ReflectiveOperationException e) {
            // This stub throws when the holder class cannot be built. The library instead catches
            // the reflection failure and falls back to a plain BaseViewHolder.
            throw new IllegalStateException("cannot create " + holderClass.getName(), e);
        }
    }

    /** The VH argument given to BaseQuickAdapter by the concrete adapter class, or null if it is not a class. */
    private Class<?> holderClass() {
        Class<?> c = getClass();
        while (c != null && c.getSuperclass() != BaseQuickAdapter.class) {
            c = c.getSuperclass();
        }
        if (c == null) {
            return null;
        }
        Type type = c.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type vh = ((ParameterizedType) type).getActualTypeArguments()[1];
            if (vh instanceof ParameterizedType) {
                vh = ((ParameterizedType) vh).getRawType();
            }
            if (vh instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) vh)) {
                return (Class<?>) vh;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW) {
            return;
        }
        if (type == LOAD_MORE_VIEW) {
            loadMoreModule.bindFooter(holder, position);
            return;
        }
        convert(holder, data.get(position - headerCount()));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }
}
