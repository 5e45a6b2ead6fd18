/*
 * Converts one saved WAV recording to an MP3 on a background thread. It writes a headerless PCM
 * copy into a temp folder under the storage root and encodes that copy to an MP3 named after the
 * bean's title in the export folder. It then deletes the PCM copy and posts Mp3ExportDoneTask to
 * the activity's handler, so UI work leaves this thread.
 */
package com.prirara.voice.box.yangming;

import com.teldatra.hm.audiomerge.mediacodec.AudioEncoder;
import com.prirara.voice.box.voice.audio.TtsAudioBean;

import java.io.File;

import unnamed.Logger;
import unnamed.StorageUtil;
import unnamed.WavFileUtil;

/**
 * mp3导出线程
 */
public class Mp3ExportThread extends Thread {

    public final MyListActivity activity;
    public final TtsAudioBean bean;
    public final boolean share;

    public Mp3ExportThread(MyListActivity activity, TtsAudioBean bean, boolean share) {
        this.activity = activity;
        this.bean = bean;
        this.share = share;
    }

    @Override
    public void run() {
        String wavPath = bean.getPath();
        String pcmDirPath = StorageUtil.getRootPath() + "/temp/";
        String mp3DirPath = StorageUtil.getExportPath();

        File temDir = new File(pcmDirPath);
        if (!temDir.exists()) {
            // Both folders are created before use because the conversion and encoding steps write
            // straight into them.
            temDir.mkdirs();
        }
        File mp3Dir = new File(mp3DirPath);
        if (!mp3Dir.exists()) {
            mp3Dir.mkdirs();
        }

        String pcmPath = pcmDirPath + bean.getTitle() + ".pcm";
        // Files are named only by title, so exporting two beans with the same title overwrites the
        // earlier MP3; showExportConfirm warns about this.
        String mp3Path = mp3DirPath + bean.getTitle() + ".mp3";
        Logger.log("MyListActivity", "导出开始：wavPath = " + wavPath);
        Logger.log("MyListActivity", "pcmPath = " + pcmPath);
        Logger.log("MyListActivity", "mp3Path = " + mp3Path);
        WavFileUtil.stripWavHeader(wavPath, pcmPath);
        Logger.log("MyListActivity", "已转pcm");
        AudioEncoder encoder = new AudioEncoder();
        encoder.pcmToMp3(pcmPath, mp3Path);
        Logger.log("MyListActivity", "已转mp3");
        StorageUtil.deleteFile(pcmPath);
        // UI work must not run here, so the finish step goes through the activity's handler.
        MyListActivity.getHandler(activity).post(new Mp3ExportDoneTask(this, mp3Path));
    }
}
