/*
 * Adds a row-tap callback to RecyclerView adapters. Subclasses call bindClick on each holder, and
 * a tap then goes to the listener most recently passed to setOnItemClickListener.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter that reports row taps as (adapter, row view, position).
 */
public abstract class RecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public interface OnItemClickListener {
        void onItemClick(RecyclerAdapter adapter, View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    protected void bindClick(VH holder) {
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the row is tapped, not when it is bound, so it stays right
            // after rows move. NO_POSITION, a row being removed or not yet laid out, is dropped,
            // as is any tap made while no listener is set.
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
    }
}
