/*
 * Screen listing the user's saved audio works, backed by the playlist of the shared
 * AudioPlayManager. Tapping a row plays it and opens PlayingActivity. The row's export button and
 * the bottom "more" dialog (rename, share, edit, delete) act on a TtsAudioBean. Export runs in a
 * fixed order: storage permission check, coin check, confirm dialog, coin consumption, then an
 * Mp3ExportThread, which posts Mp3ExportDoneTask back through this activity's handler. Listeners
 * registered with AudioPlayManager and TtsAudioManager in onCreate keep the play icons and the
 * list contents current, and onDestroy unregisters them.
 */
package com.prirara.voice.box.yangming;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.activity.PlayingActivity;
import com.prirara.voice.box.voice.TtsActivity2;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioChangeListener;
import com.prirara.voice.box.voice.audio.TtsAudioManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AudioPlayManager;
import unnamed.AudioPlayerCallback;
import unnamed.CoinConsumeHelper;
import unnamed.DuplicateNameChecker;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.TimeFormatter;
import unnamed.ToastUtil;

// 作品列表
public class MyListActivity extends BaseActivity implements TtsAudioChangeListener {


    public ListView listView;
    public LinearLayout emptyLayout;
    public AudioAdapter adapter;// 音频列表适配器
    public IWXAPI wxApi;
    /**
     * Created during field initialisation, so it is tied to the thread that builds the activity;
     * export threads post their finish task here.
     */
    public Handler handler = new Handler();
    /**
     * Created lazily by startExportTask and reused across exports. It stays open during encoding
     * and is dismissed by Mp3ExportDoneTask or by a failed coin request.
     */
    public LoadingDialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and the adapter must exist before the listeners below are registered, because
        // their callbacks touch adapter, listView and emptyLayout.
        initViews16();
        AudioPlayManager.getInstance().addListener(audioListener);
        TtsAudioManager.getInstance().addListener(this);
        // sendFileToWeChat relies on this instance, so sharing only works after onCreate.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    @Override
    public void initViews() {
        setActionBarTitle("我的作品");
    }

    public final void initViews16() {
        this.listView = (ListView) this
                .findViewById(R.id.audio_list);
        this.emptyLayout = (LinearLayout) this
                .findViewById(R.id.home_list_empty_layout);
        // The adapter is built on the playlist list itself, so a row position is the same index
        // that isCurrent and playAt use.
        adapter = new AudioAdapter(AudioPlayManager.getInstance().getPlaylist());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the current item only resumes it: if it is not playing, playCurrent is
                // tried first and playCurrentIndex is the fallback. Tapping any other row switches
                // playback with playAt. Either way PlayingActivity opens, and the analytics event
                // is sent only for the current-item case.
                if (AudioPlayManager.getInstance().isCurrent(position)) {
                    Map<String, Object> eventMap = new HashMap<>();
                    eventMap.put("mac", MyApplication.mac);
                    MobclickAgent.onEventObject(MyListActivity.this, "MyListActivity_play", eventMap);
                    if (!AudioPlayManager.getInstance().isPlaying()) {
                        if (!AudioPlayManager.getInstance().playCurrent()) {
                            AudioPlayManager.getInstance().playCurrentIndex();
                        }
                    }
                } else {
                    AudioPlayManager.getInstance().playAt(position);
                }
                Intent intent = new Intent(MyListActivity.this, PlayingActivity.class);
                MyListActivity.this.startActivity(intent);
            }
        });

        // Empty-state visibility is set here, and audioChange sets it again when the list changes.
        if (AudioPlayManager.getInstance().getPlaylist() == null || AudioPlayManager.getInstance().getPlaylist().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }


    // 播放列表监听
    public AudioPlayerCallback audioListener = new AudioPlayerCallback() {


        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onPlayingChanged(boolean isPlaying) {
            // Invalidation forces every visible row to rebind, so each row re-evaluates its play
            // or pause icon.
            adapter.notifyDataSetInvalidated();// 通知刷新列表
        }

        @Override
        public void onPlayStarted() {

        }

        @Override
        public void onPlayCompleted() {

        }

        @Override
        public void onPlayError() {

        }

        @Override
        public void onPrepared(TtsAudioBean audio, MediaPlayer mp) {
            adapter.notifyDataSetInvalidated();
        }
    };


    /**
     * Rows are bound straight from audios, which audioChange can swap for a new list. getItem
     * always returns null and getItemId always returns 0, so row data is reached only through this
     * list.
     */
    public class AudioAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<TtsAudioBean> audios;

        public AudioAdapter(List<TtsAudioBean> audioList) {
            this.audios = audioList;
            this.inflater = LayoutInflater.from(MyListActivity.this);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty rather than failing.
            if (audios == null) {
                return 0;
            }
            return audios.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is created once per inflated row and kept in its tag; recycled rows reuse
            // it, and only bind changes per position.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.audio_list_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.statusImg = (ImageView) convertView.findViewById(R.id.status_img);
                viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.title_txt);
                viewHolder.duringTxt = (TextView) convertView.findViewById(R.id.during_txt);
                viewHolder.createTime = (TextView) convertView.findViewById(R.id.create_time);
                viewHolder.exportLayout = (LinearLayout) convertView.findViewById(R.id.my_list_export_layout);
                viewHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.my_list_more_layout);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.bind(position);
            return convertView;
        }

        public class ViewHolder {
            public ImageView statusImg;
            public TextView titleTxt;
            public TextView duringTxt;
            public TextView createTime;
            public LinearLayout moreLayout;
            public LinearLayout exportLayout;

            /**
             * 绑定数据
             */
            public void bind(int position) {
                final TtsAudioBean audio = audios.get(position);

                // The pause icon shows only when this row is the manager's current audio and
                // playback is running; in every other case the row shows play.
                if (audio.equals(AudioPlayManager.getInstance().getCurrentAudio()) && AudioPlayManager.getInstance().isPlaying()) {
                    statusImg.setImageResource(R.drawable.item_pause);
                } else {
                    statusImg.setImageResource(R.drawable.item_play);
                }
                titleTxt.setText(audio.getTitle());
                duringTxt.setText(TimeFormatter.formatDuration(audio.getDuring()));
                createTime.setText(audio.getCreateTime());

                // Listeners are set again on every bind, so a recycled row always acts on the
                // audio at its new position rather than on the one it first showed.
                moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreDialog(audio);
                    }
                });

                exportLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkAndExport(audio, false);
                    }
                });
            }
        }
    }

    /**
     * 弹出“更多”操作框
     */
    public final void showMoreDialog(final TtsAudioBean audio) {
        View layout = getLayoutInflater().inflate(R.layout.mylist_more_dialog_layout, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(MyListActivity.this, R.style.dialog_bottom_full);
        builder.setView(layout);
        final AlertDialog dialog = builder.show();
        // Gravity, animation and size are applied to the window of the dialog that show() has
        // already created.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.findViewById(R.id.mylist_rename_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRenameDialog(audio);
            }
        });

        layout.findViewById(R.id.mylist_share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareAfterExport(audio);
            }
        });

        // Recorded audio hides the edit entry, and the click handler below checks isRecord again
        // as well.
        if (audio.isRecord()) {
            layout.findViewById(R.id.mylist_edit_layout).setVisibility(View.GONE);
        }

        layout.findViewById(R.id.mylist_edit_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audio.isRecord()) {
                    ToastUtil.showTip("录音音频无法重新编辑！");
                    return;
                }
                dialog.dismiss();
                Intent intent = new Intent(MyListActivity.this, TtsActivity2.class);
                // The editor receives only the title, so the work is identified by title there.
                intent.putExtra("title", audio.getTitle());
                startActivity(intent);

            }
        });

        layout.findViewById(R.id.mylist_delete_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The list is not changed here; the screen only updates when TtsAudioManager
                // reports through audioChange.
                TtsAudioManager.getInstance().removeTstRecord(audio);
            }
        });

        layout.findViewById(R.id.mylist_cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 弹出重命名框
     */
    public final void showRenameDialog(final TtsAudioBean audio) {
        View textEntryView = getLayoutInflater().inflate(R.layout.voice_title_layout, null, false);
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        final EditText titleEdit = (EditText) textEntryView.findViewById(R.id.tts_title_edit);
        ad.setView(textEntryView);
        ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Logger.log("MyListActivity", "showTitleDialog 确定 ");
                String title = titleEdit.getText().toString();
                if (!TextUtils.isEmpty(title)) {
                    if (audio != null) {
                        // The record goes out under its old title (its database row is keyed by
                        // title) and comes back under the new one.
                        TtsAudioManager.getInstance().removeTstRecord(audio);
                        audio.setTitle(title);
                        TtsAudioManager.getInstance().addTtsRecord(audio);
                    }
                } else {
                    ToastUtil.show("作品名称不能为空");
                }
            }
        });

        ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Logger.log("MyListActivity", "titleDialog 取消 ");
            }
        });
        ad.show();
    }

    /**
     * 分享tts文件
     */
    public final void sendFileToWeChat(String filePath, String fileTitle) {
        // 创建文件对象
        WXFileObject fileObject = new WXFileObject();

        // 读取本地文件数据
        fileObject.fileData = readFileBytes(filePath);
        fileObject.filePath = filePath;
        // 构建mp3消息体
        WXMediaMessage message = new WXMediaMessage(fileObject);
        message.title = fileTitle;  // 分享的标题

        // 创建发送请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that tells requests apart.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // WXSceneSession targets a chat with a single contact, not the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到好友会话

        wxApi.sendReq(req);
    }

    /**
     * Copies the file one byte per read() call into memory; a 1 MB file takes about a million
     * calls. Any exception, such as a missing file, is printed and turns into a null result, and
     * the input stream is closed by try-with-resources.
     */
    public static byte[] readFileBytes(String filePath) {
        try (FileInputStream fis = new FileInputStream(filePath)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int content;
            while ((content = fis.read()) != -1) {
                bos.write(content);
            }

            byte[] result = bos.toByteArray();
            bos.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 导出完成后分享
     */
    public final void shareAfterExport(TtsAudioBean audio) {
        // Sharing always goes through a fresh export, so it is subject to the same permission and
        // coin checks; the true flag makes the finish task share instead of showing a toast.
        checkAndExport(audio, true);
    }


    /**
     * Each gate returns early. A missing permission has already shown its own dialog, and too few
     * coins shows a toast. The coin check here reads the balance only; the coins are spent later,
     * in startExportTask.
     */
    public final void checkAndExport(TtsAudioBean audio, boolean share) {
        boolean hasSdAuth = checkManageStoragePermission(MyListActivity.this);
        Logger.log("TAG", "preExportMp3 hasSdAuth: " + hasSdAuth);
        if (!hasSdAuth) {
            return;
        }
        // 20 matches the cost named in the toast and in the confirm text.
        if (!CoinConsumeHelper.hasEnoughCoin(20)) {
            ToastUtil.showMessage("当前声贝不足，音频导出需要20声贝");
            return;
        }

        showExportConfirm(audio, share);
    }

    /**
     * 导出前提示用户需求多少声贝
     */
    public final void showExportConfirm(final TtsAudioBean audio, boolean share) {
        String text = "音频导出将扣除20声贝，是否继续？";
        // The warning is added because the MP3 file name is built from the title, so an existing
        // file with that name gets replaced.
        if (DuplicateNameChecker.hasSameName(audio)) {
            text += "\r\n注意：本地已有同名音频，导出将会覆盖旧的音频";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(MyListActivity.this)
                .setIcon(R.drawable.login_center_icon)
                .setTitle("提示")
                .setMessage(text)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        startExportTask(audio, share);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 开始音频导出任务
     */
    public final void startExportTask(final TtsAudioBean audio, final boolean share) {
        // The dialog is shown before the coin request so the user sees progress while it runs. On
        // success it stays open until Mp3ExportDoneTask dismisses it.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
        }
        loadingDialog.show();
        CoinConsumeHelper.requestConsumeCoin(new CoinConsumeHelper.ConsumeCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                if (success) {
                    startExportThread(audio, share);
                } else if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The server message is shown whether or not the coins were consumed.
                ToastUtil.showMessage(msg);
            }
        });
    }

    /**
     * Each call starts its own thread, with nothing preventing several exports from running at
     * once.
     */
    public final void startExportThread(TtsAudioBean audio, boolean share) {
        Mp3ExportThread thread = new Mp3ExportThread(this, audio, share);
        thread.start();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_list;
    }


    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd/onPause and onPageStart/onResume are called in pairs so the analytics page
        // time spans exactly the visible period.
        MobclickAgent.onPageEnd("MyListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyListActivity");
        MobclickAgent.onResume(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the two listeners registered in onCreate; otherwise the singletons would keep
        // calling into a destroyed activity.
        AudioPlayManager.getInstance().removeListener(audioListener);
        TtsAudioManager.getInstance().removeListener(this);
    }


    @Override
    public void audioChange(List<TtsAudioBean> audios) {
        if (adapter == null) {
            adapter = new AudioAdapter(audios);
            listView.setAdapter(adapter);
        } else {
            adapter.audios = audios;
        }
        adapter.notifyDataSetChanged();
        boolean empty = audios == null || audios.size() == 0;
        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * These static accessors let Mp3ExportThread and Mp3ExportDoneTask reach the dialog, the share
     * method and the handler through an activity reference.
     */
    public static LoadingDialog getLoadingDialog(MyListActivity activity) {
        return activity.loadingDialog;
    }

    public static void sendFileToWeChatOf(MyListActivity activity, String filePath, String fileTitle) {
        activity.sendFileToWeChat(filePath, fileTitle);
    }

    public static Handler getHandler(MyListActivity activity) {
        return activity.handler;
    }

    /**
     * 检查文件管理权限
     */
    public static boolean checkManageStoragePermission(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11 (API 30)
            if (!Environment.isExternalStorageManager()) {
                // 提示用户前往设置页
                new AlertDialog.Builder(context)
                        .setIcon(R.drawable.login_center_icon)
                        .setTitle("提示")
                        .setMessage("导出音频需要您授予配音盒子所有文件访问权限，点击确定前往系统设置？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                // NEW_TASK is added because the context passed in need not be an
                                // Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                return false;
            }
        }
        return true;
    }
}
