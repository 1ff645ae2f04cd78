/*
 * Drives the register and reset-password screens against the backend's codes and accounts; both
 * open from the login screen as RegisterActivity. open() starts the login screen, clicks vAgree on
 * the dialog it shows and follows one of its links. sendCode reads the sent code back from the
 * backend's codes map. The tests cover a new account, a changed password, the order of the form
 * checks, the code button's 120-second countdown, and the button's reset on a refused send.
 */
package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.sybetec.paiqian.client.ui.LoginActivity;
import com.sybetec.paiqian.client.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class RegisterActivityTest extends AppTestBase {

    /**
     * Not a seeded account, so send_code with type 10 is accepted for it.
     */
    private static final String NEW_MOBILE = "13900000002";

    /**
     * Kept so tests can check and use the login form after the register screen finishes.
     */
    private LoginActivity login;

    private Activity open(int link) throws InterruptedException {
        login = start(LoginActivity.class);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vAgree));
        click(login, link);
        return startNext(RegisterActivity.class);
    }

    private void submit(Activity register, String code, String mobile, String password, String password2)
            throws InterruptedException {
        type(register, R.id.vEtMobileCode, code);
        type(register, R.id.vEtMobile, mobile);
        type(register, R.id.vEtPassword, password);
        type(register, R.id.vEtPassword2, password2);
        click(register, R.id.vBtnLogin);
    }

    private String sendCode(Activity register, String mobile) throws InterruptedException {
        type(register, R.id.vEtMobile, mobile);
        click(register, R.id.vTvGetCode);
        // codes holds {type, code} for each mobile; index 1 is the code to type back.
        return backend.codes.get(mobile)[1];
    }

    @Test
    public void registerFillsTheLoginFormAndTheAccountLogsIn() throws InterruptedException {
        Activity register = open(R.id.vRegister);
        assertEquals("注册账号", text(register, R.id.titleTextView));
        String code = sendCode(register, NEW_MOBILE);
        assertEquals("10", backend.codes.get(NEW_MOBILE)[0]);
        submit(register, code, NEW_MOBILE, "secret", "secret");
        assertEquals("注册成功，请登录", toast());
        assertTrue(register.isFinishing());
        assertEquals(NEW_MOBILE, text(login, R.id.vEtMobile));
        assertEquals("secret", text(login, R.id.vEtPassword));
        click(login, R.id.vBtnLogin);
        assertEquals("登录成功", toast());
    }

    @Test
    public void resetPasswordChangesWhichPasswordLogsIn() throws InterruptedException {
        Activity reset = open(R.id.vFindPasswrod);
        assertEquals("重置密码", text(reset, R.id.titleTextView));
        assertEquals("立即重置密码", text(reset, R.id.vBtnLogin));
        String code = sendCode(reset, MOBILE);
        assertEquals("20", backend.codes.get(MOBILE)[0]);
        submit(reset, code, MOBILE, "newpass", "newpass");
        assertEquals("重置成功，请登录", toast());
        assertTrue(reset.isFinishing());
        type(login, R.id.vEtPassword, PASSWORD);
        click(login, R.id.vBtnLogin);
        // The old password no longer logs in after the reset.
        assertEquals("手机号或密码错误", toast());
        type(login, R.id.vEtPassword, "newpass");
        click(login, R.id.vBtnLogin);
        assertEquals("登录成功", toast());
    }

    @Test
    public void fieldsAreCheckedInOrderAndNothingIsSent() throws InterruptedException {
        Activity register = open(R.id.vRegister);
        submit(register, "", "", "", "");
        assertEquals("请输入手机验证码", toast());
        submit(register, "123456", "", "", "");
        assertEquals("请输入手机号", toast());
        // An empty second password gets the password prompt, not the mismatch message.
        submit(register, "123456", NEW_MOBILE, "a", "");
        assertEquals("请输入密码", toast());
        submit(register, "123456", NEW_MOBILE, "a", "b");
        assertEquals("两次输入的密码不一致", toast());
        assertFalse(register.isFinishing());
        // Still only the seeded account, since none of these submits reached register.
        assertEquals(1, backend.data.users.size());
    }

    @Test
    public void countdownRunsAndResets() throws InterruptedException {
        Activity register = open(R.id.vRegister);
        click(register, R.id.vTvGetCode);
        assertEquals("请输入手机号", toast());
        TextView getCode = register.findViewById(R.id.vTvGetCode);
        sendCode(register, NEW_MOBILE);
        assertEquals("120秒", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // 120 seconds less 1 second leaves 119.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("119秒", getCode.getText().toString());
        // At 101 seconds in, 19 remain, so the button is still disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertFalse(getCode.isEnabled());
        // At 131 seconds in, the 120-second countdown is over, so the button's text and enabled
        // state are restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void refusedCodeRestoresTheButton() throws InterruptedException {
        Activity register = open(R.id.vRegister);
        // MOBILE is already registered, so send_code with type 10 is refused.
        type(register, R.id.vEtMobile, MOBILE);
        click(register, R.id.vTvGetCode);
        assertEquals("该手机号已注册", toast());
        TextView getCode = register.findViewById(R.id.vTvGetCode);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }
}
