/*
 * Loads the image at the "url" extra as a Bitmap through Glide and rebuilds it before display.
 * setBitmapToImg re-encodes it as PNG, cuts it into horizontal strips of at most 3000 pixels with
 * a BitmapRegionDecoder, draws the strips in order onto a new bitmap of the same size and shows
 * that bitmap. mRect is reused for every strip.
 */
package com.draraVex.chat.view.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.draraVex.chat.R;
import com.draraVex.chat.view.base.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LongImageActivity extends BaseActivity {
    private ImageView mImageView1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.long_image_activity);
        setTitleName("来电提醒");
        mImageView1 = (ImageView) findViewById(R.id.iv_big);
        String mUrl = getIntent().getStringExtra("url");

        // mRect has to exist before the Glide callback can run setBitmapToImg.
        mRect = new Rect();
        Glide.with(this).asBitmap().load(mUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                setBitmapToImg(resource);
            }
        });
    }

    private Rect mRect;
    private void setBitmapToImg(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument is ignored and the decoder reads the exact
            // pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] data = baos.toByteArray();
            InputStream inputStream = new ByteArrayInputStream(data);

            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, true);
            int width = decoder.getWidth();
            int height = decoder.getHeight();
            BitmapFactory.Options optionsRegion = new BitmapFactory.Options();


            int imageSize = 3000; // 单个小图片高度
            // For a height of 7500, count is 2 and modSize is 1500, giving strips 0 to 3000, 3000
            // to 6000 and 6000 to 7500.
            int count = height / imageSize; // 小图片个数
            int modSize = height % imageSize; // 最后一张图片高度
            List<Bitmap> smallImageList = new ArrayList<>();
            if (count == 0) {
                smallImageList.add(bitmap); // 高度小于 3000 时直接使用原图
            } else {
                for (int i = 0; i < count; i++) {
                    mRect.set(0, i * imageSize, width, (i + 1) * imageSize);
                    Bitmap b = decoder.decodeRegion(mRect, optionsRegion);
                    smallImageList.add(b);
                }
                if (modSize > 0) {
                    mRect.set(0, count * imageSize, width, height);
                    Bitmap c = decoder.decodeRegion(mRect, optionsRegion);
                    smallImageList.add(c);
                }
            }

            int heightO = 0;
            Paint paint = new Paint();
            // Full-size ARGB_8888 target; the strips together cover the whole source height.
            Bitmap bitmapNew = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapNew);

            for (int i = 0; i < smallImageList.size(); i++) {
                Bitmap bitmapSmall = smallImageList.get(i);
                canvas.drawBitmap(bitmapSmall, 0, heightO, paint);
                // Each strip starts where the previous one ended, so they stack without gaps.
                heightO += bitmapSmall.getHeight();
                // Decoded strips are freed once drawn; the bitmap from Glide is left alone, since
                // it is the only entry when the image is shorter than one strip.
                if (bitmapSmall != bitmap) {
                    bitmapSmall.recycle();
                }
            }

            mImageView1.setImageBitmap(bitmapNew);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
