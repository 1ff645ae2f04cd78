package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sybetec.paiqian.backend.Backend;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.net.request.LoginRequest;
import com.sybetec.paiqian.client.ui.MainActivity;
import com.sybetec.paiqian.client.ui.fragment.MineFragment;
import com.sybetec.paiqian.client.util.UserManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Runs the app as Android would under Robolectric, against the backend stand-in with the seed's
 * data, and waits for the requests that RxJava runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The seed account's credentials; signIn and the login tests use them.
     */
    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "123456";

    /**
     * Tasks scheduled through RxJava that haven't finished yet; settle waits for it to reach zero.
     */
    private static final AtomicInteger pending = new AtomicInteger();
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // A new backend with fresh seed data for each test, so changes made by one test stay with
        // its own instance.
        backend = new Backend(0, Backend.seed());
        NetManager.init(backend.url);
        // Wraps each scheduled task: the count rises when it is scheduled and falls in finally
        // when it ends, even if it throws, so a failed request doesn't leave the count raised.
        RxJavaPlugins.setScheduleHandler(run -> {
            pending.incrementAndGet();
            return () -> {
                try {
                    run.run();
                } finally {
                    pending.decrementAndGet();
                }
            };
        });
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Clears EventBus's default instance, so subscribers registered by this test's activities
        // don't receive events posted in the next test.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs the main looper until no request is under way. */
    protected void settle() throws InterruptedException {
        waitFor(() -> {
            // Idles the looper inside the check, so callbacks posted by finished requests run
            // before the count is read.
            shadowOf(Looper.getMainLooper()).idle();
            return pending.get() == 0;
        });
    }

    /** Runs the main looper until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of a 5 ms sleep plus a looper idle, so at least five seconds, then
        // asserts the condition, so a timeout fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Logs the seed account in through the API and stores its token. */
    protected void signIn() {
        LoginRequest request = new LoginRequest();
        request.setMobile(MOBILE);
        request.setPassword(PASSWORD);
        // blockingFirst waits for the login response without the looper; its data field is the
        // token that later requests use.
        UserManager.getInstance().setToken(NetManager.getInstance().authLogin(request).blockingFirst().data);
    }

    protected <T extends Activity> T start(Class<T> type) throws InterruptedException {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
        // setup() drives the activity through create, start, resume and visible; settle then lets
        // the requests made during these steps finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the activity that the app asked Android for last, as Android would. */
    protected Activity startNext(Class<? extends Activity> expected) throws InterruptedException {
        return startNext(expected, nextStarted());
    }

    protected Activity startNext(Class<? extends Activity> expected, Intent intent) throws InterruptedException {
        // Fails fast if the app started a screen other than the expected one.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    protected Intent nextStarted() {
        // Consumes the next recorded start from the shadow application; null when none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs in and opens the main screen; the update check's offer it starts is left aside. */
    protected MainActivity openMain() throws InterruptedException {
        signIn();
        MainActivity main = start(MainActivity.class);
        // Discards the start made by the update check, so later nextStarted calls see only what
        // the test itself causes.
        nextStarted();
        return main;
    }

    protected View openMine(MainActivity main) throws InterruptedException {
        click(main, R.id.tabItem3);
        return tab(main, MineFragment.class);
    }

    protected static View tab(MainActivity main, Class<?> fragment) {
        // Fragments are found by their class name used as tag; requireView throws if the fragment
        // has no view.
        return main.getSupportFragmentManager().findFragmentByTag(fragment.getName()).requireView();
    }

    protected void pullToRefresh(View root) throws InterruptedException {
        SwipeRefreshLayout swipe = root.findViewById(R.id.vSwipeRefreshLayout);
        // Reads the private listener field by reflection and calls it, which runs the refresh a
        // pull gesture would, then waits for its requests.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        settle();
    }

    /** The row views that the list shows. */
    protected static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.vRecyclerView);
        // Measures and lays out the list at 480 by 4000 pixels, so RecyclerView creates child
        // views for the rows the tests read; rows beyond that height would not exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(View view) throws InterruptedException {
        // performClick runs the listener at once; settle then waits for any requests it started.
        view.performClick();
        settle();
    }

    protected void click(Activity activity, int id) throws InterruptedException {
        click(activity.findViewById(id));
    }

    protected static String toast() {
        // Text of the latest toast shown; null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
