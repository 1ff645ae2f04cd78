/*
 * Checks the web screen: the title and back button it shows and the URL it loads from a file the
 * backend serves. It checks that back walks the WebView history before closing, and that a
 * recreated screen keeps one fragment whose back still works. It also checks that a push
 * notification click opens its link and that closing it leads to the main screen.
 */
package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.sybetec.paiqian.client.ui.MainActivity;
import com.sybetec.paiqian.client.ui.PushPlugActivity;
import com.sybetec.paiqian.client.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebActivityTest extends AppTestBase {

    private String page() {
        return backend.url + "files/page.html";
    }

    @Test
    public void pageShowsTitleAndBackWalksHistoryBeforeClosing() throws InterruptedException {
        WebActivity.launch(RuntimeEnvironment.getApplication(), page(), "标题");
        WebActivity web = (WebActivity) startNext(WebActivity.class);
        assertEquals("标题", text(web, R.id.titleTextView));
        assertEquals(View.VISIBLE, web.findViewById(R.id.vBack).getVisibility());
        WebView view = web.findViewById(R.id.vWebView);
        assertEquals(page(), shadowOf(view).getLastLoadedUrl());
        // Two history entries let the WebView go back, so the first back keeps the screen open.
        shadowOf(view).pushEntryToHistory(page());
        shadowOf(view).pushEntryToHistory(page() + "#2");
        web.onBackPressed();
        assertFalse(web.isFinishing());
        click(web, R.id.vBack);
        assertTrue(web.isFinishing());
    }

    @Test
    public void recreatedPageKeepsOneWebViewAndItsBack() {
        WebActivity.launch(RuntimeEnvironment.getApplication(), page(), "标题");
        // After recreate there is still one fragment, so findViewById reaches the WebView whose
        // history is pushed below.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, nextStarted()).setup().recreate().get();
        assertEquals(1, web.getSupportFragmentManager().getFragments().size());
        WebView view = web.findViewById(R.id.vWebView);
        shadowOf(view).pushEntryToHistory(page());
        shadowOf(view).pushEntryToHistory(page() + "#2");
        web.onBackPressed();
        assertFalse(web.isFinishing());
    }

    @Test
    public void notificationClickOpensItsLinkAndClosingReturnsToMain() throws InterruptedException {
        Intent click = new Intent(RuntimeEnvironment.getApplication(), PushPlugActivity.class);
        // With after_open set to go_url, the message's url opens in the web screen titled with the
        // message's title.
        click.putExtra("body", "{\"body\": {\"title\": \"合同续签\", \"text\": \"请续签\", \"after_open\": \"go_url\", \"url\": \"" + page() + "\"}}");
        assertTrue(start(PushPlugActivity.class, click).isFinishing());
        WebActivity web = (WebActivity) startNext(WebActivity.class);
        assertEquals("合同续签", text(web, R.id.titleTextView));
        // With no history to walk, back closes the screen and starts the main screen.
        web.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
