/*
 * Reports whether the system build.prop defines any of a set of property keys; isMiui checks three
 * fixed keys. The file is loaded into a Properties object on every check.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class MiuiUtils {

    public static boolean isMiui() {
        return MiuiUtils.hasBuildProperty("ro.miui.ui.version.code", "ro.miui.ui.version.name", "ro.miui.internal.storage");
    }

    public static boolean hasBuildProperty(String... propertyNames) {
        // A null or empty name list returns false without reading the file.
        if (propertyNames == null || propertyNames.length == 0) {
            return false;
        }
        // Any IOException while opening or reading the file is ignored and reported as false.
        try {
            BuildPropReader buildPropReader = BuildPropReader.open();
            for (String propertyName : propertyNames) {
                // Returns true on the first name that has any value, even an empty one; the order
                // of names only changes how soon the loop stops.
                if (buildPropReader.getProperty(propertyName) != null) {
                    return true;
                }
            }
        } catch (IOException ignore) {
        }
        return false;
    }

    public static final class BuildPropReader {
        public final Properties properties;

        public BuildPropReader() throws IOException {
            this.properties = new Properties();
            // try-with-resources closes the stream even if load throws, and the exception still
            // reaches the caller.
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                this.properties.load(in);
            }
        }

        public static BuildPropReader open() throws IOException {
            return new BuildPropReader();
        }

        public String getProperty(String name) {
            return this.properties.getProperty(name);
        }
    }

}
