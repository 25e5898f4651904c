/*
 * Collects a new user's profile and posts it to the server: avatar, nickname, gender, birthday,
 * city and an optional invite id. On creation it checks location and storage permissions, and once
 * they are granted it starts location. The first fix fills in the city and is handed to the city
 * picker. Picking a photo uploads it right away and keeps the returned URL in a field, while the
 * pickers write their choices into text views and fields. Confirming first fetches the
 * city-name-to-id map, then validates the form and posts it; a successful post passes the returned
 * login data on and closes the screen.
 */
package com.draraVex.chat.view.register;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.galtafen.http.httprequest.UploadFile;
import com.galtafen.location.LocationBean;
import com.galtafen.location.LocationManager;
import com.galtafen.uikit.photopicker.MultiImageSelector;
import com.galtafen.uikit.picker.citypicker.CityPicker;
import com.galtafen.uikit.picker.citypicker.adapter.OnPickListener;
import com.galtafen.uikit.picker.citypicker.model.City;
import com.galtafen.uikit.picker.citypicker.model.LocatedCity;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.manager.GlobalManager;
import com.draraVex.chat.controller.register.manager.RegisterManager;
import com.draraVex.chat.controller.user.manager.UserManager;
import com.draraVex.chat.model.login.bean.LoginBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.login.utils.LoginUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the only click listener for its rows and the confirm button, and onClick
 * dispatches by comparing view references.
 */
public class InfoEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only permission results carrying this code update isAllPermissionsGranted and start
     * location.
     */
    public static final int PERMISSION_REQUEST_CODE = 101;
    /**
     * onActivityResult reacts only to results carrying this code.
     */
    public static final int SINGLE_SELECTOR_REQUEST = 201;

    private MultiImageSelector mSelector;
    private View mPhotoLayout;
    private View mCityLayout;
    private View mGenderLayout;
    private View mAgeLayout;
    private View mRefereeLayout;

    private TextView mCityText;
    private TextView mGenderText;
    private TextView mAgeText;

    private EditText mNameText;
    private EditText mRefereeText;

    private Button mConfirmButton;
    private SimpleDraweeView mPhoto;

    private TimePickerView mAgePicker;
    private OptionsPickerView<String> mGenderPicker;
    private String mPhotoPath;
    private LocationBean mLocationBean;
    /**
     * City name set by the first location fix or by the city picker; it is turned into mCityId
     * only when confirm is pressed.
     */
    private String mCity;
    private String mCityId;
    /**
     * URL returned by the avatar upload; it stays null until an upload succeeds, and whatever it
     * holds at confirm time is posted.
     */
    private String mPhotoUrl;
    private String mToken;
    /**
     * Birthday as year-month-day without zero padding, written only by the age picker.
     */
    private String mBirthDay;
    /**
     * Set only after every requested permission is known to be granted; it decides whether tapping
     * locate in the city picker starts location or asks for permissions again.
     */
    private boolean isAllPermissionsGranted;
    /**
     * Location subscription, disposed after the first fix or in onDestroy.
     */
    private Disposable mDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit);
        setTitleName("完善资料");
        setDefaultTitle();
        initView();
        initAgePicker();
        initGenderPicker();
        // If every permission is already granted, this starts location immediately; otherwise
        // location starts from onRequestPermissionsResult.
        checkNewPermission();
        mSelector = MultiImageSelector.create().single();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mToken = this.getIntent().getStringExtra("token");

        // Only the first fix is applied, because onNext stops location and disposes its own
        // subscription.
        LocationManager.getInstance().addLocationObserver(new Observer<LocationBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(LocationBean locationBean) {
                mLocationBean = locationBean;
                mCity = locationBean.getCity();
                mCityText.setText(mCity);
                LocationManager.getInstance().stop();
                // Giving the picker the located city lets its locate entry show where the user is.
                CityPicker.getInstance().setLocatedCity(new LocatedCity(locationBean.getCity(),
                        locationBean.getProvince(), locationBean.getCityCode()));
                mDisposable.dispose();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void initAgePicker() {

        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        // Upper bound and default are today moved back 18 years, so no birthday making the user
        // younger than 18 can be chosen.
        selectedDate.set(selectedDate.get(Calendar.YEAR) - 18,selectedDate.get(Calendar.MONTH),selectedDate.get(Calendar.DAY_OF_MONTH));
        Calendar startDate = Calendar.getInstance();
        startDate.set(1940, 1, 1);

        mAgePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Calendar selectDate = Calendar.getInstance();
                selectDate.setTime(date);
                // Calendar months are zero-based, hence the +1; nothing is padded, so month index
                // 2 and day 5 become "3-5" after the year.
                int month = selectDate.get(Calendar.MONTH) + 1;
                int day = selectDate.get(Calendar.DAY_OF_MONTH);
                int year = selectDate.get(Calendar.YEAR);
                // The sign name is shown next to the date but kept out of mBirthDay, which is what
                // gets posted.
                String astro = getAstro(month,day);
                mAgeText.setText(year+"-"+month+"-"+day+" "+astro);
                mBirthDay = year+"-"+month+"-"+day;
            }
        }).setRangDate(startDate, selectedDate).build();

        //动态更新时间
        mAgePicker.setDate(selectedDate);
    }

    private void initGenderPicker() {
        List<String> gender = new ArrayList<>();
        gender.add("男");
        gender.add("女");
        mGenderPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String content = gender.get(options1);
                mGenderText.setText(content);
                if (mGenderPicker != null && mGenderPicker.isShowing()) {
                    mGenderPicker.dismiss();
                }
            }
        }).build();

        // The same list feeds both the wheel and the index lookup above, so their order must stay
        // in step.
        mGenderPicker.setPicker(gender);
    }

    /**
     * Maps a 1-based month and a day to one of twelve names; arr[m-1] is the day in month m from
     * which astro[m] applies.
     */
    private String getAstro(int month, int day) {
        String[] astro = new String[]{"魔羯座", "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
        int [] arr = new int[]{22,20,19,21,21,21,22,23,23,23,23,22};//两个星座分割日
        // A day on or after the cutoff keeps index = month, and an earlier day steps back one:
        // month 3 day 25 gives 25 >= arr[2] = 19, so astro[3]; month 1 day 10 gives 10 < 22, so
        // astro[0].
        int index = month;
        //所查询日期在分割日之前，索引-1，否则不变
        if(day<arr[month-1]){
            index = index-1;
        }
        //返回索引指向的星座string
        if (index!=12)
            return astro[index];
        return astro[0];
    }

    private void showCityPicker() {
        // 实例化城市选择器
        CityPicker.getInstance()
                .setFragmentManager(getSupportFragmentManager())
                .enableAnimation(true)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        // Empty picks are ignored, so the current city is kept.
                        if (data == null || data.getName() == null)
                            return;
                        // Only the name is stored; the numeric id is looked up from the city map
                        // on confirm.
                        mCity = data.getName();
                        mCityText.setText(mCity);
                    }

                    @Override
                    public void onLocate() {
                        //点击定位，然后通知选择器更新UI
                        if (isAllPermissionsGranted) {
                            LocationManager.getInstance().start();
                        }else {
                            checkNewPermission();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any picker still on screen and disposes the location subscription when no fix
        // arrived before the screen closed.
        if (mAgePicker != null && mAgePicker.isShowing()) {
            mAgePicker.dismiss();
        }
        if (mGenderPicker != null && mGenderPicker.isShowing()) {
            mGenderPicker.dismiss();
        }
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private void initView() {
        mPhotoLayout = findViewById(R.id.info_edit_head_layout);
        mPhoto = findViewById(R.id.info_edit_photo);
        mCityLayout = findViewById(R.id.info_edit_city_layout);
        mCityText = findViewById(R.id.info_edit_city_text);
        mGenderLayout = findViewById(R.id.info_edit_gender_layout);
        mGenderText = findViewById(R.id.info_edit_gender_text);
        mAgeLayout = findViewById(R.id.info_edit_age_layout);
        mAgeText = findViewById(R.id.info_edit_age_text);
        mNameText = findViewById(R.id.info_edit_name_text);
        mRefereeText = findViewById(R.id.info_edit_referee_text);
        mConfirmButton = findViewById(R.id.info_edit_confirm_button);
        mRefereeLayout = findViewById(R.id.info_edit_referee_layout);

        mPhotoLayout.setOnClickListener(this);
        mCityLayout.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mAgeLayout.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);

        //已经填写了邀请码,隐藏邀请码输入栏
        if (UserManager.isInviteResult()) {
            mRefereeLayout.setVisibility(View.GONE);
        }
    }

    //打开单张图片选择
    public void openPhoto() {
        // Single mode is applied again before each launch so only one image comes back.
        mSelector.single();
        mSelector.start(this, SINGLE_SELECTOR_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks fall through, leaving the current photo and mPhotoUrl as they were.
        if (requestCode == InfoEditActivity.SINGLE_SELECTOR_REQUEST) {// 单张图片选择
            if (resultCode == RESULT_OK) {
                // The selector returns paths under "select_result"; in single mode only the first
                // entry is used.
                List<String> path = data.getStringArrayListExtra("select_result");
                mPhotoPath = path.get(0);
                // The preview shows the local file at once, while the upload fills mPhotoUrl later
                // in its callback.
                uploadHeadPhoto(mPhotoPath);
                addPhoto(mPhotoPath);
            }
        }
    }

    private void addPhoto(String mPhotoPath) {
        if(mPhotoPath  != null){
            // Fresco's SimpleDraweeView takes a URI string, so the local path is turned into a
            // file URI.
            File f =  new File(mPhotoPath) ;
            URI uri = f.toURI();
            mPhoto.setImageURI(uri.toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCityLayout) {
            showCityPicker();
        }else if (v == mAgeLayout) {
            if (mAgePicker != null) {
                // The keyboard is hidden first so it does not cover the picker opened from the
                // nickname screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                mAgePicker.show();
            }
        }else if (v == mGenderLayout) {
            if (mGenderPicker != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                mGenderPicker.show();
            }
        }else if (v == mPhotoLayout) {
            openPhoto();
        }else if (v == mConfirmButton) {
            // Confirm does not post directly; it first refreshes the city map so mCityId can be
            // resolved.
            setCity();
        }
    }

    private void setCity() {
        GlobalManager.queryCity(this, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                // Assumes the response parses into a string-to-string map of city name to id.
                LinkedTreeMap<String, String> cityJson = (LinkedTreeMap<String, String>) result;
                GlobalManager.setCityMap(cityJson);
                // An empty mCity falls back to a fixed name; a name missing from the map leaves
                // mCityId null, which postInfo replaces with its own fallback.
                if (TextUtils.isEmpty(mCity)) {
                    mCity = "北京";
                }
                mCityId = (String) GlobalManager.getCityMap().get(mCity);

                postInfo();
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                // On failure or exception only a toast is shown and the form is not submitted.
                MaleToast.showMessage(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }

    private void postInfo() {
        // Validation reads the visible city text, not mCity, so the fallback name set in setCity
        // does not make an empty city row pass.
        if (TextUtils.isEmpty(mNameText.getText().toString())
                || TextUtils.isEmpty(mGenderText.getText().toString())
                || TextUtils.isEmpty(mCityText.getText().toString())
                || TextUtils.isEmpty(mAgeText.getText().toString())
                    ){
            MaleToast.showMessage(this, "个人资料不完善，请更新");
        } else {
            if (mCityId == null) {
                // Fixed fallback id used when the lookup found nothing.
                mCityId = "110100";
            }
            Map<String, Object> map = new HashMap<>();
            map.put("nickname", mNameText.getText().toString());
            // Gender codes: the first picker option sends "2", the second "1", and any other text
            // "0".
            if ("男".equals(mGenderText.getText().toString())) {
                map.put("gender", "2");
            } else if ("女".equals(mGenderText.getText().toString())) {
                map.put("gender", "1");
            } else {
                map.put("gender", "0");
            }
            // Null if no upload has succeeded by the time confirm is pressed.
            map.put("avatar", mPhotoUrl);
            map.put("city", mCityId);
            map.put("birthday", mBirthDay);
            // inviteId is sent even when the field is blank or hidden, as an empty string.
            if (mRefereeText.getText().toString() != null) {
                map.put("inviteId", mRefereeText.getText().toString());
            }

            completeProfile(map);
        }
    }

    private void checkNewPermission() {
        // Location permissions feed the city lookup; storage permissions cover reading picked
        // photos.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Permissions are requested if even one is missing; otherwise the flag is set and location
        // starts now.
        if (needToRequestPermission(permissions)) {
            requestPermission(permissions, PERMISSION_REQUEST_CODE);//调用操作系统的权限申请对话框
        }else {
            isAllPermissionsGranted = true;
            LocationManager.getInstance().start();
        }
    }

    /**
     * 判断权限列表是否有没有赋予权限的
     * @param permissions 所要判断的权限列表
     * @return true-有未赋予的权限，false-全部都有权限
     */
    protected boolean needToRequestPermission(String[] permissions) {
        boolean need = false;
        {//检查所有权限
            // Stops at the first missing permission, since one is enough to return true.
            for (String permission : permissions) {
                //检查权限
                int permissionState = ContextCompat.checkSelfPermission(this, permission);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    need = true;
                    break;
                }
            }
        }
        return need;
    }

    /**
     * 对参数中传递的所有权限进行请求，会检查是否赋予了权限，如已经赋予了会屏蔽该请求
     * @param permissions 所需赋予的权限列表
     * @param requestCode 请求码
     */
    protected void requestPermission(String[] permissions, int requestCode) {
        // Only the missing permissions go into the request, and no dialog is shown when none are
        // missing.
        ArrayList<String> noPermittedList = new ArrayList<String>();
        for (String permission : permissions) {
            //检查权限
            int permissionState = ContextCompat.checkSelfPermission(this, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                noPermittedList.add(permission);
            }
        }
        if (noPermittedList.size() > 0) {
            ActivityCompat.requestPermissions(this, noPermittedList.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {//将结果回调到该方法，即可知是否已申请成功
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            //检查回调的权限申请结果
            isAllPermissionsGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionsGranted = false;
                }
            }
            if (isAllPermissionsGranted) {
                LocationManager.getInstance().start();
            }
        }
    }
    public void completeProfile(Map<String, Object> map) {
        // On success the returned login data goes to LoginUtils.checkLoginStatus with mode 1
        // before the screen closes; failures show a toast and keep the form open for another try.
        RegisterManager.completeProfile(this, map, new HttpUiCallBack<LoginBean>() {
            @Override
            public void onSuccess(BaseActivity activity, final LoginBean result) {
                MaleToast.showMessage(InfoEditActivity.this, "资料修改成功");
                LoginUtils.checkLoginStatus(InfoEditActivity.this, result, 1);
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showFailureMsg(InfoEditActivity.this, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showFailureMsg(InfoEditActivity.this, "修改资料错误");
            }
        });
    }

    public void uploadHeadPhoto(String path) {
        // Sends the file under the part name "header"; only success changes mPhotoUrl, so a failed
        // upload leaves the previous URL or null in place.
        File file = new File(path);
        RegisterManager.uploadPhoto(this, new UploadFile[]{new UploadFile("header", file)}, new HttpUiCallBack<String>() {
            @Override
            public void onSuccess(BaseActivity activity, String result) {
                mPhotoUrl = result;
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }
        });
    }
}
