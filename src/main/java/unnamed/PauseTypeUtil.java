package unnamed;

/**
 * How a speaker takes pauses: 2 for the x2_ voices, which read [pN] marks; 0 for the rest.
 */
public class PauseTypeUtil {
    public static int getPauseType(String speaker) {
        return speaker != null && speaker.startsWith("x2_") ? 2 : 0;
    }
}
