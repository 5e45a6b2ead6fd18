/*
 * Shows a list of text samples and hands the chosen one back to the hosting activity. A caller
 * supplies the list through setTextSamples before the view is created. onCreateView inflates the
 * layout once and keeps it in rootView, and initView binds a new adapter over that list each time.
 * Each row's select button puts the sample's title and detail in a result intent, sets result code
 * 10030 and finishes the activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirara.voice.box.R;
import com.prirara.voice.box.entity.TextSample;

import java.util.ArrayList;
import java.util.List;

public class TextSampleFragment2 extends Fragment {

    public static final String TAG = TextSampleFragment2.class.getSimpleName();

    public Handler handler = new Handler();

    /**
     * Shared by reference with the adapter built in initView; replacing it later does not reach an
     * existing adapter until initView runs again.
     */
    public List<TextSample> textSamples;
    public ListView listView;
    public TextSampleAdapter adapter = null;

    public View rootView;
    /**
     * Needs rootView already inflated. An empty list takes the place of a missing one, so the
     * adapter is built over a non-null list.
     */
    public final void initView() {
        listView = rootView.findViewById(R.id.theme_music_listv);
        if (textSamples == null) {
            textSamples = new ArrayList<TextSample>();
        }
        adapter = new TextSampleAdapter(getActivity(), textSamples);
        listView.setAdapter(adapter);
        Logger.debug(TAG, "initView");

    }

    public void setTextSamples(List<TextSample> textSamples) {
        this.textSamples = textSamples;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        // The inflated view is kept across calls, so a re-created view hierarchy reuses the same
        // root instead of inflating again.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.fragment_text_sample_item, container, false);
            } catch (Exception e) {
            }
        }
        initView();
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

    public class TextSampleAdapter extends BaseAdapter {
        public Context context;
        public List<TextSample> samples;
        public TextSampleAdapter(Context context, List<TextSample> samples) {
            this.context = context;
            this.samples = samples;
        }

        @Override
        public int getCount() {
            // A null list shows zero rows.
            return samples == null ? 0 : samples.size();
        }

        /**
         * Items are not looked up through the adapter; getView reads samples by position directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A fresh row caches its three child views in a ViewHolder stored as the tag. A
            // recycled row takes the holder back from the tag instead of searching again.
            if (convertView == null) {
                try {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_text_sample, null);
                } catch (Exception e) {
                }
                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(R.id.text_sample_title);
                holder.detailView = convertView.findViewById(R.id.text_sample_detail);
                holder.selectButton = convertView.findViewById(R.id.select_text_sample_btn);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TextSample sample = samples.get(position);
            // A null entry skips the text update, so a recycled row keeps the texts it showed
            // before.
            if (sample != null) {
                holder.titleView.setText(sample.title);
                holder.detailView.setText(sample.detail);

            }
            // The listener is set on every bind, so it captures this position's sample and not the
            // one the recycled row first showed.
            holder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   Logger.info(getLogTag(), "selectBtn click start...");
                   Intent intent = new Intent();
                   // Title and detail travel under these keys, with result code 10030, to the
                   // activity that started this one for a result.
                   intent.putExtra("textSampleTitle", sample.title);
                   intent.putExtra("textSampleDetail", sample.detail);
                   getActivity().setResult(10030, intent);
                   // 销毁当前的 Activity
                   getActivity().finish();


                }
            });

            return convertView;
        }
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView detailView;
        public Button selectButton;

    }

    public static String getLogTag() {
        return TAG;
    }
}
