package unnamed;

import java.io.File;

/**
 * Files of the recording screen: the take in progress and the saved recordings, in the record folder.
 */
public class PathUtils {
    public static String getFilePath(String name) {
        return StorageUtil.getRecordDir() + File.separator + name;
    }

    // A work title as a file name: characters that a file name cannot hold become "_".
    public static String toFileName(String title) {
        return title.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
