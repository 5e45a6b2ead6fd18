/*
 * Keeps an in-memory, newest-first list of recorded audio entries, seeded from AudioInfoDao when
 * the singleton is first created. Each add or remove is written to that DAO and then passed to
 * every registered listener as the whole list. Building the singleton also prunes storage. In the
 * TTS, temp, background-music and record folders it deletes each .wav whose absolute path is not a
 * stored entry's path. In the two size-limited folders it deletes non-.wav and tiny files, then
 * trims .wav files once a 250 MB running total is passed. USB audio is listed by a separate static
 * scan that builds entries without storing them.
 */
package com.prirara.voice.box.voice.audio;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Logger;
import unnamed.StorageUtil;
import unnamed.UsbDeviceHolder;
import unnamed.UsbFile;

public class TtsAudioManager {

    private static final String TAG = "TtsAudioManager";

    /**
     * Holder idiom: the JVM creates the instance, and so runs the constructor with its disk
     * cleanup, the first time this nested class's field is read, normally through getInstance.
     */
    public static class InstanceHolder {
        public static TtsAudioManager instance = new TtsAudioManager();
    }

    /**
     * Copy-on-write, so callers of getAudios and listeners can iterate while add or remove run;
     * index 0 holds the most recently added entry.
     */
    private List<TtsAudioBean> mAudioBeans;//文本录音
    private CopyOnWriteArrayList<TtsAudioChangeListener> listeners;

    private TtsAudioManager() {
        // Both lists must exist before loadList runs, because it appends to mAudioBeans.
        mAudioBeans = new CopyOnWriteArrayList<>();
        listeners = new CopyOnWriteArrayList<>();
        loadList();
    }

    //清理一些非法文件
    private void clearInvaildOrOutOfSizeAudioFile(File dir, int maxSize) {
        // Does nothing when dir is missing or is a plain file; subdirectories inside it are never
        // touched.
        if (!dir.exists()) return;
        if (!dir.isDirectory()) return;
        Logger.w(TAG, "clearInvalidAudioFile = " + dir.getAbsolutePath());
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                if (f.isDirectory()) {//若是目录则跳过
                    continue;
                }
                // The suffix check is case-sensitive, so a file named "x.WAV" is deleted here too.
                if (!name.endsWith(".wav")) {//非WAV文件删除
                    f.delete();
                    Logger.w(TAG, "invalid file:" + f.getName());
                    continue;
                }
                // A .wav under 1000 bytes is treated as broken and deleted.
                if (f.length() < 1000) {
                    f.delete();
                    Logger.w(TAG, "invalid file:" + f.getName());
                }
            }
        }

        // Lists the folder again after the deletions, so the size pass only sees surviving .wav
        // files.
        files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                if (pathname.isDirectory()) {//若是目录则跳过
                    return false;
                }
                if (name.endsWith(".wav")) {
                    return true;
                }
                return false;
            }
        });

        if (files == null || files.length < 0) return;
        // Oldest first by lastModified; returning the sign of the long difference avoids overflow
        // from casting it to int.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                return -1;
            }
        });

        // Running total over oldest-to-newest files. Once it passes maxSize, every later, newer
        // file is deleted, and deleted files still count toward the sum. Example with a 250 MB
        // limit and files of 200, 40 and 30 MB: the sums are 200, 240 and 270, so only the newest
        // 30 MB file goes.
        int totallength = 0;
        // Files whose exact names appear in this resource array are counted in the total but never
        // deleted.
        String[] innerResources = MyApplication.globalContext.getResources().getStringArray(R.array.audio_bg_names);
        for (File file : files) {
            totallength += file.length();
            if (totallength > maxSize) {
                if (isInnerResoure(file.getName(), innerResources)) {
                    continue;//不需要清理内置的资源文件
                }
                file.delete();
                Logger.w(TAG, "out fo size, delete file:" + file.getName());
            }
        }

    }

    //清理一些非法文件
    private void clearInvalidAudioFile(List<String> list, File dir) {
        // Deletes each .wav directly inside dir whose absolute path is not in list; other files
        // and subdirectories are left alone.
        if (!dir.exists()) return;
        if (!dir.isDirectory()) return;
        Logger.w(TAG, "clearInvalidAudioFile = " + dir.getAbsolutePath());
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                if (pathname.isDirectory()) {//若是目录则跳过
                    return false;
                }
                if (!name.endsWith(".wav")) {
                    return false;
                }
                return true;
            }
        });
        if (files == null || files.length < 0) return;
        for (File f : files) {
            String path = f.getAbsolutePath();
            // Exact string match, so stored bean paths must be in the same absolute form as
            // getAbsolutePath, or their files get deleted.
            if (!list.contains(path)) {
                try {
                    f.delete();
                    Logger.w(TAG, "delete invalid path = " + path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static TtsAudioManager getInstance() {
        return TtsAudioManager.InstanceHolder.instance;
    }

    /**
     * Exact, case-sensitive name comparison; an empty array gives false.
     */
    private boolean isInnerResoure(String fileName, String[] innerResources) {
        for (String recource : innerResources) {
            if (recource.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends the stored records first, because their paths form the keep-list the cleanup steps
     * rely on.
     */
    private List<TtsAudioBean> loadList() {

        List<TtsAudioBean> tmpList = AudioInfoDao.getInstance().load();
        // With a null or empty DAO result the keep-list is empty, and every .wav in the four
        // path-checked folders is deleted.
        if (tmpList != null && tmpList.size() > 0) {
            mAudioBeans.addAll(tmpList);
            Logger.i(TAG, JSON.toJSONString(tmpList));
        }

        List<String> validPaths = new ArrayList<>();

        for (TtsAudioBean bean : mAudioBeans) {
            validPaths.add(bean.getPath());
        }

        //清理一些非法文件
        clearInvalidAudioFile(validPaths, new File(StorageUtil.getTtsAudioDir()));
        clearInvalidAudioFile(validPaths, new File(StorageUtil.getTtsTempDir()));
        // 250 * 1024 * 1024 = 262,144,000 bytes, which still fits in an int.
        clearInvaildOrOutOfSizeAudioFile(new File(StorageUtil.getLimitedAudioDir()),
                250 * 1024 * 1024);

        clearInvalidAudioFile(validPaths, new File(StorageUtil.getBgMusicDir()));
        clearInvalidAudioFile(validPaths, new File(StorageUtil.getRecordDir()));
        clearInvaildOrOutOfSizeAudioFile(new File(StorageUtil.getLimitedCacheDir()),
                250 * 1024 * 1024);

        Logger.d(TAG, "loadList: " + mAudioBeans.size());

        return mAudioBeans;
    }

    /**
     * Only the top level of the USB root is read, and only names ending in ".mp3" (case-sensitive)
     * are taken. Returns an empty list when there is no root file or the listing throws
     * IOException.
     */
    public static List<TtsAudioBean> loadUsbAudio() {
        Logger.i(TAG, "loadUsbAudio");
        List<TtsAudioBean> list = new ArrayList<>();
        UsbFile file = UsbDeviceHolder.getInstance().getRootFile();
        if (file != null) {
            Logger.i(TAG, "loadUsbAudio start dir path=" + file.getPath());
            try {
                UsbFile[] children = file.listFiles();
                for (UsbFile usbFile : children) {
                    if (usbFile != null && !TextUtils.isEmpty(usbFile.getName())
                            && usbFile.getName().endsWith(".mp3")) {
                        Logger.i(TAG, "loadUsbAudio file=" + usbFile.getName());
                        // replace removes every ".mp3" in the name, not just the suffix, so
                        // "a.mp3.mp3" gets the title "a".
                        TtsAudioBean bean = new TtsAudioBean(usbFile.getPath(),
                                usbFile.getName().replace(".mp3", ""),
                                null, false);
                        bean.setFileSize(usbFile.length());
                        // Formatted in the device's default time zone.
                        bean.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(new Date(usbFile.lastModified())));
                        list.add(bean);
                    }

                }
                Logger.i(TAG, "loadUsbAudio=" + JSON.toJSONString(list));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * The contains check, based on equals, keeps one listener from being registered twice.
     */
    public void addListener(TtsAudioChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Moves an entry equal to the argument, by TtsAudioBean.equals, to the front instead of
     * duplicating it. The DAO is updated before the list. Listeners are called on the caller's
     * thread, while the lock is held, and get the live list.
     */
    public synchronized void addTtsRecord(TtsAudioBean tmpTtsFile) {
        //防重复
        int index = mAudioBeans.indexOf(tmpTtsFile);
        if (index >= 0) {
            mAudioBeans.remove(index);
        }
        AudioInfoDao.getInstance().addOrUpdataAudioInfo(tmpTtsFile);
        mAudioBeans.add(0, tmpTtsFile);
        for (TtsAudioChangeListener listener : listeners) {
            listener.audioChange(mAudioBeans);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller change the manager's
     * state.
     */
    public List<TtsAudioBean> getAudios() {
        return mAudioBeans;
    }

    /**
     * Returns the first entry with an equal title; a null or empty title, or no match, gives null.
     */
    public synchronized TtsAudioBean getTtsRecord(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        for (TtsAudioBean bean : mAudioBeans) {
            if (title.equals(bean.getTitle())) {
                return bean;
            }
        }
        return null;
    }

    public void removeListener(TtsAudioChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The DAO and listeners are touched only when the list removal succeeds. The DAO row is
     * deleted by title, not by the object.
     */
    public synchronized boolean removeTstRecord(TtsAudioBean tmpTtsFile) {
        boolean remove = mAudioBeans.remove(tmpTtsFile);
        if (remove) {
            //数据库删除
            AudioInfoDao.getInstance().removeAudioInfo(tmpTtsFile.getTitle());
            //通知更新
            for (TtsAudioChangeListener listener : listeners) {
                listener.audioChange(mAudioBeans);
            }
        }
        return remove;
    }
}
