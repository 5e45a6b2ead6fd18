package unnamed;

/**
 * Ad switches from the backend's adswitch answer.
 */
public class AdManager {
    public static boolean splashAdEnabled = false;
    public static boolean insertAdEnabled = false;
}
