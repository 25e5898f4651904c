/*
 * Shows the summary of a finished call for the room id and caller flag passed in the launch
 * intent. getVideoFee loads the fee, duration and skill on start and on pull-to-refresh, showing a
 * spend to the caller and an income to the other side. Calls longer than three minutes reveal a
 * five-star rating and set isMax. After that, leaving through finishActivity or the back key sends
 * the rating with evaluateVideo and finishes whatever the reply. Shorter calls just finish.
 */
package com.draraVex.chat.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.model.main.VideoFeeBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

/**
 * 视频结束Activity
 */

public class VideoFinishActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout mRefresh;
    private TextView mTv_cost;
    private TextView mTv_duration;
    private TextView mTv_skill;
    //评价模块
    private LinearLayout mEvaluateView;
    /**
     * Star views in order; index i stands for a rating of i + 1.
     */
    private ImageView[] mStartViews = new ImageView[5];
    /**
     * Rating sent by evaluate(); stays 5 if no star is tapped.
     */
    private int mStars = 5;
    /**
     * 0 when the intent has no roomId extra; sent to the server as a decimal string.
     */
    private int mRoomId;
    private boolean mIsCaller;
    /**
     * Set by each fee reply, and decides whether leaving sends a rating first.
     */
    private boolean isMax;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_finish);
        setTitleName("通话结束");
        Intent intent = getIntent();
        mRoomId = intent.getIntExtra("roomId", 0);
        mIsCaller = intent.getBooleanExtra("isCaller", false);
        initView();
        getVideoFee();
    }

    private void initView() {
        mTv_cost = (TextView) findViewById(R.id.tv_cost);
        mTv_duration = (TextView) findViewById(R.id.tv_duration);
        mTv_skill = (TextView) findViewById(R.id.tv_skill);
        mEvaluateView = (LinearLayout) findViewById(R.id.video_evaluate_layout);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.sr_refresh);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                getVideoFee();
            }
        });

        mStartViews[0] = (ImageView) findViewById(R.id.video_evaluate_star_1);
        mStartViews[1] = (ImageView) findViewById(R.id.video_evaluate_star_2);
        mStartViews[2] = (ImageView) findViewById(R.id.video_evaluate_star_3);
        mStartViews[3] = (ImageView) findViewById(R.id.video_evaluate_star_4);
        mStartViews[4] = (ImageView) findViewById(R.id.video_evaluate_star_5);

        mStartViews[0].setOnClickListener(this);
        mStartViews[1].setOnClickListener(this);
        mStartViews[2].setOnClickListener(this);
        mStartViews[3].setOnClickListener(this);
        mStartViews[4].setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Maps the tapped star to its rating, e.g. the third star gives doStar(3).
        if (mStartViews[0] == v) {
            doStar(1);
        } else if (mStartViews[1] == v) {
            doStar(2);
        } else if (mStartViews[2] == v) {
            doStar(3);
        } else if (mStartViews[3] == v) {
            doStar(4);
        } else if (mStartViews[4] == v) {
            doStar(5);
        }
    }

    private void doStar(int stars) {
        mStars = stars;
        // The first n views get ic_video_star2 and the rest get ic_video_star1; for 3, stars 1 to
        // 3 get star2 and stars 4 and 5 get star1. A value outside 1 to 5 changes mStars but no
        // image.
        switch (stars) {
            case 1:
                mStartViews[0].setImageResource(R.drawable.ic_video_star2);
                mStartViews[1].setImageResource(R.drawable.ic_video_star1);
                mStartViews[2].setImageResource(R.drawable.ic_video_star1);
                mStartViews[3].setImageResource(R.drawable.ic_video_star1);
                mStartViews[4].setImageResource(R.drawable.ic_video_star1);
                break;
            case 2:
                mStartViews[0].setImageResource(R.drawable.ic_video_star2);
                mStartViews[1].setImageResource(R.drawable.ic_video_star2);
                mStartViews[2].setImageResource(R.drawable.ic_video_star1);
                mStartViews[3].setImageResource(R.drawable.ic_video_star1);
                mStartViews[4].setImageResource(R.drawable.ic_video_star1);
                break;
            case 3:
                mStartViews[0].setImageResource(R.drawable.ic_video_star2);
                mStartViews[1].setImageResource(R.drawable.ic_video_star2);
                mStartViews[2].setImageResource(R.drawable.ic_video_star2);
                mStartViews[3].setImageResource(R.drawable.ic_video_star1);
                mStartViews[4].setImageResource(R.drawable.ic_video_star1);
                break;
            case 4:
                mStartViews[0].setImageResource(R.drawable.ic_video_star2);
                mStartViews[1].setImageResource(R.drawable.ic_video_star2);
                mStartViews[2].setImageResource(R.drawable.ic_video_star2);
                mStartViews[3].setImageResource(R.drawable.ic_video_star2);
                mStartViews[4].setImageResource(R.drawable.ic_video_star1);
                break;
            case 5:
                mStartViews[0].setImageResource(R.drawable.ic_video_star2);
                mStartViews[1].setImageResource(R.drawable.ic_video_star2);
                mStartViews[2].setImageResource(R.drawable.ic_video_star2);
                mStartViews[3].setImageResource(R.drawable.ic_video_star2);
                mStartViews[4].setImageResource(R.drawable.ic_video_star2);
                break;
        }
    }

    private void evaluate() {

        // Finishes on success, failure and exception alike, so the screen does not stay open
        // waiting on the rating; the reply itself is not read.
        MainManager.evaluateVideo(this, mRoomId + "", mStars, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity context, Object result) {
                finish();
            }

            @Override
            public void onFailure(BaseActivity context, String tip) {
                finish();
            }

            @Override
            public void onException(BaseActivity context, Throwable e) {
                finish();
            }
        });
    }

    private void getVideoFee() {
        MainManager.getVideoFee(this, mRoomId + "", new HttpUiCallBack<VideoFeeBean>() {
            @Override
            public void onSuccess(BaseActivity context, VideoFeeBean result) {

                // pay_money is a string; for the caller it is parsed as a double and cast to int,
                // which drops the fraction, e.g. "12.8" shows 12. An empty value leaves the cost
                // text untouched.
                String pay_money = result.getPay_money(); //消费
                if(mIsCaller){
                    if(!TextUtils.isEmpty(pay_money)) {
                        int cost = (int) Double.parseDouble(pay_money);
                        mTv_cost.setText("本次花费" + cost + "云钻");
                    }
                } else{
                    // The receiver's income is also cut to whole units by the int cast.
                    int income = (int) result.getIncome_money();
                    mTv_cost.setText("本次收入" + income + "云钻");
                }
                mTv_duration.setText(secondToTime(result.getCall_time()));  //通话时长
                mTv_skill.setText(result.getSkill().getName()); //技能

                // Exactly 180 seconds does not qualify. Both isMax and the visibility are reset on
                // every reply, so a refresh keeps them in line with the latest call time.
                if (result.getCall_time() > 3*60) { //大于3分钟,显示评价
                    isMax = true;
                    mEvaluateView.setVisibility(View.VISIBLE);
                } else {
                    isMax = false;
                    mEvaluateView.setVisibility(View.GONE);
                }
                // Each outcome stops the refresh spinner, whether the load came from onCreate or
                // from a pull.
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity context, String tip) {
                MaleToast.showMessage(VideoFinishActivity.this, tip);
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity context, Throwable e) {
                MaleToast.showMessage(VideoFinishActivity.this, "请重试");
                mRefresh.setRefreshing(false);
            }
        });
    }

    private String secondToTime(long cost) {
        // Splits seconds into days, hours, minutes and seconds by successive division and
        // remainder. Example: 90061 gives 1 day (86400), then 3661 left is 1 hour, and 61 left is
        // 1 minute and 1 second, so "1天1小时1分1秒". Days appear only when above zero, but hours
        // always appear, so 125 gives "0小时2分5秒".
        long days = cost / (60*60*24);

        long sec = cost % (60*60*24);

        long hours = sec/(60*60);

        sec = sec % (60*60);

        long mins = sec/ 60;

        sec = sec % 60;

        if(days>0) {
            return days+"天"+hours+"小时"+mins+"分"+sec+"秒";
        } else {
            return  hours+"小时"+mins+"分"+sec+"秒";
        }

    }

    @Override
    public void finishActivity() {
        // When the rating is shown, it is sent first and the activity finishes from evaluate's
        // callbacks.
        if (isMax) {
            evaluate();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same rule as finishActivity, applied to the back key.
            if (isMax) {
                evaluate();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
