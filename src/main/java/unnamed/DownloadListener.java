package unnamed;

import java.io.File;

/**
 * The music lists' view of the downloads.
 */
public interface DownloadListener {
    void onDownloadComplete(File file, String url);

    void onDownloadProgress(int progress, String url);

    void onDownloadFailed(Exception e, String url);
}
