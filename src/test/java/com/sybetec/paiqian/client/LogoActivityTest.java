/*
 * Tests the splash screen: the app setup done at start, and, after 2000 ms of main-looper time,
 * which screen it opens when there is no token, a valid token, an expired token, or an unreachable
 * backend.
 */
package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybetec.paiqian.client.ui.LoginActivity;
import com.sybetec.paiqian.client.ui.LogoActivity;
import com.sybetec.paiqian.client.ui.MainActivity;
import com.sybetec.paiqian.client.util.PushManager;
import com.sybetec.paiqian.client.util.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;

public class LogoActivityTest extends AppTestBase {

    private Activity splash() throws InterruptedException {
        Activity logo = start(LogoActivity.class);
        // Nothing opens before the delay; after it the screen finishes, and settle lets the token
        // check's request complete.
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        settle();
        assertTrue(logo.isFinishing());
        return logo;
    }

    @Test
    public void startSetsUpTheAppAndShowsTheSplash() throws InterruptedException {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ClientApplication);
        // Application startup has already registered push and set an RxJava error handler before
        // any activity starts.
        assertNotNull(PushManager.getInstance().getPushDeviceToken());
        assertNotNull(RxJavaPlugins.getErrorHandler());
        ViewGroup content = start(LogoActivity.class).findViewById(android.R.id.content);
        // The app name is the first child of the layout's root view.
        TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), name.getText().toString());
    }

    @Test
    public void noTokenOpensLogin() throws InterruptedException {
        splash();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void validTokenOpensMain() throws InterruptedException {
        signIn();
        splash();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void expiredTokenTipsAndOpensLogin() throws InterruptedException {
        // A token the backend rejects, told apart from having no token by the toast asking the
        // user to log in again.
        UserManager.getInstance().setToken("expired");
        splash();
        assertEquals("登录状态失效，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void errorOpensLogin() throws InterruptedException {
        UserManager.getInstance().setToken("any");
        // With the backend stopped, the check fails with an error rather than a rejection: no
        // toast, but login still opens.
        backend.stop();
        splash();
        assertNull(toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
