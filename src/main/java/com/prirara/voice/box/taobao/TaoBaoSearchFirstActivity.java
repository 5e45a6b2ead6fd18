/*
 * Entry screen for a goods search. Tapping the button reads the text box and opens
 * TaoBaoSearchActivity with the text as the tb_search_keyword extra. That activity reads the extra
 * in onCreate and starts its first page request from it.
 */
package com.prirara.voice.box.taobao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;

import unnamed.StatusBarUtils;

public class TaoBaoSearchFirstActivity extends BaseActivity {
    public EditText searchEdit;
    public Button searchButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarStyle(this, true , R.color.status_color_blue);

        initViews13();
    }

    public final void initViews13() {
        searchEdit = findViewById(R.id.tb_search_edit1);
        searchButton = findViewById(R.id.tb_search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyword = searchEdit.getText().toString();
                // An empty box does nothing, so the results screen is never opened from here
                // without a keyword.
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                Intent intent = new Intent(TaoBaoSearchFirstActivity.this, TaoBaoSearchActivity.class);
                // The key must match the one TaoBaoSearchActivity reads in onCreate.
                intent.putExtra("tb_search_keyword", keyword);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tao_bao_search_first;
    }

    @Override
    public void initViews() {
    }
}
