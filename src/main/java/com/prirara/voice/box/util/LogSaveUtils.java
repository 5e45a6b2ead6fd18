/*
 * Works on files in log directories on external storage. clearLogs empties the fixed logDir,
 * processZipFiles deletes .zip files from a given path, and zipLastLogFile compresses the newest
 * one or two entries of a directory into a .zip placed beside them. buildAppUseStateJson
 * separately gathers app version, ids, network type and device identifiers into an AppUseState and
 * serializes it with fastjson. The methods share no state beyond the two path constants.
 * zipLastLogFile lists every entry, so .zip files left by earlier calls stay candidates unless
 * processZipFiles has removed them first.
 */
package com.prirara.voice.box.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;

import unnamed.Logger;

public class LogSaveUtils {
    /**
     * Resolved once when the class loads, so the path reflects the external storage root at that
     * moment.
     */
    public static final String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "iflytek";
    public static final String logDir = appDir + File.separator + "log";

    /**
     * Deletes each direct entry of logDir and ignores the result of every delete; File.delete
     * refuses non-empty subdirectories, so those remain. A missing logDir, or one that is not a
     * directory, returns without doing anything.
     */
    public static void clearLogs() {
        try {
            File dir = new File(logDir);
            if (!dir.isDirectory()) {
                return;
            }

            File[] files = dir.listFiles();
            if (null != files && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only files whose names end in lower-case ".zip": "app.log.zip" is deleted, while
     * "app.ZIP" and "app.log" are kept.
     */
    public static void processZipFiles(String path) {
        FileUtils.deleteFilesInDirWithFilter(path, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String filename = pathname.getName();
                if (filename.endsWith(".zip")) {
                    return true;
                }

                return false;
            }
        });
    }

    @Keep
    public static class AppUseState {
        public String appvn;
        public String gpsaccuracy;
        public String netstate;
        public String useid;
        public String appvname;
        public String imsi;
        public String model;
        public String dvn;
        public String osvn;
        public String did;
        public String imei;
        public String brand;
        public String account;

        public String getAppvn() {
            return appvn;
        }

        public void setAppvn(String appvn) {
            this.appvn = appvn;
        }

        public String getGpsaccuracy() {
            return gpsaccuracy;
        }

        public void setGpsaccuracy(String gpsaccuracy) {
            this.gpsaccuracy = gpsaccuracy;
        }

        public String getNetstate() {
            return netstate;
        }

        public void setNetstate(String netstate) {
            this.netstate = netstate;
        }

        public String getUseid() {
            return useid;
        }

        public void setUseid(String useid) {
            this.useid = useid;
        }

        public String getAppvname() {
            return appvname;
        }

        public void setAppvname(String appvname) {
            this.appvname = appvname;
        }

        public String getImsi() {
            return imsi;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getDvn() {
            return dvn;
        }

        public void setDvn(String dvn) {
            this.dvn = dvn;
        }

        public String getOsvn() {
            return osvn;
        }

        public void setOsvn(String osvn) {
            this.osvn = osvn;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }

    /**
     * Returns a JSON string and never throws from the device section, because that section's
     * exceptions are caught. The lint suppression only hides the permission warning for the
     * PhoneUtils calls; no permission is checked here.
     */
    @SuppressLint("MissingPermission")
    public static String buildAppUseStateJson(String account, String userId, String deviceId) {
        AppUseState appUseState = new AppUseState();
        appUseState.setAppvn(String.valueOf(AppUtils.getAppVersionCode()));
        appUseState.setAppvname(AppUtils.getAppVersionName());
        // TextUtils.isEmpty treats null and "" alike, so both become the literal "unkown". The
        // same rule applies to deviceId and account.
        if (!TextUtils.isEmpty(userId)) {
            appUseState.setUseid(userId);
        } else {
            appUseState.setUseid("unkown");
        }

        if (!TextUtils.isEmpty(deviceId)) {
            appUseState.setDid(deviceId);
        } else {
            appUseState.setDid("unkown");
        }

        if (!TextUtils.isEmpty(account)) {
            appUseState.setAccount(account);
        } else {
            appUseState.setAccount("unkown");
        }

        // These run in order, and an exception stops the rest while keeping earlier values. For
        // example, if getIMEI throws, network type, brand, model and OS version are already set,
        // imei and imsi stay null, and the JSON is still built.
        try {
            appUseState.setNetstate(NetworkUtils.getNetworkType().toString());
            appUseState.setBrand(Build.BRAND);
            appUseState.setModel(Build.MODEL);
            appUseState.setOsvn(Build.VERSION.RELEASE);
            String imei = PhoneUtils.getIMEI();
            appUseState.setImei(imei);
            String imsi = PhoneUtils.getIMSI();
            appUseState.setImsi(imsi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return JSON.toJSONString(appUseState);
    }

    /**
     * Returns null when dir is not a directory, cannot be listed, is empty, or its newest two
     * entries exceed 5 MiB together, and also when zipping fails. Otherwise it returns the new
     * archive.
     */
    public static File zipLastLogFile(String dir) {
        File dirFile = new File(dir);
        if (!dirFile.isDirectory()) {
            Logger.debug("LogSaveUtils", "getLastZipFile " + dir + " is not a directory");
            return null;
        }

        File[] files = dirFile.listFiles();
        if (null == files) {
            Logger.debug("LogSaveUtils", "getLastZipFile " + dir + " cannot be listed");
            return null;
        }
        // sort by last modify time, first is newer
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff < 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });


        if (null != files && files.length > 0) {
            File curFile = null;
            File prevFile = null;

            Collection<File> filesToZip = new LinkedList<File>();

            curFile = files[0];
            long curFileSize = curFile.length();
            long totalSize = curFileSize;
            // The second-newest entry counts toward the size check even when it is later left out
            // of the archive.
            if (files.length > 1) {
                prevFile = files[1];
                totalSize += prevFile.length();
            }

            // The limit is 5 * 1024 * 1024 = 5,242,880 bytes on the combined size. Two 3 MB files
            // give 6 MB, so null is returned even though each alone fits; the warning prints only
            // the newest file's length.
            if (totalSize > (5 * 1024 * 1024)) {
                Logger.warn("LogSaveUtils", "too larger log file " + curFile.length());
                return null;
            }

            filesToZip.add(curFile);
            // The previous file is added only below 1.2 times Logger.getFileSizeLimit(). If that
            // limit were 1,000,000, the threshold is 1,200,000: 900,000 plus 200,000 zips both
            // files, while 900,000 plus 400,000 zips only the newest.
            if (totalSize < Logger.getFileSizeLimit() * 1.2) {
                if (null != prevFile) {
                    filesToZip.add(prevFile);
                }
            }

            // The archive sits in the same directory as its source, named after the newest file,
            // so "app.log" produces "app.log.zip".
            File zipFile = new File(curFile.getPath() + ".zip");
            long startTime = System.currentTimeMillis();
            try {
                ZipUtils.zipFiles(filesToZip, zipFile);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            Logger.debug("LogSaveUtils", "zip file " + zipFile.getName() + " takes " + (System.currentTimeMillis() - startTime));
            return zipFile;
        } else {
            Logger.debug("LogSaveUtils", "empty directory");
        }


        return null;
    }
}
