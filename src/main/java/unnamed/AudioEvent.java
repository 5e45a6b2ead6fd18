package unnamed;

/**
 * A step of the background-music job posted on EventBus: type "audio_decode" or "audio_mix", its file, status and progress.
 */
public class AudioEvent {
    public enum ResultStatus {
        PROCESS,
        SUCCESS,
        FAILED
    }

    public String type;
    public String path;
    public ResultStatus status;
    public int progress;

    public AudioEvent(String type, String path, ResultStatus status, int progress) {
        this.type = type;
        this.path = path;
        this.status = status;
        this.progress = progress;
    }
}
