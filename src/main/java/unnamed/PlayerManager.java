package unnamed;

import com.prirara.voice.box.http.PyOkHttpUtils;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads online background music into the music folder and tells the editor and the music lists how it goes.
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();
    // The URL being downloaded, null when none is.
    public volatile String playingUrl;
    private volatile DownloadCallback downloadCallback;
    private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public void setDownloadCallback(DownloadCallback callback) {
        downloadCallback = callback;
    }

    public void addListener(DownloadListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void download(final String url, String fileName) {
        playingUrl = url;
        PyOkHttpUtils.downloadFile(url, StorageUtil.getMusicDir(), fileName, new PyOkHttpUtils.OnDownloadListener() {
            @Override
            public void onProgress(int progress) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloading(progress, url);
                }
                for (DownloadListener listener : listeners) {
                    listener.onDownloadProgress(progress, url);
                }
            }

            @Override
            public void onSuccess(File file) {
                playingUrl = null;
                if (downloadCallback != null) {
                    downloadCallback.onDownloadComplete(file, url);
                }
                for (DownloadListener listener : listeners) {
                    listener.onDownloadComplete(file, url);
                }
            }

            @Override
            public void onFailure(Exception e) {
                playingUrl = null;
                if (downloadCallback != null) {
                    downloadCallback.onDownloadFailed(e, url);
                }
                for (DownloadListener listener : listeners) {
                    listener.onDownloadFailed(e, url);
                }
            }
        });
    }
}
