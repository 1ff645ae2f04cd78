/*
 * Serves both account registration and password reset, chosen by the int extra "key": 1 means
 * registration, and any other value means reset, with 1 as the default when the extra is absent.
 * The get-code button requests an SMS code and starts a countdown on a main-looper handler, and a
 * failed request stops it again. clickRegister checks the form and calls authRegister in either
 * mode. On success it posts RegisterSuccess with the entered mobile and password on EventBus and
 * closes.
 */
package com.sybetec.paiqian.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.event.RegisterSuccess;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.net.NetResponse;
import com.sybetec.paiqian.client.net.request.RegisterVo;
import com.sybetec.paiqian.client.net.request.SendCodeVo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity {
    private TextView vTvGetCode;
    private EditText vEtMobile;
    private EditText vEtPassword;
    private EditText vEtPassword2;
    private EditText vEtMobileCode;
    private Button vBtnLogin;
    /**
     * Bound to the main looper so the countdown runnable can update the view directly. It carries
     * only countdown posts, which lets removeCallbacksAndMessages(null) stop the countdown.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 1 selects registration texts and a registration SendCodeVo; any other value selects the
     * reset variants.
     */
    private int type = 1;
    private TextView titleTextView;

    public static void launchForRegister(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("key", 1);
        activity.startActivity(intent);
    }

    public static void launchForFindPassword(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("key", 2);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        vTvGetCode = findViewById(R.id.vTvGetCode);
        vEtMobile = findViewById(R.id.vEtMobile);
        vEtPassword = findViewById(R.id.vEtPassword);
        vEtPassword2 = findViewById(R.id.vEtPassword2);
        vEtMobileCode = findViewById(R.id.vEtMobileCode);
        vBtnLogin = findViewById(R.id.vBtnLogin);
        titleTextView = findViewById(R.id.titleTextView);

        if (getIntent() != null) {
            type = getIntent().getIntExtra("key", type);
        }

        if (type == 1) {
            vBtnLogin.setText("立即注册");
            titleTextView.setText("注册账号");
        } else {
            vBtnLogin.setText("立即重置密码");
            titleTextView.setText("重置密码");
        }

        findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = vEtMobile.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    showErrorTip("请输入手机号");
                    return;
                }
                SendCodeVo sendCodeVo;
                if (type == 1) {
                    sendCodeVo = SendCodeVo.createRegister(mobile);
                } else {
                    sendCodeVo = SendCodeVo.createResetPass(mobile);
                }
                // The countdown starts before the request, so the button is disabled at once and a
                // second tap cannot send again; onFailed undoes this.
                startCountDown();
                NetManager.getInstance()
                        .authSendCode(sendCodeVo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetObserver<Boolean>() {
                            @Override
                            protected void onSuccess(Boolean data) {
                                showMessageTip("获取成功");
                            }

                            @Override
                            protected void onFailed(NetResponse<Boolean> booleanNetResponse) {
                                // Keeps the base failure handling, then re-enables the button so
                                // the user can retry.
                                super.onFailed(booleanNetResponse);
                                stopCountDown();
                            }
                        });
            }
        });
    }

    /**
     * Restores the button and drops any pending countdown step, so a tick already queued cannot
     * overwrite the restored text.
     */
    private void stopCountDown() {
        vTvGetCode.setEnabled(true);
        vTvGetCode.setText("获取验证码");
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void startCountDown() {
        vTvGetCode.setEnabled(false);
        mainHandler.post(new Runnable() {
            // Each run shows remain and then decrements it. The text goes 120秒, 119秒 … 1秒, and
            // when remain reaches 0 the button is reset instead of showing 0, about 119 seconds
            // after the first tap.
            private int remain = 120;

            @Override
            public void run() {
                vTvGetCode.setText(String.format("%s秒", remain));
                remain--;
                if (remain == 0) {
                    stopCountDown();
                } else {
                    mainHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    public void clickRegister(View view) {
        String mobile = vEtMobile.getText().toString();
        String password = vEtPassword.getText().toString();
        String password2 = vEtPassword2.getText().toString();
        String mobileCode = vEtMobileCode.getText().toString();
        // Checks run in this order, so with every field empty the code tip comes first; the first
        // failing check shows its tip and stops.
        if (TextUtils.isEmpty(mobileCode)) {
            showErrorTip("请输入手机验证码");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            showErrorTip("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password2)) {
            showErrorTip("请输入密码");
            return;
        }
        if (!password.equals(password2)) {
            showErrorTip("两次输入的密码不一致");
            return;
        }
        RegisterVo registerVo = new RegisterVo();
        registerVo.setMobile(mobile);
        registerVo.setPassword(password);
        registerVo.setMobileCode(mobileCode);
        NetManager.getInstance()
                .authRegister(registerVo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean data) {
                        // mobile and password are the values read when the button was tapped,
                        // captured by this callback.
                        EventBus.getDefault().post(new RegisterSuccess(mobile, password));
                        showMessageTip(type == 1 ? "注册成功，请登录" : "重置成功，请登录");
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown posts so the runnable does not touch views of a destroyed
        // activity.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
