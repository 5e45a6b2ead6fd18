/*
 * Abstract base for screens that list synthesized audio and let the user export or delete entries,
 * one at a time or in bulk in an edit mode. A subclass supplies the list through getSelectedItems
 * and handles deletion and export in onDelete and onExport. The base reloads the list from
 * getSelectedItems in every onPostResume and toggles an empty tip when there is nothing to show.
 * Edit mode shows a bottom bar and a cancel text in the action bar, and back leaves edit mode
 * before it closes the screen. Each row can also send its mp3 to a Bluetooth-connected USB disk
 * through an ExportTask, with a progress dialog updated from the task's callbacks.
 */
package com.prirara.voice.box.me;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jieli.watchtesttool.ui.home.MainActivity;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.view.CofirmDialog;
import com.prirara.voice.box.voice.audio.TtsAudioBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.BleManager;
import unnamed.ExportTask;
import unnamed.Logger;
import unnamed.ProgressListener;
import unnamed.StorageUtil;
import unnamed.TimeFormatter;
import unnamed.ToastUtil;
import unnamed.UsbDeviceHolder;
import unnamed.UsbStateListener;

public abstract class BaseAudioEditActivity extends BaseActivity implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener, View.OnClickListener, UsbStateListener {
    public ListView listView;
    public EditAdapter adapter;
    public TextView emptyTipView;
    public ProgressDialog progressDialog;
    public View editLayout;
    public Button exportButton;
    public Button deleteButton;
    /**
     * True while the bottom action bar is shown. handleBack reads it to decide between leaving
     * edit mode and finishing.
     */
    public boolean editMode;
    /**
     * Read each time a row is bound, so a change only shows after notifyDataSetChanged.
     */
    public boolean exportVisible = false;
    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_edit_list;
    }
    /**
     * Runs in onCreate after super.onCreate and before initData, so initData can use these views.
     */
    public void setupViews() {
        listView = findViewById(R.id.device_list);
        emptyTipView = findViewById(R.id.no_record_tip);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        // Once a footer is added, the ListView wraps the adapter, so positions passed to the item
        // listeners can include the footer row past getCount().
        listView.addFooterView(new ViewStub(this));
        editLayout = findViewById(R.id.edit_ly);
        exportButton = findViewById(R.id.export);
        exportButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("BaseAudioEditActivity", "onCreate");
        setupViews();
        initData();
        // USB state callbacks are registered last and removed in onDestroy.
        UsbDeviceHolder.getInstance().addListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        UsbDeviceHolder.getInstance().removeListener(this);
        // Dismisses any export progress dialog so it is not left attached to a finished activity.
        dismissProgress();
    }
    /**
     * Empty hook for subclasses. It runs after the views exist and before the USB listener is
     * added.
     */
    public void initData() {
    }
    // Leaves edit mode first; finishes only when not editing.
    public final void handleBack() {
        if (editMode) {
            setEditMode(false);
            return;
        }
        finish();
    }
    @Override
    public void onBackPressed() {
        handleBack();
    }
    /**
     * Expects the adapter to exist already, which means setData has run, because both branches
     * call into it. Entering edit mode wires the cancel text to onClick; leaving it clears every
     * check.
     */
    public void setEditMode(boolean isEditMode) {
        editMode = isEditMode;
        if (isEditMode) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText("取消");
            rightTextView.setOnClickListener(this);
            editLayout.setVisibility(View.VISIBLE);
        } else {
            rightTextView.setVisibility(View.GONE);
            adapter.clearChecked();
            editLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * The first call creates and attaches the adapter. Later calls swap its items and reset the
     * selections.
     */
    public final void setData(List<TtsAudioBean> audios) {
        if (adapter == null) {
            adapter = new EditAdapter();
            listView.setAdapter(adapter);
        }
        adapter.setItems(audios);
    }
    public void showProgress(String title) {
        // Style is set only when the dialog is first created; later calls reuse it and set the
        // given title, and setProgressTitle changes the title while it is shown.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(BaseAudioEditActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
        }
        progressDialog.setTitle(title);
        progressDialog.show();
    }
    public void setProgressTitle(String title) {
        if (null != progressDialog) {
            progressDialog.setTitle(title);
        }
    }
    public void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }
    public final void updateList(List<TtsAudioBean> list) {
        // A null list leaves the adapter's previous items in place; only the empty tip is
        // re-checked.
        if (null != list) {
            setData(list);
        }
        updateEmptyView();
    }
    /**
     * Pulls a fresh list from the subclass. Because onPostResume calls this, the list is reloaded
     * each time the screen comes back to the foreground.
     */
    public final void refreshData() {
        updateList(getSelectedItems());
    }
    public void updateEmptyView() {
        // A missing adapter counts as empty. INVISIBLE rather than GONE keeps both views' layout
        // space.
        if (adapter == null || adapter.hasNoItems()) {
            emptyTipView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onPostResume() {
        super.onPostResume();
        refreshData();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        Logger.log("BaseAudioEditActivity", "onLongClick position=" + view.getTag(R.id.key_position));
        return true;
    }
    @Override
    public void onClick(View v) {
        // Bulk export and delete act on the checked items, and delete only runs after the
        // confirmation dialog's positive button. right_txt is the cancel text that setEditMode
        // makes visible.
        if (v.getId() == R.id.export) {
            onExport(adapter.getCheckedItems());
        } else if (v.getId() == R.id.delete) {
            CofirmDialog dialog = new CofirmDialog(this);
            dialog.setTitleText("确认删除").setPositiveText("确定").setNegativeText("取消")
                    .setOnClickBottomListener(new CofirmDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // The dialog is dismissed before onDelete runs the subclass's
                            // deletion.
                            dialog.dismiss();
                            onDelete(adapter.getCheckedItems());
                        }
                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (v.getId() == R.id.right_txt) {
            setEditMode(false);
        }
    }
    /**
     * Source of the list on every refresh. Returning null leaves the current items shown.
     */
    public abstract List<TtsAudioBean> getSelectedItems();
    public abstract void onDelete(List<TtsAudioBean> toDelete);
    public abstract void onExport(List<TtsAudioBean> selected);
    public class EditAdapter extends BaseAdapter {
        public List<TtsAudioBean> audios;
        public int selectedCount;
        /**
         * Parallel to audios by index: selected[i] marks audios.get(i) as checked.
         */
        public boolean[] selected;
        public LayoutInflater inflater;
        EditAdapter() {
            inflater = LayoutInflater.from(BaseAudioEditActivity.this);
        }
        /**
         * selected is resized to the new list and cleared.
         */
        public void setItems(List<TtsAudioBean> audios) {
            this.audios = audios;
            // audios is assigned first so that getCount sizes the array for the new list. For
            // example, 5 items give boolean[5], all false.
            selected = new boolean[getCount()];
            selectedCount = 0;
        }
        public void removeItems(List<TtsAudioBean> toDelete) {
            // Entries are removed from the same list object the adapter holds, matched by equals.
            // When items remain, every check is cleared.
            audios.removeAll(toDelete);
            if (!hasNoItems()) {
                selected = new boolean[this.audios.size()];
                selectedCount = 0;
            }
        }
        public final List<TtsAudioBean> getCheckedItems() {
            // Walks the flags in order. For example, selected {false, true, true} returns items 1
            // and 2 in list order.
            List<TtsAudioBean> played = new ArrayList<>();
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    played.add(audios.get(i));
                }
            }
            return played;
        }
        public final void clearChecked() {
            // Does nothing when no array exists yet or the list is empty.
            if (null != selected && selected.length > 0) {
                for (int i = 0; i < selected.length; i++) {
                    selected[i] = false;
                }
                selectedCount = 0;
            }
        }
        public boolean hasNoItems() {
            return getCount() <= 0;
        }
        @Override
        public int getCount() {
            return null == audios ? 0 : audios.size();
        }
        @Override
        public Object getItem(int position) {
            return null == audios && audios.size() > position ? null : audios.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is cached in the row's tag. The click listeners are set again on every
            // call so they capture this call's position.
            ItemHolder holder;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.audio_list_export_item, listView, false);
                holder = new ItemHolder();
                holder.findViews(convertView, position);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.bind(audios.get(position), position);

            // Check if device is connected.
            BluetoothDevice device = BleManager.getInstance().getConnectedDevice();
            Log.d("BaseAudioEditActivity", "device: " + device);
            if (device == null) {
                holder.bleLayout.setVisibility(View.GONE);
            } else {
                holder.bleLayout.setVisibility(View.VISIBLE);
            }

            holder.bleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The connection is checked again at tap time. With no device, MainActivity is
                    // opened instead and nothing is exported.
                    BluetoothDevice device = BleManager.getInstance().getConnectedDevice();
                    Log.d("BaseAudioEditActivity", "device: " + device);
                    if (device == null) {
                        Intent intent = new Intent(BaseAudioEditActivity.this, MainActivity.class);
                        startActivity(intent);
                        return;
                    }
                    final String title = audios.get(position).getTitle();

                    // The file is located by title alone, e.g. title "hello" gives getExportPath() +
                    // "hello.mp3", so entries with the same title share one file.
                    String mp3Path = StorageUtil.getExportPath() + title + ".mp3";
                    Log.d("BaseAudioEditActivity", "mExportBleLayout: path=" + mp3Path);
                    Log.d("BaseAudioEditActivity", "mExportBleLayout: mp3Title=" + title);

                    // Each tap builds a new task for this row's file. Every callback that touches
                    // the UI is posted through the clicked view, so it runs on the main thread.
                    final ExportTask task = new ExportTask(BleManager.getInstance());
                    task.setFilePath(mp3Path);
                    task.setProgressListener(new ProgressListener() {
                        @Override
                        public void onCancel(int reason) {
                            Log.d("BaseAudioEditActivity", "onCancel");
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    ToastUtil.show(title + ".mp3 导出到蓝牙U盘，已取消");
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress) {
                            Log.d("BaseAudioEditActivity", title + ".mp3 onProgress---" + progress);
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    // For progress 40 the title becomes the file name, a line
                                    // break, the exporting text and "40%".
                                    setProgressTitle(title + ".mp3\n正在导出到蓝牙U盘..." + progress + "%");
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String message) {
                            Log.d("BaseAudioEditActivity", "onError code=" + code + ", msg=" + message);
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    ToastUtil.show(title + ".mp3 导出到蓝牙U盘失败，请重试！");
                                }
                            });
                        }

                        @Override
                        public void onFinish() {
                            Log.d("BaseAudioEditActivity", "onFinish");
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    ToastUtil.show(title + ".mp3 已导出到蓝牙U盘！");
                                }
                            });
                        }

                        @Override
                        public void onStart() {
                            Log.d("BaseAudioEditActivity", title + ".mp3 onBegin");
                        }
                    });
                    if (task.isRunning()) {
                        return;
                    }
                    task.start();
                    Log.d("BaseAudioEditActivity", title + ".mp3 task.start()");
                    // This click runs on the main thread, so any posted callback runs only after
                    // it returns. The dialog is therefore shown before a finish, error or cancel
                    // can dismiss it.
                    showProgress(title + ".mp3 正在导出到蓝牙U盘...");
                }
            });

            holder.exportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<TtsAudioBean> selected = new ArrayList<>();
                    // Per-row export passes a one-item list to the same hook as the bulk export.
                    selected.add(audios.get(position));
                    onExport(selected);
                }
            });

            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<TtsAudioBean> selected = new ArrayList<>();
                    // Per-row delete calls onDelete directly, without the confirmation dialog the
                    // bulk delete uses.
                    selected.add(audios.get(position));
                    onDelete(selected);
                }
            });

            // Bound on every getView, so recycled rows always follow the current flag.
            if (exportVisible) holder.exportLayout.setVisibility(View.VISIBLE);
            else holder.exportLayout.setVisibility(View.GONE);

            return convertView;
        }

        public class ItemHolder {
            public TextView titleText;
            public TextView duringText;
            public TextView createTimeText;
            public LinearLayout bleLayout;
            public TextView bleText;
            public LinearLayout exportLayout;
            public LinearLayout deleteLayout;
            /**
             * Looks up the row's views once, when the row is inflated. Recycled rows reuse them
             * through the cached holder.
             */
            public final void findViews(View convertView, final int position) {
                titleText = convertView.findViewById(R.id.title_txt);
                duringText = convertView.findViewById(R.id.during_txt);
                createTimeText = convertView.findViewById(R.id.create_time);
                bleLayout = convertView.findViewById(R.id.export_ble_layout);
                bleText = convertView.findViewById(R.id.export_ble_text);
                exportLayout = convertView.findViewById(R.id.export_export_layout);
                deleteLayout = convertView.findViewById(R.id.export_delete_layout);
            }
            public void bind(TtsAudioBean item, int position) {
                titleText.setText(item.getTitle());
                // Duration is shown when it is positive or the file size is zero; otherwise the
                // file size is shown. For example, duration 0 with size 2048 shows
                // formatFileSize(2048), and duration 0 with size 0 shows formatDuration(0).
                if (item.getDuring() > 0 || item.getFileSize() == 0) {
                    duringText.setText(TimeFormatter.formatDuration(item.getDuring()));
                } else {
                    duringText.setText(TimeFormatter.formatFileSize(item.getFileSize()));
                }
                createTimeText.setText(item.getCreateTime());
            }
        }
    }
}
