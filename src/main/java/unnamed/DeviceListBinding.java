/*
 * View binding for the scan page. inflate creates the layout, and the private constructor looks up
 * each child by id once and exposes it as a field. The header's title and close button sit in a
 * nested binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirara.voice.box.R;

/**
 * View binding of fragment_device_list (the Bluetooth scan page).
 */
public class DeviceListBinding {
    private final View root;
    public final HeaderBinding header;
    public final EditText searchInput;
    public final View progressView;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;

    private DeviceListBinding(View root) {
        this.root = root;
        // The header's children are looked up inside the header view rather than from root.
        header = new HeaderBinding(root.findViewById(R.id.header));
        searchInput = root.findViewById(R.id.search_input);
        progressView = root.findViewById(R.id.progress_view);
        swipeRefresh = root.findViewById(R.id.swipe_refresh);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    /**
     * With attachToParent true, inflate returns parent rather than the layout's root, so the
     * lookups then run on parent.
     */
    public static DeviceListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new DeviceListBinding(inflater.inflate(R.layout.fragment_device_list, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }

    public static class HeaderBinding {
        public final TextView title;
        public final View closeButton;

        HeaderBinding(View header) {
            title = header.findViewById(R.id.title);
            closeButton = header.findViewById(R.id.close_button);
        }
    }
}
