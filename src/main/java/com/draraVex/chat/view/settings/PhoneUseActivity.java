/*
 * Phone-settings help screen that shows brands in a two-column grid. The adapter is built around
 * the activity's own mBrands list. loadBrands refreshes the grid by replacing that list's contents
 * in place and notifying the adapter, rather than handing it a new list.
 */
package com.draraVex.chat.view.settings;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.adapter.SettingBrandAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.SettingBrandBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机使用设置: a two-column grid of phone brands; a brand opens its long how-to image.
 */
public class PhoneUseActivity extends BaseActivity {

    /**
     * Passed to the adapter in onCreate and only ever changed in place afterwards.
     */
    private final List<SettingBrandBean> mBrands = new ArrayList<>();
    private SettingBrandAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_use);
        setTitleName("手机使用设置");
        RecyclerView list = (RecyclerView) findViewById(R.id.phone_use_list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new SettingBrandAdapter(this, mBrands);
        list.setAdapter(mAdapter);
        loadBrands();
    }

    private void loadBrands() {
        SettingManager.getSettingBrand(this, new HttpUiCallBack<List<SettingBrandBean>>() {
            @Override
            public void onSuccess(BaseActivity activity, List<SettingBrandBean> result) {
                // Clearing first makes a reload replace the grid instead of appending to it; a
                // null result leaves the grid empty.
                mBrands.clear();
                if (result != null) {
                    mBrands.addAll(result);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }
}
