/*
 * Shows a QR code image, whose URL comes from the imageUrl extra, together with the stored avatar
 * inside the mRlAll layout, and saves that layout as a JPEG. The save button runs SaveImage. Its
 * onPreExecute copies mRlAll's drawing cache into a bitmap on the UI thread. doInBackground
 * compresses it into a new file under the external cache directory and adds it to MediaStore, and
 * onPostExecute shows a success or failure toast.
 */
package com.draraVex.chat.view.settings;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CopyBoardActivity extends BaseActivity {


    private SimpleDraweeView mSvAvatar;//头像
    private RelativeLayout mRlAll;//合成子布局
    private SimpleDraweeView mImage;//二维码
    private Button mCopyButton;//保存按钮


    private String mNewImageUrl;//二维码图片地址

    @Override
    public void onCreate(Bundle onSavedInstance){
        super.onCreate(onSavedInstance);

        setContentView(R.layout.activity_copy_board);
        setDefaultTitle();
        setTitleName("复制二维码");
        mNewImageUrl = getIntent().getStringExtra("imageUrl");
        initView();
    }

    private void initView(){
        mImage = (SimpleDraweeView)findViewById(R.id.copy_board_image);
        mSvAvatar = (SimpleDraweeView) findViewById(R.id.sv_avatar);
        mCopyButton = (Button)findViewById(R.id.copy_board_download);
        mRlAll = (RelativeLayout) findViewById(R.id.rl_all);
        //生成图片之前，确保View的缓存是打开的。
        mRlAll.setDrawingCacheEnabled(true);

        mImage.setImageURI(mNewImageUrl);
        // The avatar URL is the fixed prefix plus the value stored under zb_avatar.
        mSvAvatar.setImageURI("https://images.example/"+ SPUtils.getString(CopyBoardActivity.this, "zb_avatar"));
        mCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               new SaveImage().execute();
            }
        });
    }


    //根据传入的布局返回bitmap图片
    public static Bitmap getCacheBitmapFromView(RelativeLayout layout) {
        // A new bitmap is made from the cache before caching is turned off, because turning it off
        // releases the cache. A null cache, for example from a view not yet laid out, returns
        // null.
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache(true);
        Bitmap drawingCache = layout.getDrawingCache();

        Bitmap bitmap;
        if (drawingCache != null) {

            bitmap = Bitmap.createBitmap(drawingCache);
            layout.setDrawingCacheEnabled(false);
        } else {

            bitmap = null;
        }

        return bitmap;
    }

    //保存图片
    public boolean saveImageToGallery(Bitmap bmp) {
        String root = BaseApplication.getInstance().getExternalCacheDir().getAbsolutePath();
        // Each save makes a directory named by the current millis and a file named by a second
        // millis reading, e.g. cache/123/124.jpg.
        File appDir = new File(root + File.separator + System.currentTimeMillis());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // JPEG at quality 60. The method returns compress's result, and the file is also
            // copied into the gallery. An IOException at any step returns false.
            boolean b = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
            return b;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    private class SaveImage extends AsyncTask<Boolean, Void, Boolean> {
        private Bitmap mBitmap;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, where the view may be read. The background step only writes
            // the already-copied bitmap.
            mBitmap = getCacheBitmapFromView(mRlAll);
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // A null snapshot returns false, which leads to the failure toast.
            if (mBitmap != null) {
                return saveImageToGallery(mBitmap);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result){
                MaleToast.showMessage(CopyBoardActivity.this, "二维码保存成功");
            }else {
                MaleToast.showMessage(CopyBoardActivity.this, "二维码保存失败");
            }

        }
    }


}
