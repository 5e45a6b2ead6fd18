/*
 * RecyclerView adapter that shows the categoryName of each TbSearchEntity from a list of mixed
 * objects, using one row layout for every item.
 */
package com.prirara.voice.box.taobao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirara.voice.box.R;
import com.prirara.voice.box.taobao.bean.TbSearchEntity;

import java.util.List;

import unnamed.Logger;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {

    private static final String TAG = "SearchResultAdapter";
    final static int TYPE_ITEM = 0;
    final static int TYPE_OTHER = 2;

    Context context;
    /**
     * Raw list held by reference from the constructor; when it is null, getItemCount returns 0.
     */
    private List<Object> data;

    public SearchResultAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Changes only the list and does not notify RecyclerView, so the caller must call a notify
     * method afterwards.
     */
    public void addItem(int position, Object itemView) {
        data.add(position, itemView);
    }

    public void removeItem(int position) {
        data.remove(position);
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            Logger.log(TAG, "getItemCount: count: " + data.size());
            return data.size();
        }
        Logger.log(TAG, "getItemCount: " + 0);
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // TbSearchEntity items report type 0 and anything else type 2, yet onCreateViewHolder
        // ignores the type and inflates the same layout for both.
        Object entity = data.get(position);
        if (entity instanceof TbSearchEntity) {
            return TYPE_ITEM;
        }
        return TYPE_OTHER;
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        // The cast is unconditional, so every position that gets bound must hold a TbSearchEntity.
        TbSearchEntity entity = (TbSearchEntity) data.get(position);
        holder.title.setText(entity.categoryName);
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tb_search_result_list_item, null);
        SearchResultViewHolder viewHolderHeader = new SearchResultViewHolder(view);
        return viewHolderHeader;
    }

    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ViewGroup container;
        public SearchResultViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.tb_search_title);
        }
    }
}
