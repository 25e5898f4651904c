/*
 * Lets the user compose a post from text and up to nine picked images, then publish it. Picked
 * file paths live in mSelectPath and are drawn as tiles in three rows of three, followed by an add
 * tile while slots remain. Tapping a tile swaps that image through a single-pick selector, and its
 * remove logo drops it from the list. On publish, a worker thread compresses the images and
 * uploads them, the returned URLs are joined with commas, the text is posted, and the URLs are
 * then attached to the returned dynamic id. A progress dialog is shown and the publish button
 * disabled for the whole chain, and each failure path undoes both.
 */
package com.draraVex.chat.view.dynamics.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.http.httprequest.UploadFile;
import com.galtafen.uikit.photopicker.MultiImageSelector;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.dynamics.manager.DynamicsManager;
import com.draraVex.chat.model.dynamics.DynamicPostBean;
import com.draraVex.chat.model.dynamics.ImageUploadBean;
import com.draraVex.chat.model.dynamics.UploadImageBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.ImageUtils;
import com.draraVex.chat.view.dynamics.utils.ImageLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DynamicPostActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView mRight;
    private View mAddImage;
    /**
     * Holds the comma-joined upload URLs; it is rebuilt from scratch on every successful upload.
     */
    private StringBuilder mImages;
    
    private LinearLayout mPhotoLine1;
    private LinearLayout mPhotoLine2;
    private LinearLayout mPhotoLine3;
    /**
     * Configured once in initView, but startImageSelector and singleReplace switch its mode and
     * count before every launch.
     */
    private MultiImageSelector mSelector;
    private ArrayList<String> mUrlPathList;
    private ProgressDialog progressDialog;
    
    // 单选记录的索引
    private int mSingleIndex;
    // 选中图片path
    private ArrayList<String> mSelectPath;
    
    /**
     * Request codes that onActivityResult matches to tell an add result from a replace result.
     */
    public static final int MULTI_SELECTOR_REQUEST = 0xc8;
    public static final int SINGLE_SELECTOR_REQUEST = 0xc9;
    /**
     * Caps both the tile grid (three rows of three) and the total the selector may return.
     */
    public static final int MAX_IMAGE_COUNT = 9;
    
    private EditText mEditText;
    private TextView mCharTextView;
    
    public DynamicPostActivity() {
        mSelectPath = new ArrayList<>();
        mUrlPathList = new ArrayList<>();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_post);
        initView();
        initTitle();
    }
    
    /**
     * 初始化标题
     */
    private void initTitle() {
        setTitleName("发布动态");
        mRight = (TextView) getCustomTitle().findViewById(R.id.right_text);
        mRight.setText("发布");
        mRight.setTextColor(getResources().getColor(R.color.mainColor));
        mRight.setVisibility(View.VISIBLE);
        mRight.setTextSize(17);
        mRight.setEnabled(true);
        mRight.setOnClickListener(this);
    }
    
    private void initView() {
        mPhotoLine1 = (LinearLayout) findViewById(R.id.dynamics_post_line_1);
        mPhotoLine2 = (LinearLayout) findViewById(R.id.dynamics_post_line_2);
        mPhotoLine3 = (LinearLayout) findViewById(R.id.dynamics_post_line_3);
        mEditText = (EditText) findViewById(R.id.edit_post);
        mCharTextView = (TextView) findViewById(R.id.edit_char_count);
        // The count of 9 set here is replaced on each launch by the number of free slots.
        mSelector = MultiImageSelector.create().multi().count(9);
        mImages = new StringBuilder();
        // The list is still empty at this point, so this draws only the add tile.
        addPhotos(mSelectPath);
    }
    
    /**
     * Rebuilds the grid from scratch rather than patching it, so tile order always matches the
     * list order.
     */
    public void notifyDataSetChanged(List<String> imagePath) {
        removePhotos();
        addPhotos(imagePath);
    }
    
    private void removePhotos() {
        mPhotoLine1.removeAllViews();
        mPhotoLine2.removeAllViews();
        mPhotoLine3.removeAllViews();
    }
    
    //create photo view
    private void addPhotos(List<String> imagePath) {
        // i is the tile's position in the list and picks its row: 0 to 2 go to row one, 3 to 5 to
        // row two, 6 to 8 to row three, so position 4 lands in row two.
        int i = 0;
        
        for (String path : imagePath) {
            final ImageLayout image = new ImageLayout(this);
            setImage(path, image);
            image.setPadding(6, 0, 0, 0);
            image.setOnImageHandlingListener(new ImageLayout.OnImageHandlingListener() {
                @Override
                public void onImageClicked() {
                    // The listener captures its own tile, so it reads that tile's URL rather than
                    // the list entry at a shared index.
                    String url = image.getImageUrl();
                    singleReplace(url);
                }
                
                @Override
                public void onReadyLogoClicked() {
                    startImageSelector();
                }
                
                @Override
                public void onRemoveLogoClicked() {
                    String url = image.getImageUrl();
                    removeImage(url);
                }
            });
            //每行最多三张
            if (i < 3) {
                mPhotoLine1.addView(image);
            } else if (i < 6) {
                mPhotoLine2.addView(image);
            } else if (i < 9) {
                mPhotoLine3.addView(image);
            }
            i++;
        }
        
        // The add tile goes in the row of the next free slot; with three images i is 3, so it
        // opens row two, and with nine images no add tile is drawn.
        if (i != MAX_IMAGE_COUNT) {
            final ImageLayout layout = new ImageLayout(this);
            layout.setPadding(6, 0, 0, 0);
            layout.setOnImageHandlingListener(new ImageLayout.OnImageHandlingListener() {
                @Override
                public void onImageClicked() {
                
                }
                
                @Override
                public void onReadyLogoClicked() {
                    startImageSelector();
                }
                
                @Override
                public void onRemoveLogoClicked() {
                
                }
            });
            // empty() is called only when no image is chosen, so the lone add tile is set apart
            // from one that follows images.
            if (i == 0) {
                layout.empty();
            }
            if (i < 3) {
                mPhotoLine1.addView(layout);
            } else if (i < 6) {
                mPhotoLine2.addView(layout);
            } else if (i < 9) {
                mPhotoLine3.addView(layout);
            }
        }
    }
    
    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // The selector returns its picks under "select_result"; they are appended, so earlier
        // picks are kept.
        if (request == MULTI_SELECTOR_REQUEST && result == RESULT_OK) {
            List<String> paths = data.getStringArrayListExtra("select_result");
            // 新增
            mSelectPath.addAll(paths);
            notifyDataSetChanged(mSelectPath);
        } else if (request == SINGLE_SELECTOR_REQUEST && result == RESULT_OK) {
            // 替换
            mSelectPath.remove(mSingleIndex);
            mSelectPath.add(mSingleIndex, data.getStringArrayListExtra("select_result").get(0));
            notifyDataSetChanged(mSelectPath);
        }
    }
    
    /**
     * Tiles report their image as a URI built by setImage, so the "file:" prefix is stripped and
     * URI escapes decoded to match the raw path kept in mSelectPath, e.g. "file:/sdcard/a%20b.jpg"
     * becomes "/sdcard/a b.jpg".
     */
    public void removeImage(String imageRemoveUrl) {
        String imgUrl = Uri.decode(imageRemoveUrl.replace("file:", ""));
        mSelectPath.remove(imgUrl);
        notifyDataSetChanged(mSelectPath);
    }
    
    public void startImageSelector() {
        // 多选
        mSelector.multi();
        // Asks only for the free slots, so with four images chosen the selector allows five more
        // and the total never passes nine.
        mSelector.count(MAX_IMAGE_COUNT - mSelectPath.size());
        mSelector.start(this, MULTI_SELECTOR_REQUEST);
    }
    
    public void singleReplace(String imageSingleUrl) {
        // Same prefix stripping and URI decoding as removeImage; without it indexOf would not find
        // the path and would return -1.
        String imgUrl = Uri.decode(imageSingleUrl.replace("file:", ""));
        // 单选
        mSingleIndex = mSelectPath.indexOf(imgUrl);
        mSelector.single();
        mSelector.start(this, SINGLE_SELECTOR_REQUEST);
    }
    
    /**
     * The tile gets a file URI made from the path, which is why removeImage and singleReplace
     * strip "file:" and decode it again; a null path leaves the tile without an image.
     */
    private void setImage(String path, ImageLayout layout) {
        File file;
        if (path != null) {
            file = new File(path);
            layout.imageLoad(file.toURI().toString());
        }
    }

    /**
     * Runs on the worker thread started in onClick, so every UI change it triggers is posted
     * through runOnUiThread. Each image is compressed and sent as a multipart part named by its
     * position: "file[0]", "file[1]", and so on.
     */
    private void compressAndUpload(){//压缩上传

        Iterator<String> it = mSelectPath.iterator();
        int count = mSelectPath.size();

        final UploadFile[] uploadFiles = new UploadFile[count];

        int i = 0;
        while (it.hasNext()) {
            String imagePath = it.next();
            String path = ImageUtils.compressImage(this,imagePath,400,false);
            File file=new File(path);

            uploadFiles[i] = new UploadFile("file["+ i +"]", file);
            i++;
        }
        // Only the first compressed file is checked for existence. An empty list (count 0) also
        // goes to the failure branch, which closes the dialog and enables the button again.
        if (count!=0&&uploadFiles[0].getFile().exists()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadImage(uploadFiles,mEditText.getText().toString());
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    MaleToast.showMessage(DynamicPostActivity.this,"图片上传失败");
                    mRight.setEnabled(true);
                }
            });
        }
    }

    /**
     * value is the post text, carried through the upload so postDynamics can be called with it
     * once the image URLs are known.
     */
    private void uploadImage(UploadFile[] uploadFiles, final String value) {

        DynamicsManager.uploadImage(this, uploadFiles, "dynamic", new HttpUiCallBack<List<UploadImageBean>>() {
            @Override
            public void onSuccess(BaseActivity activity, List<UploadImageBean> bean) {
                int i = 0;
                mImages = new StringBuilder();
                for (UploadImageBean uploadImageBean : bean) {
                    // A comma goes before every URL except the first, so URLs a and b become
                    // "a,b".
                    if (i != 0) {
                        mImages.append(",");
                    }
                    mImages.append(uploadImageBean.getUrl());
                    i++;
                }
                // The text is posted only after the images are uploaded, and the joined URLs
                // travel with it so they can be attached to the new post's id.
                postDynamics(value,mImages.toString());
            }
            @Override
            public void onFailure(BaseActivity activity, String tip) {
                progressDialog.dismiss();
                MaleToast.showMessage(activity,tip);
                mRight.setEnabled(true);
            }
            
            @Override
            public void onException(BaseActivity activity, Throwable tr) {
                progressDialog.dismiss();
                MaleToast.showMessage(activity,"图片上传失败");
                mRight.setEnabled(true);
            }
        });
    }
    
    /**
     * Last step of the chain: links the joined URLs to the post id. Both success and an exception
     * finish the screen with RESULT_OK; only onFailure keeps the user on the screen with the
     * button enabled.
     */
    private void setImageUrl(String dynamicsId, String value) {
        DynamicsManager.setImageUrl(this, dynamicsId, value, new HttpUiCallBack<ImageUploadBean>() {
            @Override
            public void onSuccess(BaseActivity activity, ImageUploadBean bean) {
                progressDialog.dismiss();
                DynamicPostActivity.this.setResult(Activity.RESULT_OK);
                DynamicPostActivity.this.finish();
            }
            
            @Override
            public void onFailure(BaseActivity activity, String tip) {
                progressDialog.dismiss();
                MaleToast.showMessage(activity,tip);
                mRight.setEnabled(true);
            }
            
            @Override
            public void onException(BaseActivity activity, Throwable tr) {
                progressDialog.dismiss();
                DynamicPostActivity.this.setResult(Activity.RESULT_OK);
                DynamicPostActivity.this.finish();
            }
        });
    }
    
    /**
     * addTitle may be null when only images were chosen. When value is non-null the chain
     * continues to setImageUrl; otherwise the post is complete and the screen closes here.
     */
    private void postDynamics(String addTitle, final String value) {
        DynamicsManager.postDynamics(this, addTitle, new HttpUiCallBack<DynamicPostBean>() {
            @Override
            public void onSuccess(BaseActivity activity, DynamicPostBean bean) {
                if(value!=null){
                    setImageUrl(bean.getDynamic_id(),value);
                }else{
                    progressDialog.dismiss();
                    MaleToast.showMessage(activity,"动态上传成功");
                    DynamicPostActivity.this.setResult(Activity.RESULT_OK);
                    DynamicPostActivity.this.finish();
                }
            }
            
            @Override
            public void onFailure(BaseActivity activity, String tip) {
                progressDialog.dismiss();
                MaleToast.showMessage(activity,tip);
                mRight.setEnabled(true);
            }
            
            @Override
            public void onException(BaseActivity activity, Throwable tr) {
                progressDialog.dismiss();
                MaleToast.showMessage(activity,"动态上传失败");
                mRight.setEnabled(true);
            }
        });
    }
    
    private final int MIN_DELAY_TIME = 8000;  // 8秒
    private long lastClickTime;
    
    /**
     * Returns true when this call comes less than 8000 ms after the previous call. lastClickTime
     * is updated even on a blocked call, so taps at 0 s, 3 s and 9 s return false, true, true (9 s
     * is only 6 s after 3 s). The first call compares against 0, so it is never blocked.
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
    
    @Override
    public void onClick(View v) {
        if(v==mRight){
            // A post needs at least text or one image; with neither it stops here.
            if(TextUtils.isEmpty(mEditText.getText().toString()) && mSelectPath.isEmpty()){
                MaleToast.showFailureMsg(this,"请上传图片或输入文字");
                return;
            }
            
            String addTitle =null;
            
            if(!TextUtils.isEmpty(mEditText.getText().toString())){
                addTitle=mEditText.getText().toString();
            }
            
            if(!mSelectPath.isEmpty()){
                // A second tap inside the window is ignored silently, with no toast.
                if(!isFastClick()){
                    // The dialog and disabled button are set before the thread starts, and every
                    // success or failure path afterwards dismisses the dialog.
                    progressDialog = ProgressDialog.show(this, "正在发布", "请稍后...");
                    mRight.setEnabled(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            compressAndUpload();
                        }
                    }).start();
                }
            }else{
               // With no images chosen this branch only shows a toast; the text is not posted from
               // here.
               if(addTitle!=null&&!TextUtils.isEmpty(addTitle)){
                   MaleToast.showMessage(this,"请选择图片");
               }else{
                   MaleToast.showMessage(this,"请输入内容");
               }
            }
        }
    }
}
