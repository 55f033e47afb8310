package com.quabeno.xschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo.persistence.DBTableManager;
import com.quabeno.xschool.activity.AccountLoginActivity;
import com.quabeno.xschool.activity.MainActivity;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.manager.AppInfo;
import com.quabeno.xschool.manager.LocationManager;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.manager.SearchHistoryManager;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import net.tsz.afinal.FinalBitmap;

/**
 * Each test starts as a fresh install: the app's singletons live in statics, which Robolectric
 * keeps from one test to the next, so they are dropped here as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Tasks sent and not yet done; a task's reply is posted to the main looper before it counts down. */
    private static final AtomicInteger unanswered = new AtomicInteger();

    @Before
    public void freshInstall() throws Exception {
        BackendServer.ensureStarted();
        Constructor<AppInfo> appInfo = AppInfo.class.getDeclaredConstructor();
        appInfo.setAccessible(true);
        setStatic(AppInfo.class, "mInstance", appInfo.newInstance());
        setStatic(LoginManager.class, "mInstance", null);
        setStatic(LocationManager.class, "mInstance", null);
        setStatic(SearchHistoryManager.class, "searchManager", null);
        setStatic(DownloadUrlForStyleUtil.class, "downloadUrlForStyleUtil", null);
        setStatic(BaseHttpRequest.class, "sessionId", null);
        setStatic(DBTableManager.class, "sDb", null);
        ((Map<?, ?>) getStatic(DBTableManager.class, "sTables")).clear();
        // Tasks still run on the pool, counted from the moment they are sent.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            unanswered.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    unanswered.decrementAndGet();
                }
            });
        });
        // As MyApplication.onCreate does.
        LoginManager.getInstance();
    }

    /** Lets the test's last requests answer within it, not in the next test. */
    @After
    public void finishRequests() throws Exception {
        requestsAnswered();
        // Pictures still loading are let in now, while their views' test still runs.
        Field pool = FinalBitmap.class.getDeclaredField("mPool");
        pool.setAccessible(true);
        ExecutorService pictures = (ExecutorService) pool.get(FinalBitmap.getInstance());
        pictures.shutdown();
        pictures.awaitTermination(20, TimeUnit.SECONDS);
        setStatic(FinalBitmap.class, "sInstance", null);
        requestsAnswered();
    }

    /** Runs the main looper until every request sent has been answered and its reply handled. */
    public static void requestsAnswered() {
        waitFor(AppTest::noRequestPending);
    }

    /** True when every request sent has been answered and the main looper has nothing due. */
    public static boolean noRequestPending() {
        return unanswered.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Runs the main looper until the condition holds; requests run on their own threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        try {
            while (System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** Runs what sends a request and waits until it is answered, leaving the reply unhandled. */
    public static void answered(Runnable send) throws InterruptedException {
        while (unanswered.get() > 0) Thread.sleep(10);
        send.run();
        while (unanswered.get() > 0) Thread.sleep(10);
    }

    /** Opens the app as its launcher does and waits for the home page. */
    public static MainActivity home() {
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.main_ll).getVisibility() == View.VISIBLE);
        return home;
    }

    /** Opens the screen that from has started, which must be of the given type. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the login screen, as a user does. */
    public static void logIn(String mobile, String password) {
        final Activity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertTrue(LoginManager.getInstance().isLogin());
    }

    /** From now on a link opens only in a browser that is not the old stock one, as on most devices. */
    public static void anyBrowserOnly() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, web);
    }

    /** The item of that id under a list of the backend stand-in's seed, nested items (courses, tasks) included. */
    public static JsonObject seeded(String list, long id) {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/seed.json"))) {
            return find(JsonParser.parseReader(in).getAsJsonObject().get(list), id);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject find(JsonElement e, long id) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                JsonObject found = find(x, id);
                if (found != null) return found;
            }
        } else if (e.isJsonObject()) {
            if (e.getAsJsonObject().has("id") && e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                JsonObject found = find(field.getValue(), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
