/*
 * Runs the edit screen for audio stored on a plugged-in USB device: export is switched off, and
 * the list offered by getSelectedItems comes from TtsAudioManager.loadUsbAudio. A delete request
 * passes from onDelete to confirmDelete's dialog, then through onDeleteConfirmed and
 * deleteNonEmpty to deleteAllAsync. deleteAllAsync removes the files on a worker thread and posts
 * every view change back through MyApplication.mUIHandler. Unplugging the device closes the
 * screen.
 */
package com.prirara.voice.box.me;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.ToastUtil;
import unnamed.UsbDeviceHolder;
import unnamed.UsbUtils;

public class UsbAudioEditAcitivty extends BaseAudioEditActivity {

    @Override
    public void setEditMode(boolean edit) {
        // The button is hidden after the super call, so any visibility the base class gives it is
        // overridden in both edit and normal mode.
        super.setEditMode(edit);
        exportButton.setVisibility(View.GONE);
    }
    @Override
    public void onExport(List<TtsAudioBean> selectedItems) {
        // Export is never performed here; the request is only logged.
        Logger.d("UsbAudioEditAcitivty", "not support");
    }

    @Override
    public List<TtsAudioBean> getSelectedItems() {
        return TtsAudioManager.loadUsbAudio();
    }

    @Override
    public void onDelete(List<TtsAudioBean> mDeleteAudios) {
        Logger.d("UsbAudioEditAcitivty", "deleteAudios");
        // A null or empty selection returns without showing the confirmation dialog.
        if(mDeleteAudios != null && mDeleteAudios.size() > 0) {
            confirmDelete(mDeleteAudios);
        }
    }

    public final void confirmDelete(final List<TtsAudioBean> mDeleteAudios) {
        new AlertDialog.Builder(this).setIcon(R.drawable.login_center_icon).setTitle("提示").setMessage("是否确认删除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {
                        dialog.dismiss();
                        // The dialog is dismissed before the delete starts, so the progress view
                        // that deleteAllAsync shows is not covered by it.
                        onDeleteConfirmed(UsbAudioEditAcitivty.this, mDeleteAudios);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }

    public final void deleteNonEmpty(List<TtsAudioBean> mDeleteAudios) {
        // This guard is repeated because the method is public and can be called without going
        // through onDelete.
        if(mDeleteAudios != null && mDeleteAudios.size() > 0)
            deleteAllAsync(mDeleteAudios);
    }

    public void deleteAllAsync(final List<TtsAudioBean> mDeleteAudios) {
        // Progress is shown on the calling thread before the worker starts, and it is dismissed
        // only in the posted UI runnable.
        showProgress("删除中，请勿拔出设备!");
        new Thread("usb_delete") {
            @Override
            public void run() {
                final List<TtsAudioBean> list = new ArrayList<>();
                // Each item maps to the device file named by its title plus ".mp3". Only items
                // whose delete returns true are collected, so deleting 3 items where 1 fails
                // leaves 2 in the list.
                for(TtsAudioBean ba : mDeleteAudios) {
                    if(UsbUtils.deleteDevice(UsbDeviceHolder.getInstance().getFile(ba.getTitle() + ".mp3")))
                        list.add(ba);
                }
                Logger.d("UsbAudioEditAcitivty", "doDeleteAllAync real =" + JSON.toJSONString(list));
                Logger.d("UsbAudioEditAcitivty", "doDeleteAllAync all =" + JSON.toJSONString(mDeleteAudios));
                // The adapter, empty view and toasts are updated on the UI handler, not on the
                // "usb_delete" worker thread.
                MyApplication.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the items that were really deleted leave the adapter, so any that
                        // failed stay visible and can be retried.
                        adapter.removeItems(list);
                        updateEmptyView();
                        setEditMode(false);
                        dismissProgress();
                        // The toast reports success only when every requested item was deleted.
                        // With 2 of 3 deleted, the error toast is shown.
                        if(list.size() == mDeleteAudios.size()) {
                            ToastUtil.showLong("删除完成");
                            Logger.d("UsbAudioEditAcitivty", "delete success="+list.size());
                        } else {
                            ToastUtil.showLong("删除出错");
                            Logger.d("UsbAudioEditAcitivty", "delete failed="+ list.size() +",all size=" + mDeleteAudios.size());
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void initViews() {
        setActionBarTitle("设备音频");
    }

    @Override
    public void onConnectionChanged(boolean insert) {
        Logger.i("UsbAudioEditAcitivty", "onConnectionChanged=" + insert);
        // Only removal is handled; an insert event just gets logged.
        if (!insert) {
            finish();
            ToastUtil.showLong("设备已拔出");
        }
    }

    @Override
    public void onPermissionResult(boolean granted) {
        Logger.i("UsbAudioEditAcitivty", "granted=" + granted);
    }

    public static void onDeleteConfirmed(UsbAudioEditAcitivty acitivty, List list) {
        acitivty.deleteNonEmpty(list);
    }
}
