/*
 * Lists device images from MediaStore in a grid and returns the chosen file paths. onCreate reads
 * the mode and limit from the intent, wires the views, then either loads images at once or waits
 * for the read-permission answer in onRequestPermissionsResult. mImages backs the grid and
 * mSelected holds the picks in tap order; every tap goes through onImageClicked, which updates
 * both the confirm label and the badges. finishWithResult is the only path that returns RESULT_OK.
 */
package com.galtafen.uikit.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtafen.uikit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's images (MediaStore, newest first). Single mode returns the tapped image;
 * multi mode toggles up to the given count and returns them on "完成". Result extra:
 * "select_result", the absolute paths in the order chosen.
 */
public class MultiImageSelectorActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Request code matched in onRequestPermissionsResult so that other permission answers are
     * ignored.
     */
    private static final int REQUEST_PERMISSION = 1;

    private boolean mMulti;
    private int mMaxCount;
    private List<String> mImages = new ArrayList<>();
    /**
     * The order of this list is the tap order; it drives the badge numbers and the order of the
     * returned paths.
     */
    private ArrayList<String> mSelected = new ArrayList<>();
    private TextView mConfirm;
    private TextView mEmpty;
    private GridView mGrid;
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uikit_activity_image_selector);
        // A missing mode extra means multi; any value other than MODE_MULTI means single.
        mMulti = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
        mMaxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);

        mConfirm = (TextView) findViewById(R.id.uikit_selector_confirm);
        mEmpty = (TextView) findViewById(R.id.uikit_selector_empty);
        mGrid = (GridView) findViewById(R.id.uikit_selector_grid);
        findViewById(R.id.uikit_selector_back).setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        // In single mode the first tap returns at once, so there is nothing to confirm.
        mConfirm.setVisibility(mMulti ? View.VISIBLE : View.GONE);
        mAdapter = new ImageAdapter();
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mImages, the same list the adapter draws from.
                onImageClicked(mImages.get(position));
            }
        });
        // Sets the initial count label and disables confirm while nothing is chosen.
        updateConfirm();

        String permission = readPermission();
        // Below Android M the permission is granted at install, so images load straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        } else {
            loadImages();
        }
    }

    private static String readPermission() {
        // From API 33 image reading needs the media-images permission instead of external-storage
        // read.
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // An empty grantResults array, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            mEmpty.setText(R.string.uikit_selector_no_permission);
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void loadImages() {
        mImages.clear();
        // Only the file-path column is read, newest images first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A missing column gives index -1, which ends the loop before any row is read.
                while (column >= 0 && cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    // Rows whose path is null or whose file no longer exists are skipped.
                    if (path != null && new File(path).exists()) {
                        mImages.add(path);
                    }
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                cursor.close();
            }
        }
        // Resets the text in case the no-permission message was showing before.
        mEmpty.setText(R.string.uikit_selector_empty);
        mEmpty.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void onImageClicked(String path) {
        if (!mMulti) {
            // Single mode replaces any earlier pick and returns at once.
            mSelected.clear();
            mSelected.add(path);
            finishWithResult();
            return;
        }
        // A second tap on a chosen image deselects it, which renumbers the later picks: removing
        // the 2nd of 3 makes the 3rd become 2.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxCount) {
            Toast.makeText(this, getString(R.string.uikit_selector_max, Math.max(0, mMaxCount)), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        updateConfirm();
        // Full refresh, because removing one pick can change the badge numbers of other cells.
        mAdapter.notifyDataSetChanged();
    }

    private void updateConfirm() {
        mConfirm.setEnabled(!mSelected.isEmpty());
        mConfirm.setText(getString(R.string.uikit_selector_done, mSelected.size(), Math.max(0, mMaxCount)));
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The returned list holds the absolute paths in tap order.
        data.putStringArrayListExtra(EXTRA_RESULT, mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirm) {
            finishWithResult();
        } else {
            // Any other click, which is only the back view, cancels.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.uikit_item_image_selector, parent, false);
                // Row height is a third of the screen width; the width comes from the grid's
                // columns in the layout.
                int size = getResources().getDisplayMetrics().widthPixels / 3;
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            }
            String path = mImages.get(position);
            ImageView image = (ImageView) view.findViewById(R.id.uikit_selector_image);
            TextView check = (TextView) view.findViewById(R.id.uikit_selector_check);
            // Each bind starts a new Glide load, so a recycled cell shows the image of its new
            // path.
            Glide.with(MultiImageSelectorActivity.this).load(new File(path)).into(image);
            // The badge shows the 1-based position of the path in the selection, or stays blank
            // when unselected.
            int index = mSelected.indexOf(path);
            check.setVisibility(mMulti ? View.VISIBLE : View.GONE);
            check.setText(index >= 0 ? String.valueOf(index + 1) : "");
            // An opaque accent color marks selected cells; a translucent black backs unselected
            // ones.
            check.setBackgroundColor(index >= 0 ? 0xFFFF4E7C : 0x66000000);
            return view;
        }
    }
}
