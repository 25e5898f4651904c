/*
 * Runs a subclass's run method on a background executor and delivers the outcome on the main
 * thread. start requires the UI thread and PENDING status, marks the task RUNNING, may show the
 * SwipeRefreshLayout spinner and hands the stored runnable to the executor. That runnable captures
 * the value or throwable and posts finish. finish sets FINISHED, calls onResultSuccess or
 * onResultException and stops the spinner. doAgain resets a finished task to PENDING and starts it
 * again.
 */
package com.draraVex.chat.view.base.utils.task;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.draraVex.chat.view.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * (进度条任务)
 */
public abstract class ProgressTask<T> {

    //task status
    public static enum Status {
        /**
         * 未开始
         */
        PENDING,
        /**
         * 正在运行中
         */
        RUNNING,
        /**
         * 运行结束
         */
        FINISHED,
    }

    private static final String TAG = "ProgressTask";


    private boolean mShowWaitingDialog = false;
    private CharSequence mTip;
    private Executor mExecutor;
    /**
     * Held weakly so a pending result does not keep a closed activity reachable; it is read
     * through getLivedActivity.
     */
    private WeakReference<BaseActivity> mActivityWeakReference;
    /**
     * Written only on the main thread, because start, finish and the runnable posted by doAgain
     * all run there.
     */
    private Status mStatus = Status.PENDING;
    private SwipeRefreshLayout mRefresh;

    /**
     * Shared by every task built without an executor. The cached pool creates threads on demand
     * and reuses idle ones, numbering their names from 1.
     */
    private static final Executor DEFAULT_THREAD_POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "ProgressTask Thread #" + mCount.getAndIncrement());
        }
    });

    private Runnable mRunnable ;
    /**
     * Carries the value or the throwable from the worker thread to finish; mState decides which
     * callback runs.
     */
    private class TaskResult {
        T mData;
        boolean mState;
        Throwable mThrowable;
    }

    protected void setRefresh(SwipeRefreshLayout mRefresh) {
        this.mRefresh = mRefresh;
    }

    public ProgressTask(BaseActivity activity) {
        this(activity, null);
    }

    /**============================================================ */
    public ProgressTask(final BaseActivity activity, Executor executor) {
        mActivityWeakReference = new WeakReference<>(activity);
        if (executor != null) {
            mExecutor = executor;
        } else {
            mExecutor = DEFAULT_THREAD_POOL;
        }
        // Built once and reused by every start, so doAgain repeats the same work. Any Throwable
        // from run, including an Error, is caught and passed on to onResultException.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                final TaskResult result = new TaskResult();
                try {
                    result.mData = ProgressTask.this.run();
                    result.mState = true;
                } catch (Throwable e) {
                    result.mThrowable = e;
                    result.mState = false;
                }
                // finish always runs on the main looper, whatever thread executed the work.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressTask.this.finish(result);
                    }
                });
            }
        };
    }

    /**============================================================     handle    */
    private static Handler sHandler;

    /**
     * Lazily creates a single main-looper Handler, using double-checked locking.
     */
    protected static Handler getHandler() {
        if (sHandler == null) {
            synchronized (ProgressTask.class) {
                if (sHandler == null) {
                    sHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sHandler;
    }
    /**============================================================   get status   */
    public Status getStatus() {
        return mStatus;
    }

    /**============================================================    complete   */
    private void finish(TaskResult result) {
        // FINISHED is set before the callbacks run, so a callback may call doAgain, which requires
        // that status.
        mStatus = Status.FINISHED;
        if (result.mState) {//result -> onResultSuccess
            onResultSuccess(result.mData);
        } else {
            onResultException(result.mThrowable);
        }
        stopRefresh();
    }
    /**============================================================  stop  auto refreshing */
    public void stopRefresh() {
        // Besides hiding the spinner, this disables the layout, so pull-to-refresh stays off until
        // startRefresh enables it again.
        if (mRefresh != null) {
            mRefresh.setRefreshing(false);
            mRefresh.setEnabled(false);
        }
    }

    /**============================================================  set waitingTip   */
    public void setWaitingTip(CharSequence tip) {
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException(
                    "You cannot invoke this method after running!");
        }
        mTip = tip;
    }

    public void setShowWaitingDialog(boolean showWaitingDialog) {
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException(
                    "You cannot invoke this method after running!");
        }
        mShowWaitingDialog = showWaitingDialog;
    }

    public void start() {
        // Throws when called off the UI thread or when not PENDING. A finished task has to go
        // through doAgain.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("start must be invoked in ui thread!");
        }
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot start task: the task is already running.");
        }
        mStatus = Status.RUNNING;

        startRefresh();
        mExecutor.execute(mRunnable);
    }

    /**
     * Same as start, except the spinner is shown only when isRefresh is true.
     */
    public void start(boolean isRefresh) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("start must be invoked in ui thread!");
        }
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot start task: the task is already running.");
        }
        mStatus = Status.RUNNING;
        if (isRefresh){
            startRefresh();
        }
        mExecutor.execute(mRunnable);
    }

    /**============================================================  start auto refreshing */
    public void startRefresh() {
        if (mRefresh != null) {
            mRefresh.setEnabled(true);
            mRefresh.setRefreshing(true);
        }
    }

    /**
     * Legal only after FINISHED. The reset and restart are posted, so they run on the main thread
     * after the current message. The restart calls the overridable start, so HttpWithUiTask skips
     * it when the activity is gone.
     */
    protected void doAgain() {
        if (mStatus != Status.FINISHED) {
            throw new IllegalStateException("Cannot do again task:  the task has not finished.");
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mStatus = Status.PENDING;
                start();
            }
        });
    }
    /**============================================================ abstract : run  handle exception*/
    protected abstract T run() throws Exception;

    /**============================================================ activity */
    protected BaseActivity getLivedActivity() {
        // Before API 17 isDestroyed does not exist, so only the weak reference is checked. From 17
        // on, a destroyed activity counts as gone.
        BaseActivity activity = mActivityWeakReference.get();
        if (activity != null) {
            if (Build.VERSION.SDK_INT < 17) {
                return activity;
            } else if (!activity.isDestroyed()) {
                return activity;
            }
            return null;//Activity 是否已经被销毁了
        } else {
            return null;
        }
    }
    //--------------------------- override ---------------------------
    protected void onResultSuccess(T t) {
    }
    protected void onResultException(Throwable e) {
    }
}
