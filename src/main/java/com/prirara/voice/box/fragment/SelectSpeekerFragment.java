/*
 * Shows a list of speakers in a RecyclerView and lets the user pick one, handing the choice back
 * to the hosting activity as its result. The caller supplies the list through setSpeakers, which
 * also finds the index of the speaker currently stored in VoiceSettings. onCreateView then builds
 * the list, and the adapter marks that index as in use. Each row's select button goes through
 * SelectClickListener, which may confirm a paid choice before calling selectSpeaker. Each play
 * button asks the host SelectSpeekerActivity for a preview, and that activity's playing state
 * drives the play and pause icons.
 */
package com.prirara.voice.box.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.voice.box.R;
import com.prirara.voice.box.ToastUtil;
import com.prirara.voice.box.activity.SelectSpeekerActivity;
import com.prirara.voice.box.entity.Speaker;
import com.prirara.voice.box.log.LogUtil;
import com.prirara.voice.box.util.StringUtil;
import com.prirara.voice.box.voice.settings.VoiceSettings;

import java.util.List;

public class SelectSpeekerFragment extends Fragment {

    private View rootView;
    private static final String TAG = SelectSpeekerFragment.class.getSimpleName();

    private List<Speaker> speakers;
    private RecyclerView recyclerView;
    private SpeakerAdapter adapter;

    /**
     * Index in speakers of the currently stored speaker; it stays -1 when none matches, so no row
     * shows as in use.
     */
    private int lastSpeakerIndex = -1;

    /**
     * Scans from the start and keeps the first speaker whose cloudVoiceValue equals the stored
     * one; for values A, B, C with B stored, the index becomes 1. With no match, or an empty or
     * null list, the index keeps its previous value.
     */
    private void selectLastSpeaker(){
        String lastSpeakerValue = VoiceSettings.getInstance().getCurrentSpeaker().getCloudVoiceValue();
        if (speakers != null && speakers.size() > 0){
            for (int i = 0; i < speakers.size(); ++i){
                if (speakers.get(i).cloudVoiceValue.equals(lastSpeakerValue)){
                    lastSpeakerIndex = i;
                    LogUtil.debug(TAG, "setLastSpeaker---mLastSpeekerIndex = " + lastSpeakerIndex);
                    break;
                }
            }
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView)rootView.findViewById(R.id.speeker_recycler);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = new ColorDrawable(ContextCompat.getColor(getContext(),R.color.divide_line));
        itemDecoration.setDrawable(drawable );
        // onCreateView can run again on the same kept root view, so the divider is added only once
        // instead of stacking.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        // The adapter keeps the list reference held at this point. A later setSpeakers with a new
        // list reaches it only when onCreateView runs again, while refreshAdapter only redraws the
        // list the adapter already holds.
        adapter = new SpeakerAdapter(getContext(),speakers);
        recyclerView.setAdapter(adapter);
    }

    public SelectSpeekerFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the list and recomputes the in-use index from VoiceSettings.
     */
    public void setSpeakers(String defaultTitle, List<Speaker> speakers){
        this.speakers = speakers;
        selectLastSpeaker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.info(TAG, "onCreateView");

        // The inflated view is kept across calls, so coming back to this fragment reuses it rather
        // than inflating the layout again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_speeker, container, false);
        }
        initRecyclerView();
        return rootView;
    }

    /** Refreshes the speaker list. */
    public void refreshAdapter(){
        // adapter is null until onCreateView has run, so a refresh before that does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.SpeakerViewHolder> {

        class SpeakerViewHolder extends RecyclerView.ViewHolder{

            TextView nameView;
            TextView featuresView;
            ImageView iconView;
            ImageButton playButton;
            Button selectButton;

            public SpeakerViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView)itemView.findViewById(R.id.speeker_name);
                featuresView = (TextView)itemView.findViewById(R.id.speeker_features);
                iconView = (ImageView)itemView.findViewById(R.id.speeker_icon);
                playButton = (ImageButton)itemView.findViewById(R.id.speeker_play);
                selectButton = (Button)itemView.findViewById(R.id.speeker_select);
            }
        }

        /**
         * Holds only the most recently inflated row view.
         */
        private View itemView;
        private Context context;
        private List<Speaker> speakers;

        public SpeakerAdapter(Context context, List<Speaker> speakers){
            this.context = context;
            this.speakers = speakers;
        }

        SelectSpeekerFragment getFragment() {
            return SelectSpeekerFragment.this;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return speakers == null ? 0 : speakers.size();
        }

        /**
         * Shows a toast naming the speaker, then ends the host activity with result code 10020 and
         * the speaker's cloudVoiceValue under the extra key cloudVoiceValue.
         */
        void selectSpeaker(Speaker speaker){
            ToastUtil.show("已选择主播：" + speaker.cloudVoiceEntry);
            Intent intent = new Intent();
            intent.putExtra("cloudVoiceValue",speaker.cloudVoiceValue);
            getActivity().setResult(10020,intent);
            getActivity().finish();
        }

        @Override
        public SpeakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(context).inflate(R.layout.speeker_item,parent,false);
            return new SpeakerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final SpeakerViewHolder holder, final int position) {
            final Speaker speaker = speakers.get(position);

            holder.nameView.setText(speaker.cloudVoiceEntry);
            holder.featuresView.setText(speaker.features);

            if (speaker.isMale){
                holder.iconView.setImageResource(R.drawable.speeker_male);
            }else {
                holder.iconView.setImageResource(R.drawable.speeker_female);
            }

            if (position == lastSpeakerIndex){  // 已选择的 select button 样式和其它 item 不同
                holder.selectButton.setText("已使用");
                holder.selectButton.setTextColor(getResources().getColor(R.color.text_white));
                holder.selectButton.setBackgroundResource(R.drawable.blue_fill_bg);
            }else {
                holder.selectButton.setText("使用");
                holder.selectButton.setTextColor(getResources().getColor(R.color.text_blue));
                holder.selectButton.setBackgroundResource(R.drawable.blue_circle_bg);
            }

            // The host must be a SelectSpeekerActivity; its isPlaying and playingVoiceValue decide
            // this row's play icon.
            final SelectSpeekerActivity activity = (SelectSpeekerActivity)getActivity();

            // player init
            if (activity.isPlaying && StringUtil.isNotEmpty(activity.playingVoiceValue)){
                // Only the row whose value matches the one being played shows pause; every other
                // row, and every row when nothing plays, shows play.
                if(speaker.cloudVoiceValue.equals(activity.playingVoiceValue))
                    holder.playButton.setBackgroundResource(R.drawable.pause2);
                else
                    holder.playButton.setBackgroundResource(R.drawable.play2);
            }else {
                holder.playButton.setBackgroundResource(R.drawable.play2);
            }

            // 选择主播点击事件
            holder.selectButton.setOnClickListener(new SelectClickListener(this, speaker));

            // 获取主播预览点击事件
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.playPreview(speaker);
                }
            });
        }
    }

}
