/*
 * Login screen: it collects the mobile and password, requires the terms checkbox, and sends the
 * credentials together with the push device token. On success it stores the returned token, opens
 * the main screen and reports the device token in the background. On its first resume it shows an
 * agreement dialog: cancel closes the screen, and agree ticks the checkbox. Links from the dialog
 * or the screen open the service or privacy pages in WebActivity, and a RegisterSuccess event
 * prefills the fields after registration.
 */
package com.sybetec.paiqian.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.event.RegisterSuccess;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.net.request.BindDeviceTokenVo;
import com.sybetec.paiqian.client.net.request.LoginRequest;
import com.sybetec.paiqian.client.ui.dialog.AgreeDialog;
import com.sybetec.paiqian.client.util.PushManager;
import com.sybetec.paiqian.client.util.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    private EditText vEtMobile;
    private EditText mVEtPassword;
    private Button mVBtnLogin;
    private TextView mVFindPasswrod;
    private TextView mVRegister;
    private AgreeDialog agreeDialog;
    private CheckBox vRbAgree;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        vEtMobile = findViewById(R.id.vEtMobile);
        mVEtPassword = findViewById(R.id.vEtPassword);
        mVBtnLogin = findViewById(R.id.vBtnLogin);
        mVFindPasswrod = findViewById(R.id.vFindPasswrod);
        mVRegister = findViewById(R.id.vRegister);
        vRbAgree = findViewById(R.id.vRbAgree);
    }

    /**
     * Left empty so a NoLoginEvent received while this screen is resumed does not open another
     * login screen on top of it.
     */
    @Override
    public void handleNoLoginEvent() {
    }

    public void clickFindPassword(View view) {
        RegisterActivity.launchForFindPassword(this);
    }

    /**
     * Receives events through the EventBus registration made in BaseActivity.onCreate, on the main
     * thread because it sets EditText text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccess(RegisterSuccess registerSuccess) {
        vEtMobile.setText(registerSuccess.mobile);
        mVEtPassword.setText(registerSuccess.password);
    }

    public void clickLogin(View view) {
        String mobile = vEtMobile.getText().toString();
        String password = mVEtPassword.getText().toString();
        // Only the agreement checkbox is checked before the request is built.
        if (!vRbAgree.isChecked()) {
            showErrorTip("请先同意《服务条款》和《隐私政策》");
            return;
        }
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setMobile(mobile);
        loginRequest.setDeviceToken(PushManager.getInstance().getPushDeviceToken());
        loginRequest.setPassword(password);
        NetManager.getInstance().authLogin(loginRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        showMessageTip("登录成功");
                        // The token is stored before MainActivity is launched and before the
                        // device-binding call below is made.
                        UserManager.getInstance().setToken(data);
                        MainActivity.launch(LoginActivity.this);
                        LoginActivity.this.finish();
                        //上报deviceToken
                        BindDeviceTokenVo bindDeviceTokenVo=new BindDeviceTokenVo();
                        bindDeviceTokenVo.setDeviceToken(PushManager.getInstance().getPushDeviceToken());
                        // subscribe() with no observer ignores the result, and with no observeOn
                        // nothing returns to the UI thread.
                        NetManager.getInstance().userBindDevice(bindDeviceTokenVo)
                                .subscribeOn(Schedulers.io())
                                .subscribe();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The null check shows the dialog only on the first resume of this instance; later
        // resumes, such as returning from WebActivity, skip it.
        if (agreeDialog == null) {
            agreeDialog = new AgreeDialog(this);
            agreeDialog.show();
            agreeDialog.setOnOperateListener(new AgreeDialog.OnOperateListener() {
                @Override
                public void onCancel() {
                    // Declining the agreement closes the login screen.
                    finish();
                }

                @Override
                public void onAgree() {
                    agreeDialog.dismiss();
                    vRbAgree.setChecked(true);
                }

                @Override
                public void onService() {
                    // Passes null because the link handlers do not use their View argument.
                    clickPublicService(null);
                }

                @Override
                public void onPrivacy() {
                    clickPublicPrivacy(null);
                }
            });
        }
    }

    public void clickRegister(View view) {
        RegisterActivity.launchForRegister(this);
    }


    public void clickPublicService(View view) {
        // %S upper-cases its argument, so the code in the query string becomes SERVICE; the
        // privacy link below does the same and produces PRIVACY.
        WebActivity.launch(this, String.format("https://client.example/public?code=%S","service"),"服务条款");
    }

    public void clickPublicPrivacy(View view) {
        WebActivity.launch(this, String.format("https://client.example/public?code=%S","privacy"),"隐私政策");
    }
}
