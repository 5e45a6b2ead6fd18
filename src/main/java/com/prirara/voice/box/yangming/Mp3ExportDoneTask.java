/*
 * Runs on the handler's thread once an MP3 export has finished. It dismisses the activity's
 * loading dialog, then either passes the MP3 to the activity's share method or shows a toast with
 * the file's path.
 */
package com.prirara.voice.box.yangming;

import unnamed.ToastUtil;

/**
 * mp3导出完成后处理
 */
public class Mp3ExportDoneTask implements Runnable {

    public final Mp3ExportThread exportThread;
    public final String mp3Path;

    public Mp3ExportDoneTask(Mp3ExportThread exportThread, String mp3Path) {
        this.exportThread = exportThread;
        this.mp3Path = mp3Path;
    }

    @Override
    public void run() {
        if (MyListActivity.getLoadingDialog(exportThread.activity) != null) {
            MyListActivity.getLoadingDialog(exportThread.activity).dismiss();
        }
        // share is true only when the export was started from the "more" dialog's share entry; the
        // row's export button passes false and only shows the toast.
        if (exportThread.share) {
            MyListActivity.sendFileToWeChatOf(exportThread.activity, mp3Path, exportThread.bean.getTitle() + ".mp3");
        } else {
            ToastUtil.show("导出mp3成功，目录：" + mp3Path);
        }
    }
}
