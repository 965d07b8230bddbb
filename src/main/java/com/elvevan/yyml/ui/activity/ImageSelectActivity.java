/*
 * Lets the user pick media files from a grid and hands their paths back to the caller. start()
 * passes a maximum in the intent and gives the listener the returned paths only on RESULT_OK with
 * a non-empty list. initView builds a 3-column grid and clamps the maximum. initData checks the
 * storage read permission, and loadMedia then queries MediaStore on a worker thread and posts the
 * paths to the adapter. Picks are kept in mSelected, which the checkbox binding, the confirm label
 * and the returned result all read. Subclasses change only the queried collection, through
 * getMediaUri.
 */
package com.elvevan.yyml.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;
import com.hjq.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's images (newest first); the user picks up to max of them and the file paths
 * go back to the caller. VideoSelectActivity reuses it for videos.
 */
public class ImageSelectActivity extends MyActivity {

    /**
     * Package-visible so VideoSelectActivity writes and reads the same extras.
     */
    static final String INTENT_KEY_MAX = "max";
    static final String INTENT_KEY_PATHS = "paths";

    /**
     * Holds picks in the order they were made, and that order is the order returned to the caller.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private BaseQuickAdapter<String, BaseViewHolder> mAdapter;
    private TextView mConfirmView;
    private int mMax;

    /**
     * Single-pick shortcut, so a tap returns at once.
     */
    public static void start(BaseActivity activity, OnPhotoSelectListener listener) {
        start(activity, 1, listener);
    }

    public static void start(BaseActivity activity, int max, OnPhotoSelectListener listener) {
        Intent intent = new Intent(activity, ImageSelectActivity.class).putExtra(INTENT_KEY_MAX, max);
        // A cancelled screen, a missing result or an empty path list ends here silently, without
        // calling the listener.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            List<String> paths = resultCode == RESULT_OK && data != null ? data.getStringArrayListExtra(INTENT_KEY_PATHS) : null;
            if (paths != null && !paths.isEmpty()) {
                listener.onSelected(paths);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_select;
    }

    /** The MediaStore collection listed here. */
    protected Uri getMediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected void initView() {
        setTitle(R.string.image_select_title);
        // A missing, zero or negative maximum becomes 1, which selects single-pick mode in onPick.
        mMax = Math.max(1, getIntent().getIntExtra(INTENT_KEY_MAX, 1));
        mConfirmView = findViewById(R.id.tv_image_select_confirm);
        RecyclerView recyclerView = findViewById(R.id.rv_image_select_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_select, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder holder, String path) {
                // The check state is recomputed from mSelected on every bind, so recycled cells
                // never keep a stale tick.
                Glide.with(mContext).load(path).into((ImageView) holder.getView(R.id.iv_image_select_image));
                ((CheckBox) holder.getView(R.id.cb_image_select_check)).setChecked(mSelected.contains(path));
            }
        };
        // The position is passed along so that onPick can refresh just that cell.
        mAdapter.setOnItemClickListener((adapter, view, position) -> onPick(mAdapter.getItem(position), position));
        recyclerView.setAdapter(mAdapter);
        setOnClickListener(mConfirmView);
        // Shows the zero count before anything is picked.
        updateConfirm();
    }

    @Override
    protected void initData() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            // The request code is not checked in onRequestPermissionsResult; any grant result
            // arriving there is treated as this request.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or empty result arrays such as after a cancelled dialog, closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            finish();
        }
    }

    private void loadMedia() {
        new Thread(() -> {
            ArrayList<String> paths = new ArrayList<>();
            // Only the DATA column is projected, so column 0 below is the file path. SIZE>0 skips
            // zero-byte entries, and the rows come newest-modified first. Try-with-resources
            // closes the cursor, and the loop condition skips a null cursor.
            try (Cursor cursor = getContentResolver().query(getMediaUri(), new String[]{MediaStore.MediaColumns.DATA},
                    MediaStore.MediaColumns.SIZE + ">0", null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Drops rows whose file is no longer on disk.
                    if (path != null && new File(path).isFile()) {
                        paths.add(path);
                    }
                }
            }
            // Hands the list back to the UI thread, because the adapter must not be touched from
            // this worker thread.
            post(() -> {
                if (paths.isEmpty()) {
                    toast(R.string.hint_layout_no_data);
                }
                // An empty result still replaces the adapter data, after the no-data toast.
                mAdapter.setNewData(paths);
            });
        }).start();
    }

    private void onPick(String path, int position) {
        // In single-pick mode there is no toggling: the tapped path is added and confirmed
        // immediately.
        if (mMax == 1) {
            // A single pick returns at once.
            mSelected.add(path);
            onClick(mConfirmView);
            return;
        }
        // A second tap on a picked path removes it. Once the limit is reached, new picks only show
        // the hint, and nothing changes.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() < mMax) {
            mSelected.add(path);
        } else {
            toast(getString(R.string.image_select_max_hint, mMax));
            return;
        }
        // Only the tapped cell is rebound, to refresh its checkbox.
        mAdapter.notifyItemChanged(position);
        updateConfirm();
    }

    private void updateConfirm() {
        mConfirmView.setText(getString(R.string.image_select_confirm, mSelected.size(), mMax));
    }

    @Override
    public void onClick(View view) {
        // Confirming with nothing picked does nothing, so the caller never gets an empty result
        // from here.
        if (view == mConfirmView && !mSelected.isEmpty()) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_KEY_PATHS, mSelected));
            finish();
        }
    }

    public interface OnPhotoSelectListener {
        void onSelected(List<String> data);
    }
}
