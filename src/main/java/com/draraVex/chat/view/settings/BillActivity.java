/*
 * Shows a paged list of bill rows fetched from SettingManager.getBillList and lets the user narrow
 * it by category. onCreate reads the "type" extra to choose the title and the starting account
 * type and category, builds the list in initView, then requests page 1. The scroll listener asks
 * for the next page near the bottom, and each filter button resets the page counter and the shared
 * row list before starting again. mAccountType, mAccountCat, mPage and mBillBeans are shared by
 * the filter handlers, the scroll listener and the network callback, which uses mAccountCat and
 * mPage to drop responses that are no longer current.
 */
package com.draraVex.chat.view.settings;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;

import com.galtafen.uikit.dialog.BottomSelectiveDialog;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.adapter.BillAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.BillBean;
import com.draraVex.chat.model.settings.BillListBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import java.util.ArrayList;
import java.util.List;

public class BillActivity extends BaseActivity implements OnClickListener {
    /**
     * Intent "type" extra: 0 shows the filter button, 1 uses account type 1, and any other value
     * uses account type 3.
     */
    private int mType = 0;

    private LoadMoreListView mListView;
    private BillAdapter mBillAdapter;

    /**
     * The adapter receives this same list instance in initView, so rows are only ever cleared or
     * appended in place and followed by notifyDataSetChanged.
     */
    private List<BillBean> mBillBeans = new ArrayList<>();
    /**
     * Next page to request, starting at 1. It is advanced only after a page is accepted in
     * onSuccess and is reset to 1 by every filter choice.
     */
    private int mPage = 1;

    /**
     * These two values are sent with every request. Only the filter buttons change mAccountCat
     * after onCreate.
     */
    private int mAccountType = 0;
    private int mAccountCat = 0;

    /**
     * Rebuilt on every tap of the title's right-hand text. onDestroy dismisses only the most
     * recent one.
     */
    private BottomSelectiveDialog mSelectiveDialog;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_bill);

        // A missing extra defaults to 0, which is the filterable view.
        mType = this.getIntent().getIntExtra("type", 0);
        if (0 == mType) {
            setRightCustomTextTitle("账单明细", "筛选", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 筛选
                    mSelectiveDialog = new BottomSelectiveDialog(BillActivity.this, R.style.SelectiveDialog);
                    // Each button follows the same steps: dismiss the dialog, set the category, go
                    // back to page 1, empty the list and refresh the adapter, then fetch. Clearing
                    // first keeps rows from two categories from mixing. A response still in flight
                    // for the old category or page fails the onSuccess check and is ignored.
                    mSelectiveDialog.addSelectButton("全部账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 0;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            // mPage is 1 here, so this fetch is the first page of the new
                            // category.
                            getBillInfo(mAccountType, mAccountCat, mPage);
                        }
                    });
                    mSelectiveDialog.addSelectButton("充值账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 1;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType, mAccountCat, mPage);
                        }
                    });
                    mSelectiveDialog.addSelectButton("提现账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 2;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType, mAccountCat, mPage);
                        }
                    });
                    mSelectiveDialog.addSelectButton("视频账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 3;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType, mAccountCat, mPage);
                        }
                    });
                    mSelectiveDialog.addSelectButton("礼物账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 4;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType, mAccountCat, mPage);
                        }
                    });
                    mSelectiveDialog.addSelectButton("系统账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 5;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType, mAccountCat, mPage);
                        }
                    });
                    mSelectiveDialog.addSelectButton("私信账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            // The category codes are taken from the button order as written: 0 to
                            // 5, then 7, 9, 10 and 11.
                            mAccountCat = 7;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType, mAccountCat, mPage);
                        }
                    });
                    mSelectiveDialog.addSelectButton("守护账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 9;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType, mAccountCat, mPage);
                        }
                    });
                    mSelectiveDialog.addSelectButton("公会账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 10;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType, mAccountCat, mPage);
                        }
                    });
                    mSelectiveDialog.addSelectButton("任务账单", new BottomSelectiveDialog.OnButtonSelectListener() {
                        @Override
                        public void onClicked(View view, int position) {
                            mSelectiveDialog.dismiss();
                            mAccountType = 0;
                            mAccountCat = 11;
                            mPage = 1;
                            mBillBeans.clear();
                            mBillAdapter.notifyDataSetChanged();
                            getBillInfo(mAccountType, mAccountCat, mPage);
                        }
                    });
                    // The dialog is built fresh on each tap, so the buttons are always added to an
                    // empty dialog.
                    mSelectiveDialog.show();
                }
            });
        } else if (1 == mType) {
            // Types 1 and 2 keep category 1 and differ only in account type. Neither shows the
            // filter dialog.
            setTitleName("充值记录");
            mAccountType = 1;
            mAccountCat = 1;
        } else {
            setTitleName("充值记录");
            mAccountType = 3;
            mAccountCat = 1;
        }

        // This must run before the first getBillInfo, because onSuccess calls
        // mBillAdapter.notifyDataSetChanged.
        initView();

        getBillInfo(mAccountType, mAccountCat, mPage);
    }

    private void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.bill_list);

        mBillAdapter = new BillAdapter(this);

        mBillAdapter.setBillList(mBillBeans);

        mListView.setAdapter(mBillAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Until the first page arrives there is nothing to page past, so scrolling does
                // nothing.
                if (mBillBeans.size() == 0) {
                    // 初始数据没有加载成功，就不执行onScroll中的逻辑

                } else if (mBillBeans.size() % 10 == 0 && !mPageLoad) {

                    // Pages are assumed to hold 10 rows. With 10 rows and the last visible
                    // position at 9, 9 > 8 requests page 2. If a page comes back with 7 rows, the
                    // count becomes 17, and since 17 % 10 != 0 no further page is ever requested.
                    if (mListView.getLastVisiblePosition() > mBillBeans.size() - 2) {

                        // 加载数据
                        getBillInfo(mAccountType, mAccountCat, mPage);

                        // This flag stops the repeated onScroll calls while the user stays near
                        // the bottom from firing the same page request again.
                        mPageLoad = true;
                    }
                } else if (mListView.getLastVisiblePosition() <= mBillBeans.size() - 2) {
                    // This branch is reached once rows have arrived or the flag is set and the
                    // user is above the last two rows. For example, with 20 rows and the last
                    // visible position at 9, 9 <= 18 clears the flag so the next bottom reach can
                    // load.
                    mPageLoad = false;
                }
            }
        });
    }

    /**
     * True while a page request triggered by scrolling is treated as pending. Only the scroll
     * listener reads or writes it.
     */
    private boolean mPageLoad;

    private void getBillInfo(int accountType, int accountCat, int page) {
        // The arguments are captured by the callback and compared with the current fields when the
        // response arrives.
        SettingManager.getBillList(this, accountType, accountCat, page, new HttpUiCallBack<BillListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, BillListBean billListBean) {
                // Rows are appended in arrival order. The page number advances only on success, so
                // a failed page is requested again next time. Failure and exception leave the list
                // unchanged. A page for a filter or page no longer current is dropped.
                if (accountCat != mAccountCat || page != mPage) {
                    return;
                }
                mBillBeans.addAll(billListBean.getList());
                mBillAdapter.notifyDataSetChanged();
                mPage++;
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently built dialog is tracked, so only that one can be dismissed here.
        if (null != mSelectiveDialog && mSelectiveDialog.isShowing()) {
            mSelectiveDialog.dismiss();
        }
    }

    /**
     * Clicks are handled by the anonymous listeners above. This method is empty.
     */
    @Override
    public void onClick(View view) {

    }
}
