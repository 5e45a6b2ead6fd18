/*
 * Shows a list of speakers in a RecyclerView, marks the one TtsManager currently uses as already
 * used, and lets the user preview or pick one. setSpeakers should run before the view is created,
 * because initRecyclerView hands the current list to a new adapter; later data changes need
 * refresh. Picking a speaker ends the hosting SelectSpeekerActivity with the chosen voice value.
 * Preview and the play-state icon rely on that activity's fields.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirara.voice.box.R;
import com.prirara.voice.box.activity.SelectSpeekerActivity;
import com.prirara.voice.box.entity.Speaker;

import java.util.List;

/**
 * 主播列表选择Fragment
 */
public class SelectSpeakerFragment extends Fragment{

    public static final String TAG = SelectSpeakerFragment.class.getSimpleName();

    public View rootView;

    public RecyclerView recyclerView;
    public SpeakerAdapter adapter;
    public List<Speaker> speakers;
    /**
     * Position in speakers of the voice TtsManager currently uses. It is -1 until a match is found
     * and keeps its old value when a new list has no match.
     */
    public int lastSpeakerIndex = -1;

    public SelectSpeakerFragment(){
        super();
    }

    public final void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.speeker_recycler);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.divide_line)));
        // Adding the divider only when none exists stops repeated onCreateView calls, which reuse
        // rootView, from stacking dividers.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps a reference to the speakers list as it is now, so replacing the list
        // afterwards does not reach this adapter.
        adapter = new SpeakerAdapter(getContext(), speakers);
        recyclerView.setAdapter(adapter);
    }

    public void refresh(){
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public void setSpeakers(String title, List<Speaker> speakers){
        this.speakers = speakers;
        // Recomputes the highlighted row so it matches the new list.
        updateLastSpeakerIndex();
    }

    public final void updateLastSpeakerIndex(){
        String currentSpeaker = TtsManager.getInstance().getParams().getSpeaker();

        if (speakers != null && speakers.size()>0){
            for (int i=0; i<speakers.size(); ++i){
                Speaker curSpeaker = speakers.get(i);
                // Matches by cloudVoiceValue and stops at the first hit, e.g. the current voice at
                // position 2 sets lastSpeakerIndex to 2.
                if (curSpeaker.cloudVoiceValue.equals(currentSpeaker)){
                    lastSpeakerIndex = i;
                    Logger.d(TAG, "setLastSpeaker---mLastSpeekerIndex = " + lastSpeakerIndex);
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.i(TAG, "onCreateView");
        
        // The inflated view is kept across calls, so the same rootView is returned when the view
        // is recreated.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_select_speeker, container, false);
        }

        initRecyclerView();
        return rootView;
    }

    /**
     * Binds each speaker to a row and forwards clicks: the select button goes through
     * SelectClickListener, and the play button goes to the activity's startSpeaking.
     */
    public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.SpeakerViewHolder>{

        public View itemView;
        public Context context;
        public List<Speaker> speakers;

        public SpeakerAdapter(Context context, List<Speaker> speakers) {
            this.context= context;
            this.speakers = speakers;
        }

        /**
         * Gives SelectClickListener the fragment's context for its dialog.
         */
        public SelectSpeakerFragment getFragment() {
            return SelectSpeakerFragment.this;
        }

        @NonNull
        @Override
        public SpeakerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            itemView = LayoutInflater.from(context).inflate(R.layout.speeker_item, viewGroup, false);
           return new SpeakerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final SpeakerViewHolder holder, int i) {
            final Speaker speaker = speakers.get(i);

            holder.nameText.setText(speaker.cloudVoiceEntry);
            holder.featuresText.setText(speaker.features);
            if (speaker.isMale) {
                holder.avatarImage.setImageResource(R.drawable.speeker_male);
            } else {
                holder.avatarImage.setImageResource(R.drawable.speeker_female);
            }

            // Only the row at lastSpeakerIndex gets the filled "已使用" style. Every other row gets
            // the outlined "使用" style, so recycled views never keep a stale look.
            if (i == lastSpeakerIndex){
                holder.selectButton.setText("已使用");
                holder.selectButton.setTextColor(getResources().getColor(R.color.text_white));
                holder.selectButton.setBackgroundResource(R.drawable.blue_fill_bg);
            }else{
                holder.selectButton.setText("使用");
                holder.selectButton.setTextColor(getResources().getColor(R.color.text_blue));
                holder.selectButton.setBackgroundResource(R.drawable.blue_circle_bg);
            }

            // The host must be a SelectSpeekerActivity or the cast throws. Its speaking flag and
            // currentVoice decide whether this row shows pause instead of play.
            final SelectSpeekerActivity activity = (SelectSpeekerActivity) getActivity();
            if (activity.speaking
                    && StringUtils.isNotEmpty(activity.currentVoice)
                    && (speaker.cloudVoiceValue.equals(activity.currentVoice))){
                holder.playButton.setBackgroundResource(R.drawable.pause2);
            }else{
                holder.playButton.setBackgroundResource(R.drawable.play2);
            }

            // 立即使用
            holder.selectButton.setOnClickListener(new SelectClickListener(this, speaker));
            // 试听音频
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startSpeaking(speaker);
                }
            });

        }

        /**
         * Returns the chosen voice to the caller under the extra "cloudVoiceValue" with result
         * code 10020 and closes the activity, after a toast naming the speaker.
         */
        public final void returnSpeakerResult(Speaker speaker){
            ToastUtil.show("已选择主播：" + speaker.cloudVoiceEntry);
            Intent it = new Intent();
            it.putExtra("cloudVoiceValue", speaker.cloudVoiceValue);
            getActivity().setResult(10020, it);
            getActivity().finish();
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of failing.
            return speakers == null ? 0 : speakers.size();
        }

        /**
         * Looks up the row's views once, so binding only sets their content.
         */
        public class SpeakerViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView featuresText;
            public ImageView avatarImage;
            public ImageButton playButton;
            public Button selectButton;

            public SpeakerViewHolder(View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.speeker_name);
                featuresText = itemView.findViewById(R.id.speeker_features);
                avatarImage = itemView.findViewById(R.id.speeker_icon);
                playButton = itemView.findViewById(R.id.speeker_play);
                selectButton = itemView.findViewById(R.id.speeker_select);
            }

        }
    }

}
