/*
 * Inflates activity_main and looks up its views once. The views inside the top bar get their own
 * nested binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prirara.voice.box.R;

/**
 * View binding of activity_main (the Bluetooth device home).
 */
public class ActivityMainBinding {
    private final View root;
    public final TopBarBinding topBar;
    public final TextView tvDeviceName;
    public final TextView tvDeviceAddress;
    public final TextView tvConnectStatus;
    public final TextView btnConnect;

    private ActivityMainBinding(View root) {
        this.root = root;
        // The nested binding searches only inside the top_bar view, so its two ids need to be
        // unique only within that bar.
        topBar = new TopBarBinding(root.findViewById(R.id.top_bar));
        tvDeviceName = root.findViewById(R.id.tv_device_name);
        tvDeviceAddress = root.findViewById(R.id.tv_device_address);
        tvConnectStatus = root.findViewById(R.id.tv_connect_status);
        btnConnect = root.findViewById(R.id.btn_connect);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and attachToRoot false. The caller must attach
        // getRoot() itself, for example with setContentView, and root layout parameters from the
        // XML are not applied here.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    public View getRoot() {
        return root;
    }

    public static class TopBarBinding {
        public final TextView tvTopbarTitle;
        public final TextView tvTopbarLeft;

        TopBarBinding(View bar) {
            tvTopbarTitle = bar.findViewById(R.id.tv_topbar_title);
            tvTopbarLeft = bar.findViewById(R.id.tv_topbar_left);
        }
    }
}
