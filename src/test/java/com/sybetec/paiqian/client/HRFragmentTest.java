/*
 * Checks the HR tab of the main screen: the user header, the unread-message marker, the two-column
 * service grid and where each tap leads, and that the marker hides once a refresh finds no unread
 * notices.
 */
package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sybetec.paiqian.client.ui.MainActivity;
import com.sybetec.paiqian.client.ui.MessageCenterActivity;
import com.sybetec.paiqian.client.ui.WebActivity;
import com.sybetec.paiqian.client.ui.fragment.HRFragment;

import org.junit.Test;

public class HRFragmentTest extends AppTestBase {

    @Test
    public void showsUserUnreadMarkerAndServices() throws InterruptedException {
        // Sets the seed user's personnelId before main opens, so the header loads the bound
        // details.
        backend.data.users.get(0).personnelId = 101L;
        MainActivity main = openMain();
        View hr = tab(main, HRFragment.class);
        assertEquals("张三 男 保洁员", text(hr, R.id.vTxUserName));
        assertEquals("所属单位：第一人民医院", text(hr, R.id.vTxCompany));
        assertEquals(View.VISIBLE, hr.findViewById(R.id.vMessageTip).getVisibility());
        RecyclerView services = list(hr);
        assertEquals(2, ((GridLayoutManager) services.getLayoutManager()).getSpanCount());
        // Three service rows are laid out by list(); the second is tapped below.
        assertEquals(3, services.getChildCount());
        assertEquals("请假申请", text(services.getChildAt(1), R.id.vTvServiceName));
        click(services.getChildAt(1));
        // A service tap starts a screen that carries the service's name and link as KEY_TITLE and
        // KEY_LOAD_URL.
        Intent service = nextStarted();
        assertEquals("请假申请", service.getStringExtra("KEY_TITLE"));
        assertEquals(backend.data.services.get(1).getLinkUrl(), service.getStringExtra("KEY_LOAD_URL"));
        click(hr.findViewById(R.id.vIvEditInfo));
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(hr.findViewById(R.id.vIvMessage));
        assertEquals(MessageCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unreadMarkerHidesAtZeroOnRefresh() throws InterruptedException {
        View hr = tab(openMain(), HRFragment.class);
        // Marks every notice read on the backend only; the marker changes after the refresh reads
        // the count again.
        backend.data.notifies.forEach(notify -> notify.read = true);
        pullToRefresh(hr);
        assertEquals(View.GONE, hr.findViewById(R.id.vMessageTip).getVisibility());
    }
}
