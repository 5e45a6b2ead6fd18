package unnamed;

/**
 * The last WeChat Pay result code: 0 paid, -1 failed, -2 cancelled.
 */
public class PayResultState {
    public static int resultCode;
}
