/*
 * Wraps the AudioRecorder singleton so the app can record into one temporary file and keep it
 * under a chosen name. startRecord deletes the "record_tmp" path, prepares the recorder with that
 * name and starts it, and stopRecord stops it. getRecordFile turns the recorder's first file name
 * into a path and returns the file only if it exists; hasRecord and save build on it. save copies
 * that file to a new path and registers it with TtsAudioManager. All state lives in the recorder
 * and manager singletons; exceptions from start and stop are logged, not thrown.
 */
package unnamed;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Singleton around AudioRecorder. Recordings go to the "record_tmp" path, which is cleared before
 * each start and on clear.
 */
public class AudioRecordManager {

    public static AudioRecordManager getInstance() {
        return InstanceHolder.get();
    }


    /**
     * Holder idiom: the JVM creates INSTANCE when the holder class is first used, which is the
     * first getInstance call, and class initialisation runs only once across threads.
     */
    private static class InstanceHolder {
        public static AudioRecordManager INSTANCE = new AudioRecordManager();

        public static AudioRecordManager get() {
            return INSTANCE;
        }
    }

    /**
     * Deletes the temporary recording before resetting the recorder, so neither the file nor the
     * recorder's list of names survives.
     */
    public void clear(){
        clearTempRecordDir();

        AudioRecorder.getInstance().clear();
    }
    private void clearTempRecordDir(){
        FileUtils.delete(PathUtils.getFilePath("record_tmp"));
    }

    public File getRecordFile(){

        // Only the first name counts; a null or empty list, an empty first name, or a name whose
        // file is gone all give null.
        List<String> fileNames = AudioRecorder.getInstance().getFileNames();
        if (fileNames != null && fileNames.size() >= 1 && !TextUtils.isEmpty(fileNames.get(0))){
            File file = new File(PathUtils.getFilePath(fileNames.get(0)));
            return file.exists()?file:null;
        }
        return null;
    }
    public boolean hasRecord(){
        return getRecordFile()!=null;
    }
    public boolean isRecording(){
        return AudioRecorder.getInstance().getStatus() == AudioRecorder.RecordStatus.STATUS_START;
    }

    /**
     * Returns false when there is no recording or the copy did not produce a file at the target
     * path; otherwise adds one record and returns true.
     */
    public boolean save(String newName){
        File recordFile = getRecordFile();
        if (recordFile != null){
            // The converted name is used both for the target path and as the record's title.
            String newFilePath = PathUtils.toFileName(newName);
            String newFile = PathUtils.getFilePath(newFilePath);
            FileUtils.copy(recordFile.getAbsolutePath(),newFile);
            boolean exists = new File(newFile).exists();
            if (exists){
                TtsAudioBean bean = new TtsAudioBean(newFile,newFilePath,"",false);
                bean.setTitle(newFilePath);
                bean.setRecord(true);

                // 按每秒32000字节计算录音时长（秒）
                float during = recordFile.length() * 1.0f / 32000;
                // Worked example: a 64000-byte temporary file gives a during value of 2.0.
                bean.setDuring(during);
                Date date = new Date();
                // The creation time is stored as local wall-clock text, for example "2000-01-31
                // 09:05:07" in the pattern's layout.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = format.format(date);
                bean.setCreateTime(time);

                TtsAudioManager.getInstance().addTtsRecord(bean);
                return true;
            }

        }
        return false;
    }
    public void startRecord(){
        try {
            // Clearing first means getRecordFile cannot return a file left over from an earlier
            // take while the new one is being prepared.
            clearTempRecordDir();

            AudioRecorder.getInstance().prepare("record_tmp");
            AudioRecorder.getInstance().start(null);
        }catch (Exception e){
            e.printStackTrace();
            Logger.debug("AudioManager", "startRecord e=" + e.getMessage());
        }
    }

    public void stopRecord(){
        try {
            AudioRecorder.getInstance().stop();
        }catch (Exception e){
            e.printStackTrace();
            Logger.debug("AudioManager", "stopRecord e=" + e.getMessage());
        }
    }


}
