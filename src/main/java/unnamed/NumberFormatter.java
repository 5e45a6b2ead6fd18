package unnamed;

import java.text.DecimalFormat;

public class NumberFormatter {
    // Two decimals, e.g. 1.5 gives "1.50".
    public static String format(double value) {
        return new DecimalFormat("0.00").format(value);
    }
}
