/*
 * Keeps saved audio entries in one SQLite table with a unique title, reached through a lazily
 * created shared instance. addOrUpdataAudioInfo writes a row, and the unique index makes it
 * replace any row with the same title. load reads every row back newest first into TtsAudioBean
 * objects and parses the settings column as JSON. New installs get every column from onCreate,
 * while older databases gain the missing ones in onUpgrade.
 */
package com.prirara.voice.box.voice.audio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prirara.voice.box.MyApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

public class AudioInfoDao extends SQLiteOpenHelper {

    private static final String TAG = "AudioInfoDao";
    private static AudioInfoDao instance = null;
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "audioinfo.db";
    public static final String TABLENAME = "AUDIO_INFO_TABLE";
    public static final String ID = "_id";
    public static final String TITLE = "_title";
    public static final String CONTENT = "_content";
    public static final String PATH = "_path";
    public static final String DURING = "_during";
    public static final String IS_MIX = "_is_mix";
    public static final String CREATE_TIME = "_create_time";
    public static final String SETTINGS = "_settings";
    public static final String IS_RECORD = "_is_record";

    /**
     * Opened once in the constructor and used by every query; opening it is what runs onCreate or
     * onUpgrade.
     */
    private SQLiteDatabase db;

    public static final String AUDIOINFO_CREATE_SQL = "CREATE TABLE "
            + TABLENAME
            + "("
            + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + TITLE
            + " NVARCHAR(100), "
            + CONTENT
            + " NVARCHAR(500),"
            + PATH
            + " NVARCHAR(200),"
            + DURING
            + " NVARCHAR(20),"
            + CREATE_TIME
            + " NVARCHAR(20),"
            + SETTINGS
            + " NVARCHAR(500),"
            + IS_MIX
            + " INTEGER,"
            + IS_RECORD
            + " INTEGER)";
    /**
     * Unique on title, so two entries cannot share a name; this is what lets replace act as an
     * update.
     */
    public static final String UNIQUE_INDEX_CREATE_SQL = "CREATE UNIQUE INDEX UNIQUE_INDEX_TITLE "
            + " ON "
            + TABLENAME
            + "(" + TITLE + ")";

    public AudioInfoDao(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        db = getWritableDatabase();
    }

    /**
     * Created on first call with the application context, then reused.
     */
    public static AudioInfoDao getInstance() {
        if (instance == null) {
            instance = new AudioInfoDao(MyApplication.globalContext);
        }
        return instance;
    }

    private static final String[] COLUMNS = { ID, TITLE, CONTENT, PATH, DURING, IS_MIX, CREATE_TIME, SETTINGS, IS_RECORD };

    /**
     * 添加或者更新音频信息
     */
    public long addOrUpdataAudioInfo(TtsAudioBean model) {
        // Returns -1 for a null model; otherwise db.replace returns the new row id, or -1 on
        // failure. Because of the unique title index, a row with the same title is deleted and
        // inserted again, so it gets a fresh _id and moves to the top of load's ID DESC order.
        if (null == model)
            return -1;
        ContentValues value = new ContentValues();
        value.put(TITLE, model.getTitle());
        value.put(CONTENT, model.getRawText());
        value.put(PATH, model.getPath());
        // Duration is stored as text, e.g. 12.5f becomes "12.5", and load turns it back with
        // Float.parseFloat.
        value.put(DURING, String.valueOf(model.getDuring()));
        value.put(IS_MIX, model.isMix() ? 1 : 0);
        value.put(CREATE_TIME, model.getCreateTime());
        // A null settings bean is stored as an empty string, which load skips; any other value is
        // read back by load as JSON for TtsAudioSettingsBean.
        value.put(SETTINGS, null == model.getSettings() ? "" : model.getSettings().toString());
        value.put(IS_RECORD, model.isRecord() ? 1 : 0);
        return db.replace(TABLENAME, null, value);
    }


    public List<TtsAudioBean> load() {
        Logger.debug(TAG, "load");
        Cursor cursor = null;
        List<TtsAudioBean> audioList = null;

        try {
            cursor = db.query(TABLENAME, COLUMNS, null,
                    null, null, null, ID + " DESC");
            // Returns null rather than an empty list when the table has no rows.
            if (cursor == null || cursor.getCount() <= 0) {
                Logger.error(TAG, "cursor is null or count is 0");
                return null;
            }

            audioList = new ArrayList<>();

            // Column positions are looked up once, outside the row loop.
            int titleIndex = cursor.getColumnIndex(TITLE);
            int rawTextIndex = cursor.getColumnIndex(CONTENT);
            int pathIndex = cursor.getColumnIndex(PATH);
            int duringIndex = cursor.getColumnIndex(DURING);
            int isMixIndex = cursor.getColumnIndex(IS_MIX);
            int createTimeIndex = cursor.getColumnIndex(CREATE_TIME);
            int settingsIndex = cursor.getColumnIndex(SETTINGS);
            int isRecordIndex = cursor.getColumnIndex(IS_RECORD);
            while (cursor.moveToNext()) {
                TtsAudioBean model = new TtsAudioBean(cursor.getString(pathIndex),
                        cursor.getString(titleIndex), cursor.getString(rawTextIndex),
                        Float.parseFloat(cursor.getString(duringIndex)),
                        cursor.getInt(isMixIndex) == 1, cursor.getString(createTimeIndex));
                // A settings string that fails to parse is logged and the entry is still added
                // without settings; setRecord comes after the parse, so isRecord then stays false.
                try {
                    String settings = cursor.getString(settingsIndex);
                    Logger.debug(TAG, "load settings=" + settings);
                    if (!TextUtils.isEmpty(settings))
                        model.setSettings(JSON.parseObject(settings, TtsAudioSettingsBean.class));
                    model.setRecord(cursor.getInt(isRecordIndex) == 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, "parse settings error e=" + e.getMessage());
                }
                audioList.add(model);
            }
            Logger.error(TAG, "load size=" + audioList.size());
        } finally {
            // The cursor is closed on every path, including the early null return.
            if (cursor != null)
                cursor.close();
        }
        return audioList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info(TAG, "onCreate");
        db.execSQL(AudioInfoDao.AUDIOINFO_CREATE_SQL);
        db.execSQL(AudioInfoDao.UNIQUE_INDEX_CREATE_SQL);
    }

    private static String ADD_IS_MIX_DATA = "alter table " + AudioInfoDao.TABLENAME
            + " add " + IS_MIX + " INTEGER";

    private static String ADD_CREATE_TIME_DATA = "alter table " + AudioInfoDao.TABLENAME
            + " add " + CREATE_TIME + " NVARCHAR(20)";
    private static String ADD_SETTINGS_DATA = "alter table " + AudioInfoDao.TABLENAME
            + " add " + SETTINGS + " NVARCHAR(500)";
    private static String ADD_IS_RECORD_DATA = "alter table " + AudioInfoDao.TABLENAME
            + " add " + IS_RECORD + " INTEGER";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info(TAG, "onUpgrade---oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // Falls through so an older schema gets every later column added
        switch (oldVersion) {
            // For example an oldVersion of 3 adds the settings and is_record columns, and 4 adds
            // only is_record.
            case 1:
                db.execSQL(AudioInfoDao.ADD_IS_MIX_DATA);
            case 2:
                db.execSQL(AudioInfoDao.ADD_CREATE_TIME_DATA);
            case 3:
                db.execSQL(AudioInfoDao.ADD_SETTINGS_DATA);
            case 4:
                db.execSQL(AudioInfoDao.ADD_IS_RECORD_DATA);
        }
    }

    /**
     * Deletes by exact title, the table's unique key; returns the number of deleted rows, or -1
     * for a null or empty title.
     */
    public long removeAudioInfo(String title) {
        if (TextUtils.isEmpty(title))
            return -1;
        return db.delete(TABLENAME, "_title=?", new String[] { title });
    }

}
