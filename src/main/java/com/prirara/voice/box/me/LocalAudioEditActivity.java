/*
 * Screen for exporting and deleting locally stored TTS audio, built on BaseAudioEditActivity.
 * getSelectedItems supplies the audios from TtsAudioManager whose files still exist. Deleting goes
 * through a confirm dialog before the files are removed, and exporting copies the chosen items to
 * the USB drive through UsbDeviceHolder on a background thread. exportVisible follows whether a
 * USB device is attached; it is set in initData, on each connection change and whenever edit mode
 * is entered.
 */
package com.prirara.voice.box.me;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioFileHelper;
import unnamed.ToastUtil;
import unnamed.UsbDeviceHolder;

public class LocalAudioEditActivity extends BaseAudioEditActivity{
    @Override
    public void initViews() {
        setActionBarTitle("可导出音频");
    }

    /**
     * Left empty: the export that triggered the permission request is not resumed here.
     */
    @Override
    public void onPermissionResult(boolean isSuccess) {

    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Posted to the UI handler because updateUsbStatus notifies the adapter and
        // dismissProgress changes the dialog.
        MyApplication.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                updateUsbStatus();
                dismissProgress();
            }
        });
    }

    @Override
    public List<TtsAudioBean> getSelectedItems() {
        List<TtsAudioBean> ttsAudioBeans = TtsAudioManager.getInstance().getAudios();
        // Returns null when the manager has no audios, but returns an empty list when it has
        // audios and none of their files exist.
        if (ttsAudioBeans != null && ttsAudioBeans.size() > 0) {
            List<TtsAudioBean> items = new ArrayList<>();
            for (TtsAudioBean bean : ttsAudioBeans) {
                if (AudioFileHelper.isFileExists(bean)) {
                    items.add(bean);
                }
            }
            return items;
        }

        return null;
    }

    @Override
    public void onDelete(List<TtsAudioBean> items) {
        if (items != null && items.size() > 0) {
            confirmDelete(items);
        }
    }

    @Override
    public void onExport(List<TtsAudioBean> items) {
        // Checks run in order: permission (request it and stop), then device support, then the
        // export itself on a thread named "export".
        if (UsbDeviceHolder.getInstance().hasPermission()) {
            if (UsbDeviceHolder.getInstance().isSupported()) {
                final List<TtsAudioBean> exportAudios = items;
                showProgress("导出中，请勿拔出设备!");
                new Thread("export") {
                    @Override
                    public void run() {
                        boolean result = UsbDeviceHolder.getInstance().export(exportAudios);
                        // Called from the worker thread; the toasts go through showOnUiThread, and
                        // leaving edit mode is posted to the UI handler.
                        dismissProgress();
                        if (result) {
                            ToastUtil.showOnUiThread("导出完成");
                        } else {
                            ToastUtil.showOnUiThread("导出出错");
                        }
                        MyApplication.mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setEditMode(false);
                            }
                        });
                    }
                }.start();
            } else {
                ToastUtil.showOnUiThread("设备暂不支持");
            }
        } else {
            UsbDeviceHolder.getInstance().requestPermission();
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        super.setEditMode(editMode);
        // Entering edit mode re-reads the USB state, which also shows an inserted or removed
        // toast.
        if (editMode)
            updateUsbStatus();
    }

    public final void updateUsbStatus() {
        if (UsbDeviceHolder.getInstance().getCurrentDevice() != null) {
            ToastUtil.showOnUiThread("U盘插入");
            exportVisible = true;
        } else {
            exportVisible = false;
            ToastUtil.showOnUiThread("U盘拔出");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (UsbDeviceHolder.getInstance().getCurrentDevice() != null) {
            ToastUtil.showOnUiThread("读取U盘成功");
            exportVisible = true;
        } else {
            exportVisible = false;
            ToastUtil.showOnUiThread("未检测到U盘");
        }
    }

    /**
     * Deletes each bean's file and returns only the beans whose deletion succeeded. For example,
     * if three are selected and one delete fails, two are returned.
     */
    public List<TtsAudioBean> filterAudios(List<TtsAudioBean> items) {
        List<TtsAudioBean> audios = new ArrayList<>();
        for (TtsAudioBean bean : items) {
            if (AudioFileHelper.deleteFile(bean)) {
                audios.add(bean);
            }
        }

        return audios;
    }

    public final void deleteAudios(List<TtsAudioBean> items) {
        if (items != null && items.size() > 0) {
            // Only beans whose file was actually deleted leave the list; the others stay visible.
            adapter.removeItems(filterAudios(items));
            updateEmptyView();
            setEditMode(false);
        }
    }

    /**
     * Nothing is deleted unless the positive button is pressed; cancel only closes the dialog.
     */
    public final void confirmDelete(final List<TtsAudioBean> items) {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.login_center_icon)
                .setTitle("提示")
                .setMessage("是否确认删除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        deleteAudios(items);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create().show();
    }
}
