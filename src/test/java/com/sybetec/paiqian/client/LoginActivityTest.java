/*
 * Tests the login screen, which opens with an agreement dialog: agreeing ticks the checkbox,
 * cancelling closes the screen, and the dialog's links open the terms and privacy pages. While the
 * box is unticked, login is refused before any request; a correct password stores the token, opens
 * main and sends the push device token to the backend, and a wrong one shows the server's reason.
 * The screen also doesn't react to the no-login event.
 */
package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.sybetec.paiqian.client.event.NoLoginEvent;
import com.sybetec.paiqian.client.ui.LoginActivity;
import com.sybetec.paiqian.client.ui.MainActivity;
import com.sybetec.paiqian.client.ui.WebActivity;
import com.sybetec.paiqian.client.util.PushManager;
import com.sybetec.paiqian.client.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login;
    private Dialog agreeDialog;

    private void open() throws InterruptedException {
        login = start(LoginActivity.class);
        // Starting the screen shows the agreement dialog at once; it is kept for the clicks that
        // follow.
        agreeDialog = ShadowDialog.getLatestDialog();
        assertTrue(agreeDialog.isShowing());
    }

    private void login(String password) throws InterruptedException {
        // Agrees first, since a login with the box unticked sends nothing.
        click(agreeDialog.findViewById(R.id.vAgree));
        type(login, R.id.vEtMobile, MOBILE);
        type(login, R.id.vEtPassword, password);
        click(login, R.id.vBtnLogin);
    }

    @Test
    public void agreeTicksTheBoxAndCloses() throws InterruptedException {
        open();
        click(agreeDialog.findViewById(R.id.vAgree));
        assertTrue(((CheckBox) login.findViewById(R.id.vRbAgree)).isChecked());
        assertFalse(agreeDialog.isShowing());
    }

    @Test
    public void cancelClosesLogin() throws InterruptedException {
        open();
        click(agreeDialog.findViewById(R.id.vCancel));
        assertTrue(login.isFinishing());
    }

    @Test
    public void linksOpenTermsAndPrivacy() throws InterruptedException {
        open();
        click(agreeDialog.findViewById(R.id.vShowService));
        Intent service = nextStarted();
        assertEquals(WebActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("服务条款", service.getStringExtra("KEY_TITLE"));
        // Both links start WebActivity, told apart by title and by the code parameter at the end
        // of the URL.
        assertTrue(service.getStringExtra("KEY_LOAD_URL").endsWith("code=SERVICE"));
        click(agreeDialog.findViewById(R.id.vShowPrivacy));
        Intent privacy = nextStarted();
        assertEquals("隐私政策", privacy.getStringExtra("KEY_TITLE"));
        assertTrue(privacy.getStringExtra("KEY_LOAD_URL").endsWith("code=PRIVACY"));
    }

    @Test
    public void untickedAgreementSendsNothing() throws InterruptedException {
        open();
        type(login, R.id.vEtMobile, MOBILE);
        type(login, R.id.vEtPassword, PASSWORD);
        click(login, R.id.vBtnLogin);
        assertEquals("请先同意《服务条款》和《隐私政策》", toast());
        // Nothing was started and no token was stored: the agreement check comes before any
        // request.
        assertNull(nextStarted());
        assertNull(UserManager.getInstance().getToken());
    }

    @Test
    public void loginStoresTokenOpensMainAndReportsDevice() throws InterruptedException {
        open();
        login(PASSWORD);
        assertEquals("登录成功", toast());
        assertNotNull(UserManager.getInstance().getToken());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The login request carries the push device token, which the backend stores on the seed
        // user.
        assertEquals(PushManager.getInstance().getPushDeviceToken(), backend.data.users.get(0).deviceToken);
    }

    @Test
    public void refusedLoginToastsTheReason() throws InterruptedException {
        open();
        login("wrong");
        assertEquals("手机号或密码错误", toast());
        assertNull(UserManager.getInstance().getToken());
        // A refused login keeps the screen open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginScreenIgnoresNoLoginEvent() throws InterruptedException {
        open();
        EventBus.getDefault().post(new NoLoginEvent());
        // Posting the event on the login screen starts no further screen.
        assertNull(nextStarted());
    }
}
