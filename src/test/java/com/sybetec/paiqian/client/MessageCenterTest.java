/*
 * Drives the message center against the backend's notify list. The first test checks the tab
 * titles and the unread rows, that a row with a link starts a screen carrying that link, and that
 * the read page shows its own item. The second test adds 25 notifies so that loading has to page.
 * It then inserts one at the head and refreshes.
 */
package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.sybetec.paiqian.backend.Backend;
import com.sybetec.paiqian.client.ui.MessageCenterActivity;

import org.junit.Test;

public class MessageCenterTest extends AppTestBase {

    private MessageCenterActivity center;

    /**
     * Returns the root view of the fragment at that index in the center's fragment manager.
     * requireView throws if the fragment has no view yet, so call this only after start() has set
     * center.
     */
    private View page(int position) {
        return center.getSupportFragmentManager().getFragments().get(position).requireView();
    }

    @Test
    public void unreadAndReadTabsListAndOpenLinks() throws InterruptedException {
        signIn();
        center = start(MessageCenterActivity.class);
        TabLayout tabs = center.findViewById(R.id.vTabLayout);
        assertEquals("未读", tabs.getTabAt(0).getText().toString());
        assertEquals("已读", tabs.getTabAt(1).getText().toString());
        RecyclerView unread = list(page(0));
        assertEquals(2, unread.getChildCount());
        View first = unread.getChildAt(0);
        assertEquals("合同续签通知", text(first, R.id.vMessageTitle));
        assertEquals("请于月底前完成合同续签", text(first, R.id.vTvMessageContent));
        assertEquals("2026-12-01 10:00", text(first, R.id.vMessageTime));
        click(first);
        Intent link = nextStarted();
        assertEquals(backend.data.notifies.get(0).getLinkUrl(), link.getStringExtra("KEY_LOAD_URL"));
        click(unread.getChildAt(1));
        assertNull(nextStarted());
        assertEquals("工资发放", text(list(page(1)).getChildAt(0), R.id.vMessageTitle));
    }

    @Test
    public void pagesToTheEndAndRefreshes() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Backend.Notify notify = new Backend.Notify();
            notify.setTitle("通知 " + i);
            backend.data.notifies.add(notify);
        }
        signIn();
        center = start(MessageCenterActivity.class);
        list(page(0));
        settle();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list(page(0)).getAdapter();
        // 27 is the 2 seeded unread notifies plus the 25 added above. A new Notify counts as
        // unread because its boolean read field defaults to false.
        assertEquals(27, adapter.getData().size());
        Backend.Notify latest = new Backend.Notify();
        latest.setTitle("最新通知");
        // Inserting at index 0 puts it at the head of the unread list, because the backend serves
        // notifies in list order without sorting.
        backend.data.notifies.add(0, latest);
        pullToRefresh(page(0));
        assertEquals("最新通知", text(list(page(0)).getChildAt(0), R.id.vMessageTitle));
    }
}
