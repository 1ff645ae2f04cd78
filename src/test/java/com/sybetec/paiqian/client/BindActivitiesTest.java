package com.sybetec.paiqian.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sybetec.paiqian.client.ui.BindMobileActivity;
import com.sybetec.paiqian.client.ui.BindPersonnelActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BindActivitiesTest extends AppTestBase {

    @Test
    public void bindPersonnelPreviewsConfirmsAndMineShowsTheRecord() throws InterruptedException {
        View mine = openMine(openMain());
        click(mine.findViewById(R.id.vLytToBind));
        BindPersonnelActivity bind = (BindPersonnelActivity) startNext(BindPersonnelActivity.class);
        click(bind, R.id.vBtnBindPreview);
        assertEquals("请输入身份证号码", toast());
        // With an ID entered, the preview's result is shown in a confirm AlertDialog instead of a
        // toast.
        type(bind, R.id.vEtIdCard, "110101199001011234");
        click(bind, R.id.vBtnBindPreview);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("姓名：张三\n单位：第一人民医院", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The preview alone leaves the user record unbound; only the positive button binds it.
        assertEquals(null, backend.data.users.get(0).personnelId);
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("认证成功", toast());
        assertTrue(bind.isFinishing());
        assertEquals(View.GONE, mine.findViewById(R.id.vLytToBind).getVisibility());
        assertEquals("第一人民医院", text(mine, R.id.vTvCompany));
    }

    @Test
    public void bindMobileChecksFieldsInOrderThenBindsAndMineReloads() throws InterruptedException {
        String newMobile = "13900000003";
        View mine = openMine(openMain());
        click(mine.findViewById(R.id.vLytMobile));
        BindMobileActivity bind = (BindMobileActivity) startNext(BindMobileActivity.class);
        // clickConfirm is called directly with a null view; each call toasts the first empty
        // field, in the order mobile, password, code.
        bind.clickConfirm(null);
        assertEquals("请输入手机号", toast());
        type(bind, R.id.vEtMobile, newMobile);
        bind.clickConfirm(null);
        assertEquals("请输入密码", toast());
        type(bind, R.id.vEtPassword, PASSWORD);
        bind.clickConfirm(null);
        assertEquals("请输入手机验证码", toast());
        // Asking for a code starts a countdown on the button, which shows 120秒 and is disabled
        // while it runs.
        click(bind, R.id.vTvGetCode);
        assertEquals("120秒", text(bind, R.id.vTvGetCode));
        assertFalse(bind.findViewById(R.id.vTvGetCode).isEnabled());
        // backend.codes keeps a two-element array for each mobile; index 1 holds the code typed
        // below.
        assertEquals("30", backend.codes.get(newMobile)[0]);
        type(bind, R.id.vEtMobileCode, backend.codes.get(newMobile)[1]);
        bind.clickConfirm(null);
        // This extra settle is needed because clickConfirm bypasses click(), so the bind request's
        // callbacks must be run here.
        settle();
        assertEquals("处理成功", toast());
        assertTrue(bind.isFinishing());
        assertEquals(newMobile, text(mine, R.id.vTvMobile));
    }
}
