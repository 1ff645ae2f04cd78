/*
 * Tests the main screen: the tab bar switches fragments by hiding and showing them, opening it
 * starts the update check's version screen, the guide tab's web page takes back presses until its
 * history runs out, and a no-login event opens login only from the resumed screen.
 */
package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.allenliu.versionchecklib.v2.ui.VersionActivity;
import com.sybetec.paiqian.client.event.NoLoginEvent;
import com.sybetec.paiqian.client.ui.LoginActivity;
import com.sybetec.paiqian.client.ui.LogoActivity;
import com.sybetec.paiqian.client.ui.MainActivity;
import com.sybetec.paiqian.client.ui.fragment.HRFragment;
import com.sybetec.paiqian.client.ui.fragment.NewsFragment;
import com.sybetec.paiqian.client.ui.fragment.WebFragment;
import com.sybetec.paiqian.client.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

    /**
     * The URL the guide tab is expected to load; the history entries pushed below extend it.
     */
    private static final String GUIDE = "https://guide.example/zhi-nan";

    private Fragment fragment(MainActivity main, Class<?> type) {
        // Fragments are added under their class name as tag.
        return main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    @Test
    public void tabsSwitchByHideAndShowAndTheUpdateIsChecked() throws InterruptedException {
        signIn();
        MainActivity main = start(MainActivity.class);
        // Opening main starts the update check's VersionActivity first.
        assertEquals(VersionActivity.class.getName(), nextStarted().getComponent().getClassName());
        Fragment hr = fragment(main, HRFragment.class);
        click(main, R.id.tabItem1);
        // Switching tabs keeps the same fragment instance and only hides it.
        assertTrue(hr.isHidden());
        assertFalse(fragment(main, NewsFragment.class).isHidden());
        click(main, R.id.tabItem0);
        assertFalse(hr.isHidden());
        assertTrue(fragment(main, NewsFragment.class).isHidden());
    }

    @Test
    public void guideTabLoadsTheGuideAndBackWalksItsHistoryFirst() throws InterruptedException {
        MainActivity main = openMain();
        click(main, R.id.tabItem2);
        View guide = tab(main, WebFragment.class);
        assertEquals("指南", text(guide, R.id.titleTextView));
        assertEquals(View.GONE, guide.findViewById(R.id.vBack).getVisibility());
        WebView web = guide.findViewById(R.id.vWebView);
        assertEquals(GUIDE, shadowOf(web).getLastLoadedUrl());
        // Two shadow history entries make canGoBack true for the first back press only.
        shadowOf(web).pushEntryToHistory(GUIDE);
        shadowOf(web).pushEntryToHistory(GUIDE + "/more");
        // The first back press goes to the page's previous entry, so the activity stays; the
        // second finds no history left and finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredSessionOpensLoginFromTheResumedScreenOnly() throws InterruptedException {
        signIn();
        // This main screen is paused below, so it isn't the resumed one when the event is posted.
        ActivityController<MainActivity> paused = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Drops the update check's start.
        nextStarted();
        paused.pause();
        start(LogoActivity.class);
        EventBus.getDefault().post(new NoLoginEvent());
        // With main paused and the splash resumed, the event opens nothing.
        assertNull(nextStarted());
        // A rejected token on a newly resumed main screen leads to login.
        UserManager.getInstance().setToken("expired");
        start(MainActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
