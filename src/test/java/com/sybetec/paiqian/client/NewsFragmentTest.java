/*
 * Opens the news tab of the main screen and checks its list against the backend's news. Paging
 * stops once all 26 items are loaded, and a row opens its link in a details screen. A
 * pull-to-refresh reloads the first page, and an empty list shows the empty view.
 */
package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sybetec.paiqian.backend.Backend;
import com.sybetec.paiqian.client.ui.MainActivity;
import com.sybetec.paiqian.client.ui.fragment.NewsFragment;

import org.junit.Test;

public class NewsFragmentTest extends AppTestBase {

    private View openNews() throws InterruptedException {
        MainActivity main = openMain();
        click(main, R.id.tabItem1);
        return tab(main, NewsFragment.class);
    }

    @Test
    public void pagesToTheEndAndOpensAnItem() throws InterruptedException {
        View news = openNews();
        RecyclerView list = list(news);
        settle();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The backend returns news of the requested type sorted by createTime, newest first, so
        // "公司新闻 26" heads the list.
        assertEquals(26, adapter.getData().size());
        assertEquals("公司新闻 26", text(list.getChildAt(0), R.id.vTvTitle));
        list.scrollToPosition(25);
        list(news);
        settle();
        assertEquals(26, adapter.getData().size());
        click(list.getChildAt(0));
        Intent item = nextStarted();
        assertEquals("详情", item.getStringExtra("KEY_TITLE"));
        assertEquals(backend.data.news.get(25).getLinkUrl(), item.getStringExtra("KEY_LOAD_URL"));
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() throws InterruptedException {
        View news = openNews();
        Backend.News latest = new Backend.News();
        latest.type = 10;
        latest.setTitle("最新通知");
        // The backend compares createTime as text, which in this format orders by time. So this
        // entry sorts ahead of the seeded ones even though it is added at the end.
        latest.setCreateTime("2026-12-12 09:00");
        backend.data.news.add(latest);
        pullToRefresh(news);
        assertEquals("最新通知", text(list(news).getChildAt(0), R.id.vTvTitle));
    }

    @Test
    public void noNewsShowsTheEmptyView() throws InterruptedException {
        backend.data.news.clear();
        RecyclerView list = list(openNews());
        // With no items, the list's only child is the empty view's TextView.
        assertEquals(1, list.getChildCount());
        assertEquals("暂无数据", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
