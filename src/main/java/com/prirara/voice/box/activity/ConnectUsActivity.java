/*
 * Shows the contact screen. onCreate fills the three contact text views with fixed strings and
 * looks up the QR code image view; nothing is loaded from the network.
 */
package com.prirara.voice.box.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;

import unnamed.Logger;

public class ConnectUsActivity extends BaseActivity {
    private static final String TAG = "ConnectUsActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_us;
    }

    @Override
    public void initViews() {
        setActionBarTitle("联系我们");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate");
        fillContactInfo();
        initQrCode();
    }

    private void initQrCode() {
        ImageView qrView = findViewById(R.id.wx_qr_code);
    }

    /**
     * Each view gets a constant string written into the code, so changing the contact details
     * means editing these literals.
     */
    private void fillContactInfo() {
        TextView phoneView = findViewById(R.id.connect_us_phone);
        phoneView.setText("phone_*******");

        TextView wxView = findViewById(R.id.connect_us_wx);
        wxView.setText("wx_*******");

        TextView qqView = findViewById(R.id.connect_us_qq);
        qqView.setText("qq_*******");
    }
}
