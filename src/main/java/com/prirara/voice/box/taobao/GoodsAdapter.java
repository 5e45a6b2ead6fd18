/*
 * Generic ListView adapter that holds a list of items and one row layout, and leaves the binding
 * of each row to a subclass through convert(). getView fetches or creates a GoodsViewHolder, which
 * stores itself in the row view's tag and caches child views by id. Because of this, a recycled
 * row skips both inflation and findViewById. Every add, remove and clear calls
 * notifyDataSetChanged so the list redraws.
 */
package com.prirara.voice.box.taobao;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * @Description 淘宝商品列表适配器
 */

public abstract class GoodsAdapter<T> extends BaseAdapter {
    /**
     * May be null when the no-argument constructor is used; the add methods create it on demand,
     * and until then getCount reports 0.
     */
    private ArrayList<T> items;
    private int layoutId;

    /**
     * 添加单个数据~
     */
    public void addItem(T item) {
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }

        this.items.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * 在指定位置添加数据~
     */
    public void addItem(int position, T item) {
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }

        // position must be between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException.
        this.items.add(position, item);
        this.notifyDataSetChanged();
    }

    /**
     * 删除一条数据~
     */
    public void removeItem(T item) {
        if (this.items != null) {
            this.items.remove(item);
        }
        this.notifyDataSetChanged();
    }

    /**
     * For GoodsAdapter<Integer>, removeItem(3) picks this index overload, not removeItem(T).
     */
    public void removeItem(int position) {
        if (this.items != null) {
            this.items.remove(position);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 清除
     */
    public void clear() {
        if (this.items != null) {
            this.items.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int i) {
        // Assumes items is non-null; ListView only asks for positions below getCount, which is 0
        // while items is null.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 复用ViewHolder并交给convert()绑定数据
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A non-null view is a row this adapter returned earlier, so its tag already holds a
        // GoodsViewHolder. convert must set every child, because the row may still show an older
        // item.
        GoodsViewHolder viewHolder = GoodsViewHolder.get(viewGroup.getContext(), view, viewGroup, layoutId, i);
        convert(viewHolder, getItem(i));
        return viewHolder.getConvertView();
    }

    /**
     * 该方法在getView()方法中被调用，由子类实现
     */
    public abstract void convert(GoodsViewHolder holder, T item);

    public GoodsAdapter() {

    }

    public GoodsAdapter(ArrayList<T> items, int layoutId) {
        // The caller's list is stored as it is, not copied, so the caller's later changes to it
        // appear after a notify call.
        this.items = items;
        this.layoutId = layoutId;
    }

    public static class GoodsViewHolder {
        private SparseArray<View> views;
        private View convertView;
        private int position;
        private Context context;
        /**
         * Inflating with attachToRoot false keeps the parent's layout params without adding the
         * row to the parent; the tag set here is what get() reads back on reuse.
         */
        private GoodsViewHolder(Context context, ViewGroup parent, int layoutId) {
            views = new SparseArray<>();
            this.context = context;
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            view.setTag(this);
            convertView = view;
        }

        public static GoodsViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
            GoodsViewHolder holder;
            if (convertView == null) {
                holder = new GoodsViewHolder(context, parent, layoutId);
            } else {
                holder = (GoodsViewHolder) convertView.getTag();
                holder.convertView = convertView;
            }
            // position is refreshed on every get because a reused holder last served a different
            // row.
            holder.position = position;
            return holder;
        }

        public View getConvertView() {
            return convertView;
        }

        /**
         * badgecount is passed straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or
         * GONE.
         */
        public GoodsViewHolder setVisibility(int viewId, int badgecount) {
            View view = findView(viewId);
            view.setVisibility(badgecount);
            return this;
        }

        /**
         * The first lookup of an id calls findViewById and caches the result in views, and later
         * calls return the cached view. The cast to T is unchecked, so a wrong expected type fails
         * only where the result is used.
         */
        public <T extends View> T findView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }

        public int getPosition() {
            return position;
        }

        public GoodsViewHolder setText(int viewId, CharSequence text) {
            View view = findView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }

        /**
         * A view that is not an ImageView gets the resource as its background instead, whereas
         * setText simply skips views that are not TextViews.
         */
        public GoodsViewHolder setImageResource(int viewId, int resId) {
            View view = findView(viewId);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resId);
            } else {
                view.setBackgroundResource(resId);
            }
            return this;
        }

        public GoodsViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
            findView(viewId).setOnClickListener(listener);
            return this;
        }

        public GoodsViewHolder setTag(int window, Object obj) {
            findView(window).setTag(obj);
            return this;
        }
    }
}
