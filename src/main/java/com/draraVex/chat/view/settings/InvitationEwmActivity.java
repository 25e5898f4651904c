/*
 * Shows a QR image that Glide loads from the "imageUrl" extra, and saves it on request. Tapping
 * save asks PermissionHelper for storage access; once it is granted, the ImageView is drawn into a
 * bitmap, written as a JPEG into DCIM/Camera and handed to the media scanner.
 */
package com.draraVex.chat.view.settings;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.draraVex.chat.R;
import com.draraVex.chat.view.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InvitationEwmActivity extends BaseActivity {

    private ImageView ivEwm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_ewm);
        setDefaultTitle();
        setTitleName("二维码邀请");
        initView();
    }

    private void initView() {
        // Needs the launching intent to carry extras with an "imageUrl" string; InvitationActivity
        // puts mImageUrl there.
        String imageUrl = getIntent().getExtras().getString("imageUrl");
        ivEwm = findViewById(R.id.ivEwm);
        // An empty address skips loading and leaves the image blank.
        if (!imageUrl.isEmpty()) {
            Glide.with(this)
                    .load(imageUrl)
                    .into(ivEwm);
        }

        findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new AbsPermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        // Saves what the view shows at its on-screen size, not the source image at
                        // full resolution.
                        Bitmap viewBitmap = getBitmapFromView(ivEwm);
                        saveScreenshotToGallery(viewBitmap);
                    }
                });
            }
        });
    }

    private Bitmap getBitmapFromView(View view) {
        // Bitmap.createBitmap rejects a zero width or height, so this needs the view to have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Names the file from the current time to the second, so two saves within the same second
     * target the same file and the second overwrites the first.
     */
    private void saveScreenshotToGallery(Bitmap bitmap) {
        // 获取保存截图的目录路径
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + "Camera" + File.separator;

        // 创建保存截图的文件名
        String fileName = "Screenshot_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";

        // 创建保存文件的File对象
        File file = new File(path, fileName);

        // Any IOException, such as a missing DCIM/Camera folder when the stream opens, skips the
        // media scan and the success toast and shows the failure toast instead.
        try {
            // 将Bitmap压缩成.jpg格式并保存到文件
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // 通知媒体库扫描新创建的文件
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);

            // 在保存完成后显示 Toast 提示
            Toast.makeText(this, "二维码已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();

            // 在保存失败后显示错误提示
            Toast.makeText(this, "保存二维码失败", Toast.LENGTH_SHORT).show();
        }
    }
}
