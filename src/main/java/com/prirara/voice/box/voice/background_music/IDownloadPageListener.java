/*
 * Callbacks for a download tagged by an order string: progress, the finished file, or the failure.
 */
package com.prirara.voice.box.voice.background_music;

import java.io.File;

public interface IDownloadPageListener {

    void onDownloading(int progress,String order);

    void onDownloadSuccess(File file,String order);

    void onDownloadFailed(Exception e,String order);
}
