/*
 * Shows search entities in a RecyclerView, setting each row's title text to the entity's
 * categoryName. The list given to the constructor is held by reference, so getItemCount reads its
 * current size and logs it on every call; a null list gives zero rows. getItemViewType returns 0
 * for TbSearchEntity items and 2 for anything else.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirara.voice.box.R;
import com.prirara.voice.box.taobao.bean.TbSearchEntity;

import java.util.List;

public class TbSearchResultAdapter extends RecyclerView.Adapter<TbSearchResultAdapter.ResultViewHolder> {
    public static final String TAG = "a60";
    public List<Object> items;
    public Context context;

    /**
     * The raw List is stored as given, not copied, so the caller's later changes to it are what
     * the adapter displays.
     */
    public TbSearchResultAdapter(Context context, List data) {
        this.context = context;
        this.items = data;
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;


        public ResultViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.tb_search_title);
        }

    }


    @Override
    public void onBindViewHolder(TbSearchResultAdapter.ResultViewHolder holder, int position) {

        // Each item is cast to TbSearchEntity; an item of another type throws ClassCastException
        // here.
        TbSearchEntity data = (TbSearchEntity) items.get(position);
        holder.titleView.setText(data.categoryName);
    }

    @Override
    public TbSearchResultAdapter.ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null root, the row layout's root layout_ attributes are not resolved against
        // parent, and the view is not attached here; RecyclerView attaches it later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tb_search_result_list_item, null);
        TbSearchResultAdapter.ResultViewHolder vh = new TbSearchResultAdapter.ResultViewHolder(view);


        return vh;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            Logger.debug(TAG, "getItemCount: " + "count: " + items.size());
            return items.size();
        } else {
            Logger.debug(TAG, "getItemCount: 0");
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {

        Object data = items.get(position);
        // onCreateViewHolder ignores viewType, so type 0 and type 2 rows are both built from the
        // same layout.
        if (data instanceof TbSearchEntity) {
            return 0;
        } else
            return 2;

    }


}
