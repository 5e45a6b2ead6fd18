/*
 * Writes an OkHttp response body to destDir/destName in 8 KB chunks. Progress is reported only
 * when the length is known. Every failure, whether from the network, the HTTP status or the disk,
 * ends in listener.onFailure, and any partial file is deleted.
 */
package com.prirara.voice.box.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Streams a download into destDir/destName, reporting progress in percent.
 */
public class DownloadCallback implements Callback {
    private final PyOkHttpUtils.OnDownloadListener listener;
    private final String destDir;
    private final String destName;

    public DownloadCallback(PyOkHttpUtils.OnDownloadListener listener, String destDir, String destName) {
        this.listener = listener;
        this.destDir = destDir;
        this.destName = destName;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        File file = new File(destDir, destName);
        try (ResponseBody body = response.body()) {
            // A non-success status or a missing body becomes an IOException, so it takes the same
            // cleanup path as a disk error.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: HTTP " + response.code());
            }
            file.getParentFile().mkdirs();
            // contentLength is -1 when the server sends no length, and then no progress is
            // reported. With a known length of 8192 and 4096 bytes written, the listener gets 50.
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        listener.onProgress((int) (done * 100 / total));
                    }
                }
            }
            listener.onSuccess(file);
        } catch (IOException e) {
            // Deletes the partly written file so a failed download leaves no truncated file
            // behind.
            file.delete();
            listener.onFailure(e);
        }
    }
}
