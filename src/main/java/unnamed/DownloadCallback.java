package unnamed;

import java.io.File;

/**
 * The editor's view of one music download.
 */
public interface DownloadCallback {
    void onDownloadComplete(File file, String url);

    void onDownloading(int progress, String url);

    void onDownloadFailed(Exception e, String url);
}
