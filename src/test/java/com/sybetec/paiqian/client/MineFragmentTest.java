/*
 * Checks the Mine tab of the main screen for an unbound and a bound account, and the screens its
 * rows open. With no personnel record, the bind row shows and the record rows are hidden. Setting
 * the seeded user's personnelId before the tab opens makes user/info return that record's fields
 * instead. The last test checks that logging out drops the stored token, opens login and finishes
 * the main screen.
 */
package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.sybetec.paiqian.client.ui.BindMobileActivity;
import com.sybetec.paiqian.client.ui.BindPersonnelActivity;
import com.sybetec.paiqian.client.ui.LoginActivity;
import com.sybetec.paiqian.client.ui.MainActivity;
import com.sybetec.paiqian.client.util.UserManager;

import org.junit.Test;

public class MineFragmentTest extends AppTestBase {

    /**
     * Reads the visibility of the view's parent, the row that holds it, so the assertion sees a
     * row hidden as a whole.
     */
    private static int rowVisibility(View mine, int id) {
        return ((View) mine.findViewById(id).getParent()).getVisibility();
    }

    /**
     * Compares the class name of the next started intent's component with the given screen. If
     * nothing was started, getComponent fails on null.
     */
    private void assertOpens(View view, Class<?> screen) throws InterruptedException {
        click(view);
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unboundShowsTheBindRowAndTheLinksOpen() throws InterruptedException {
        View mine = openMine(openMain());
        // Unbound, user/info sends the account's own name, which the test expects to equal the
        // mobile.
        assertEquals(MOBILE, text(mine, R.id.vTxUserName));
        assertEquals(MOBILE, text(mine, R.id.vTvMobile));
        assertEquals("1.0.0", text(mine, R.id.vTvVersionName));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.vLytToBind).getVisibility());
        for (int id : new int[]{R.id.vTvGangWei, R.id.vTvCompany, R.id.vTvHetongStart, R.id.vTvAddress, R.id.vTvWorkStatus}) {
            assertEquals(View.GONE, rowVisibility(mine, id));
        }
        click(mine.findViewById(R.id.vShowPrivacy));
        Intent privacy = nextStarted();
        assertEquals("隐私政策", privacy.getStringExtra("KEY_TITLE"));
        assertTrue(privacy.getStringExtra("KEY_LOAD_URL").endsWith("code=PRIVACY"));
        click(mine.findViewById(R.id.vShowService));
        assertTrue(nextStarted().getStringExtra("KEY_LOAD_URL").endsWith("code=SERVICE"));
        assertOpens(mine.findViewById(R.id.vLytToBind), BindPersonnelActivity.class);
        assertOpens(mine.findViewById(R.id.vLytMobile), BindMobileActivity.class);
    }

    @Test
    public void boundShowsTheRecordRows() throws InterruptedException {
        // Links the first seeded user to personnel record 102, so user/info merges that record's
        // fields when the tab loads.
        backend.data.users.get(0).personnelId = 102L;
        View mine = openMine(openMain());
        assertEquals(View.GONE, mine.findViewById(R.id.vLytToBind).getVisibility());
        assertEquals(View.VISIBLE, rowVisibility(mine, R.id.vTvGangWei));
        assertEquals("李四", text(mine, R.id.vTxUserName));
        assertEquals("文员", text(mine, R.id.vTvGangWei));
        assertEquals("第二中学", text(mine, R.id.vTvCompany));
        assertEquals("2024-03-01", text(mine, R.id.vTvHetongStart));
        assertEquals("北京市西城区二号", text(mine, R.id.vTvAddress));
        assertEquals("离职", text(mine, R.id.vTvWorkStatus));
    }

    @Test
    public void logoutClearsTheTokenAndOpensLogin() throws InterruptedException {
        MainActivity main = openMain();
        View mine = openMine(main);
        assertOpens(mine.findViewById(R.id.vTvLogout), LoginActivity.class);
        assertNull(UserManager.getInstance().getToken());
        assertTrue(main.isFinishing());
    }
}
