/*
 * Shared singleton that holds the currently selected speaker id and checks it against a fixed list
 * of three professional speaker ids.
 */
package unnamed;

public class SpeakerSelection {
    public static final String TAG = "t70";

    public String selectedSpeaker = null;

    public static SpeakerSelection INSTANCE = new SpeakerSelection();

    public static SpeakerSelection getInstance() {
        return INSTANCE;
    }

    public static final String[] PROFESSIONAL_SPEAKERS = {"x2_chongchong", "x2_xiaofeng", "x2_chaoge"};

    public boolean isProfessionalSpeaker(String speakerId) {
        // Matching is exact and case-sensitive; an id that StringUtils.isNotEmpty rejects returns
        // false without scanning the list.
        if (StringUtils.isNotEmpty(speakerId)) {
            for (String id : PROFESSIONAL_SPEAKERS) {
                if (id.equals(speakerId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前选中的发音人是否是专业版
     *
     * @return 是否是专业版
     */
    public boolean needsProfessionalCoins() {
        Logger.info(TAG, "needProfessionalSpeekerCoins---selectedSpeekerValue=" + selectedSpeaker);
        // Returns false until setSelectedSpeaker stores a listed id, since selectedSpeaker starts
        // null.
        return isProfessionalSpeaker(selectedSpeaker);
    }

    public void setSelectedSpeaker(String speakerName) {
        this.selectedSpeaker = speakerName;
    }

}
