package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sybetec.paiqian.client.bean.NewsVo;
import com.sybetec.paiqian.client.bean.ServiceVo;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.ui.adapter.BannerHolder;
import com.sybetec.paiqian.client.ui.adapter.NewsAdapter;
import com.sybetec.paiqian.client.ui.adapter.ServiceBannerHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class AdapterTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bannerPageShowsTheNewsTitle() {
        signIn();
        NewsVo banner = NetManager.getInstance().bannerList().blockingFirst().data.get(0);
        assertEquals(banner.getTitle(), text(new BannerHolder().createView(app, 0, banner), R.id.vTvBannerTitle));
    }

    @Test
    public void serviceBannerLaysOutAFourByTwoGridAndReportsTaps() throws InterruptedException {
        // Appends copies of the first five services, so the list holds at least ten and one page
        // can be filled with eight.
        for (int i = 0; i < 5; i++) {
            backend.data.services.add(backend.data.services.get(i));
        }
        signIn();
        List<ServiceVo> services = NetManager.getInstance().serviceList().blockingFirst().data;
        ServiceVo[] tapped = new ServiceVo[1];
        ServiceBannerHolder holder = new ServiceBannerHolder();
        // A one-element array lets the lambda record which service was tapped.
        holder.setOnServiceClickListener(service -> tapped[0] = service);
        ConstraintLayout page = (ConstraintLayout) holder.createView(app, 0, services);
        assertEquals(8, page.getChildCount());
        View sixth = page.getChildAt(5);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) sixth.getLayoutParams();
        // The sixth child (index 5) of a four-column, two-row page is in row 1 and column 1: its
        // vertical bias is 1/(2-1) = 1 and its horizontal bias is 1/(4-1) = 1/3.
        assertEquals(1f, params.verticalBias, 0);
        assertEquals(1f / 3, params.horizontalBias, 1e-6);
        assertEquals(services.get(5).getName(), text(sixth, R.id.vTvServiceName));
        click(sixth);
        assertEquals(services.get(5), tapped[0]);
    }

    @Test
    public void newsRowShowsTitleSummaryAndTime() {
        signIn();
        NewsVo top = NetManager.getInstance().newsListTop().blockingFirst().data.get(0);
        RecyclerView recyclerView = new RecyclerView(app);
        // list() looks the list up by this id; since findViewById also matches the view itself,
        // list(recyclerView) returns it laid out.
        recyclerView.setId(R.id.vRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(app));
        NewsAdapter adapter = new NewsAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setNewData(java.util.Collections.singletonList(top));
        // list() measures and lays out the view, so the first row exists as a child before its
        // texts are read.
        View row = list(recyclerView).getChildAt(0);
        assertEquals(top.getTitle(), text(row, R.id.vTvTitle));
        assertEquals(top.getSimpleContent(), text(row, R.id.vTvContent));
        assertEquals(top.getCreateTime(), text(row, R.id.vTvTime));
    }
}
