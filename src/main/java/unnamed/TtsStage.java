package unnamed;

/**
 * Reordering these constants changes their ordinal() values and compareTo results.
 */
public enum TtsStage {
    /** 初始状态 */
    IDLE,
    /** 准备完成 */
    READY,
    /** 开始 TTS */
    TTS_START,
    /** TTS 完成 */
    TTS_COMPLETE,
    /** 开始背景音乐解码 */
    BG_MUSIC_DECODE,
    /** 开始混音处理 */
    MIX,
    /** 处理完成 */
    COMPLETE;
}
