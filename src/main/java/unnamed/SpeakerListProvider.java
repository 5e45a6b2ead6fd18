/*
 * Builds the speaker list for one tab by pairing the display-name array of that tab's resources
 * with its value array by index. Each Speaker gets a gender flag and a label chosen by whether
 * SpeakerSelection counts its value as professional. It needs MyApplication.globalContext to be
 * set before the first call.
 */
package unnamed;

import android.content.res.Resources;

import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.entity.Speaker;

import java.util.ArrayList;
import java.util.List;

/**
 * The speakers of one tab ("feature", "male" or "female") from the app's speaker arrays.
 */
public class SpeakerListProvider {
    public static List<Speaker> getSpeakers(String category) {
        Resources res = MyApplication.globalContext.getResources();
        String[] entries, values;
        // Any category other than "male" or "female", null included, falls through to the feature
        // arrays.
        if ("male".equals(category)) {
            entries = res.getStringArray(R.array.male_voicer_cloud_entries);
            values = res.getStringArray(R.array.male_voicer_cloud_values);
        } else if ("female".equals(category)) {
            entries = res.getStringArray(R.array.female_voicer_cloud_entries);
            values = res.getStringArray(R.array.female_voicer_cloud_values);
        } else {
            entries = res.getStringArray(R.array.feature_voicer_cloud_entries);
            values = res.getStringArray(R.array.feature_voicer_cloud_values);
        }
        List<Speaker> speakers = new ArrayList<>();
        // entries[i] and values[i] describe the same speaker. A values array shorter than entries
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < entries.length; i++) {
            Speaker speaker = new Speaker();
            speaker.cloudVoiceEntry = entries[i];
            speaker.cloudVoiceValue = values[i];
            // Only "female" clears the flag, so feature speakers are marked male as well.
            speaker.isMale = !"female".equals(category);
            // Picks the first of two fixed labels when the speaker's value is professional, and
            // the second otherwise.
            speaker.features = SpeakerSelection.getInstance().isProfessionalSpeaker(values[i]) ? "专业主播" : "普通主播";
            speakers.add(speaker);
        }
        return speakers;
    }
}
