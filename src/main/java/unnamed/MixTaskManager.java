package unnamed;

/**
 * The synthesis-and-mix task that runs now, and the settings of the last one the editor built.
 */
public class MixTaskManager {
    private static final MixTaskManager INSTANCE = new MixTaskManager();
    private TtsMixProcessor current;
    private TtsMixProcessor.Builder lastBuilder;

    public static MixTaskManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentTask(TtsMixProcessor processor) {
        current = processor;
    }

    public void start() {
        if (current != null) {
            current.start();
        }
    }

    // Stops a task still running when its screen goes away.
    public void release() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    public void saveBuilder(TtsMixProcessor.Builder builder) {
        lastBuilder = builder;
    }

    public TtsMixProcessor.Builder getParamBuilder() {
        return lastBuilder;
    }
}
