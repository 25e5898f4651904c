/*
 * Base for Robolectric tests of the app. The main looper is paused, so nothing posted runs until a
 * test idles it. Each test gets a StubServer seeded by StubServer.readSeed, signs in with signIn,
 * opens screens with start or follow, and drives them with click, idle, frame and the wait
 * helpers. The wait helpers poll: they run the looper, check a condition and sleep. Screen starts,
 * dialogs and toasts are read through Robolectric's shadows.
 */
package com.draraVex.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.draraVex.chat.model.user.bean.BaseUserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.draraVex.chat.stub.server.ImageHosts;
import com.draraVex.chat.stub.server.State;
import com.draraVex.chat.stub.server.StubServer;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseApplication;
import com.draraVex.chat.view.base.utils.task.ProgressTask;
import com.galtafen.device.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh backend stand-in per test, always on the same port (ConstUrl reads
 * base_host once per process), with base_host pointing at it before any screen starts and the image
 * hosts served by it. Screens a test
 * leaves open are destroyed after it, as the end of a process would: EventBus and the stand-ins outlive
 * a test, and a stale screen still subscribed there would handle the next test's events with the old
 * application (e.g. it would create the next test's notification PendingIntent with its own context).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    /**
     * Zero for the first test; after that, the port the first server reported, which every later
     * server in the process reuses.
     */
    private static int sPort;
    protected StubServer server;
    protected BaseApplication app;
    /**
     * Screens created and not yet destroyed, tracked by the lifecycle callbacks registered in
     * startServer.
     */
    private final List<Activity> mOpenScreens = new ArrayList<>();
    /**
     * Starts that started has drained from Robolectric's queue and follow has not yet consumed.
     */
    private final List<Intent> mStarted = new ArrayList<>();

    @Before
    public void startServer() {
        server = new StubServer(sPort, StubServer.readSeed()).start();
        sPort = server.port();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        SPUtils.saveString(app, "base_host", server.baseHost());
        ImageHosts.serveFrom(app, server);
        // Registered on each test's application: it records every creation and drops a screen once
        // it is destroyed.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { mOpenScreens.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { mOpenScreens.remove(a); }
        });
    }

    @After
    public void stopServer() {
        // Iterates over a copy because each destroy calls onActivityDestroyed, which removes the
        // screen from mOpenScreens.
        for (Activity a : new ArrayList<>(mOpenScreens)) {
            // A screen that fails to destroy is skipped, so the others are still destroyed and the
            // server still shuts down.
            try {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            } catch (RuntimeException ignored) {
            }
        }
        // Runs the work the destroys posted while the server is still answering.
        idle();
        server.shutdown();
    }

    /** Leaves the app as LoginUtils.checkLoginStatus leaves it after a successful login. */
    protected void signIn(int userId) {
        // Needs the running server, because the token and the profile come from its state for that
        // user id.
        String token = server.tokenOf(userId);
        State.User u = server.user(userId);
        JsonObject json = new JsonObject();
        json.addProperty("user_id", u.id);
        json.addProperty("token", token);
        json.addProperty("nickname", u.nickname);
        json.addProperty("gender", u.gender);
        json.addProperty("is_anchor", u.is_anchor);
        json.addProperty("finish_status", u.finish_status);
        json.addProperty("usercode", u.usercode);
        // Gson maps these keys onto BaseUserInfo by its serialized field names.
        BaseUserInfo info = new Gson().fromJson(json, BaseUserInfo.class);
        DeviceManager.getInstance().setToken(token);
        app.setUserInfo(info);
        SPUtils.saveString(app, "im_account", String.valueOf(u.id));
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create and resume and makes the window visible; idle
        // then runs what those steps posted.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle();
        return c.get();
    }

    protected static void idle() {
        // Runs every task already due on the paused main looper, and the tasks they post, without
        // moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets one frame pass, so views changed since the last one are laid out and drawn. */
    protected static void frame() {
        // Advances the looper clock by 16 ms and runs whatever falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from worker threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Idles first, so answers that worker threads have already posted are handled before
            // the check.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop keeps polling until the condition holds or
                // the 20 s run out.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 20 s");
    }

    /** Waits until no request is running and the main thread has handled every answer. */
    protected static void settle() {
        ThreadPoolExecutor pool;
        try {
            // Reads the private static pool that ProgressTask runs requests on. If that field is
            // missing, the test fails with an AssertionError.
            Field f = ProgressTask.class.getDeclaredField("DEFAULT_THREAD_POOL");
            f.setAccessible(true);
            pool = (ThreadPoolExecutor) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // quiet three times in a row: a request handed to the pool a moment ago counts once its thread runs
        int[] quiet = {0};
        // Each poll adds one when the pool has no active thread, its queue is empty and the looper
        // is idle, and otherwise resets to zero. For example, quiet, busy, quiet, quiet, quiet
        // counts 1, 0, 1, 2, 3 and returns.
        waitUntil(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0) >= 3);
    }

    /** The first screen start (so far) for that class, or null; starts stay listed once seen. */
    protected Intent started(Class<? extends Activity> type) {
        // getNextStartedActivity removes each intent it returns, so the intents are kept in
        // mStarted to be searched again.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            mStarted.add(i);
        }
        for (Intent i : mStarted) {
            // Matches on the explicit component's class name; implicit intents with no component
            // never match.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Waits for the app to start that screen, then runs it. */
    protected <T extends Activity> T follow(Class<T> type) {
        waitUntil(() -> started(type) != null);
        Intent i = started(type);
        // Removed so that a later follow of the same class waits for a newer start.
        mStarted.remove(i);
        return start(type, i);
    }

    /** Waits for the next start of that screen; starts of other screens on the way are passed over. */
    protected Intent waitForStart(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        // Each poll pops one intent. Starts passed over are not added to mStarted, so started no
        // longer sees them.
        waitUntil(() -> (next[0] = nextStarted()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    /** The newest dialog of that class that is showing, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest. The shown list keeps dismissed dialogs too, hence the
        // isShowing check.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return (T) shown.get(i);
            }
        }
        return null;
    }

    protected static <T extends Dialog> T waitForDialog(Class<T> type) {
        waitUntil(() -> dialog(type) != null);
        return dialog(type);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        // Compares only with the latest toast, so an older toast with this text does not count.
        waitUntil(() -> text.equals(toast()));
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void click(View v) {
        // Fails with an assertion when findViewById found no view with that id.
        assertNotNull(v);
        v.performClick();
        // Lets the main looper run what the click posted before the test goes on.
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view under root showing exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        // Depth-first, checking a view before its children. An EditText counts too, since it is a
        // TextView, and the first exact match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    protected Intent nextStarted() {
        // Pops the next start from the application's queue; an intent taken here is not returned
        // again.
        return shadowOf(app).getNextStartedActivity();
    }
}
