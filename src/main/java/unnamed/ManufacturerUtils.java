/*
 * Maps the manufacturer reported by the build to a short lowercase vendor key. It compares
 * case-insensitively against four known names and returns "other" for a null or unmatched value.
 */
package unnamed;

import android.os.Build;

public class ManufacturerUtils {

    public static String vendorName() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            return "other";
        }else {
            if ("Xiaomi".equalsIgnoreCase(manufacturer)) {
                return "xiaomi";
            }else if ("Huawei".equalsIgnoreCase(manufacturer)) {
                return "hw";
            }else if ("vivo".equalsIgnoreCase(manufacturer)) {
                return "vivo";
            }else if ("OPPO".equalsIgnoreCase(manufacturer)) {
                return "oppo";
            }
        }
        return "other";
    }
}
