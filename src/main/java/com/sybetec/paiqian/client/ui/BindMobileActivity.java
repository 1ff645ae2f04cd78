/*
 * Screen for binding a mobile number: the user enters the mobile, a password and an SMS code,
 * requests the code through the get-code label, then submits all three. Requesting a code starts a
 * countdown on a main-thread handler that disables the label. The countdown ends on its last tick,
 * when the server rejects the code request, or when the activity is destroyed; stopCountDown
 * clears every pending handler callback to do so. A successful bind closes the screen and posts
 * PersonnelUpdateEvent.
 */
package com.sybetec.paiqian.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.event.PersonnelUpdateEvent;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.net.NetResponse;
import com.sybetec.paiqian.client.net.request.BindMobileVo;
import com.sybetec.paiqian.client.net.request.SendCodeVo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class BindMobileActivity extends BaseActivity {
    private EditText vEtMobile;
    private EditText vEtPassword;
    private EditText vEtMobileCode;
    private TextView vTvGetCode;
    /**
     * Bound to the main looper so countdown ticks run on the UI thread and may update the label
     * directly.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, BindMobileActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);

        vEtMobile = findViewById(R.id.vEtMobile);
        vEtPassword = findViewById(R.id.vEtPassword);
        vEtMobileCode = findViewById(R.id.vEtMobileCode);
        vTvGetCode = findViewById(R.id.vTvGetCode);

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
                SendCodeVo sendCodeVo = SendCodeVo.createBindMobile(mobile);
                // The countdown starts before the request is sent, so the label is disabled at
                // once and further taps do nothing while the first request is in flight.
                startCountDown();
                NetManager.getInstance().authSendCode(sendCodeVo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetObserver<Boolean>() {
                            @Override
                            protected void onSuccess(Boolean data) {
                                showMessageTip("获取成功");
                            }

                            @Override
                            protected void onFailed(NetResponse<Boolean> dNetResponse) {
                                super.onFailed(dNetResponse);
                                // A rejected response re-enables the label so the user can retry
                                // without waiting out the countdown.
                                stopCountDown();
                            }
                        });
            }
        });
    }

    public void clickConfirm(View view) {
        String mobile = vEtMobile.getText().toString();
        String password = vEtPassword.getText().toString();
        String mobileCode = vEtMobileCode.getText().toString();

        // Checks run in field order and stop at the first empty field, so each tap shows at most
        // one tip.
        if (TextUtils.isEmpty(mobile)) {
            showErrorTip("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showErrorTip("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(mobileCode)) {
            showErrorTip("请输入手机验证码");
            return;
        }
        BindMobileVo bindMobileVo = new BindMobileVo();
        bindMobileVo.setMobile(mobile);
        bindMobileVo.setPassword(password);
        bindMobileVo.setMobileCode(mobileCode);

        NetManager.getInstance().authBindMobile(bindMobileVo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean data) {
                        showMessageTip("处理成功");
                        finish();
                        // finish only schedules the teardown, so this line still runs and
                        // subscribers are told about the change.
                        EventBus.getDefault().post(new PersonnelUpdateEvent());
                    }

                });
    }

    private void startCountDown() {
        vTvGetCode.setEnabled(false);
        mainHandler.post(new Runnable() {
            // Each Runnable keeps its own counter, so every startCountDown begins again at 120.
            private int remain=120;
            @Override
            public void run() {
                vTvGetCode.setText(String.format("%s秒",remain));
                // Trace: the first run shows 120秒 and leaves 119, and later runs follow one second
                // apart. The 120th run, about 119 seconds after the start, shows 1秒, takes remain
                // to 0 and calls stopCountDown, which replaces the text at once.
                if(--remain==0){//这次是最后一次了
                    stopCountDown();
                }else{
                    mainHandler.postDelayed(this,1000);
                }
            }
        });
    }

    private void stopCountDown() {
        vTvGetCode.setEnabled(true);
        vTvGetCode.setText("获取验证码");
        // A null token removes every pending callback on this handler, which cancels the next
        // scheduled tick.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a pending tick could fire after destruction and touch the label of a
        // finished screen.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
