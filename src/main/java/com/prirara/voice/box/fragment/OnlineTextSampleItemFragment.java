/*
 * Lists one category's text samples. Picking one sends its title and detail back as the host
 * activity's result and finishes that activity. The parent pager calls setSamples before the view
 * exists, and initViews wraps that list in a SampleAdapter, or an empty list if none was set.
 */
package com.prirara.voice.box.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prirara.voice.box.R;
import com.prirara.voice.box.entity.TextSample;
import unnamed.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面：在线文本范例列表Fragment
 */
public class OnlineTextSampleItemFragment extends Fragment {
    private static final String TAG = OnlineTextSampleItemFragment.class.getSimpleName();
    private View rootView;
    private Handler handler = new Handler();
    /**
     * The adapter keeps this same list reference, so initViews must run after setSamples for the
     * rows to show it.
     */
    private List<TextSample> sampleList;
    private ListView listView;
    public SampleAdapter adapter = null;

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.theme_music_listv);
        if (sampleList == null) {
            sampleList = new ArrayList<>();
        }
        adapter = new SampleAdapter(getActivity(), sampleList);
        listView.setAdapter(adapter);
        Logger.info(TAG, "initView");
    }

    /**
     * Each row view keeps one holder through setTag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        public TextView titleView;
        public TextView detailView;
        public Button selectButton;

    }

    private class SampleAdapter extends BaseAdapter {
        private Context context;
        private List<TextSample> samples;

        public SampleAdapter(Context context, List<TextSample> items) {
            this.context = context;
            this.samples = items;
        }

        @Override
        public int getCount() {
            return samples == null ? 0 : samples.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * convertView is reused when the list supplies one. The button listener is replaced on
         * every call, so a recycled row's button always refers to the sample now shown in it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_text_sample, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_sample_title);
                viewHolder.detailView = (TextView) convertView.findViewById(R.id.text_sample_detail);
                viewHolder.selectButton = (Button) convertView.findViewById(R.id.select_text_sample_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final TextSample sample = samples.get(position);
            if (sample != null) {
                viewHolder.titleView.setText(sample.title);
                viewHolder.detailView.setText(sample.detail);
            }
            viewHolder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.debug(TAG, "selectBtn click start...");
                    Intent mIntent = new Intent();
                    mIntent.putExtra("textSampleTitle", sample.title);
                    mIntent.putExtra("textSampleDetail", sample.detail);
                    // Result code 10030 carries the extras "textSampleTitle" and
                    // "textSampleDetail" back to the activity that started the host for a result.
                    getActivity().setResult(10030, mIntent);
                    //关闭Activity
                    getActivity().finish();
                }
            });
            return convertView;
        }
    }

    /**
     * Calling this after onCreateView replaces the field only. The adapter already built keeps the
     * earlier list.
     */
    public void setSamples(List<TextSample> samples) {
        this.sampleList = samples;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        // The inflated view is reused on later creations, and initViews builds a new adapter each
        // time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_text_sample_item, container, false);
        }
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
