/*
 * Splash screen that waits two seconds, then routes by the stored login token. With no token it
 * opens login; otherwise it calls the banner list endpoint only as a token check. A successful
 * response opens the main screen, while any failed response or network error opens login, with a
 * toast when the response code is 110. The screen finishes itself on every path.
 */
package com.sybetec.paiqian.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import anet.channel.util.StringUtils;

import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.bean.NewsVo;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.net.NetResponse;
import com.sybetec.paiqian.client.util.ToastUtil;
import com.sybetec.paiqian.client.util.UserManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LogoActivity extends BaseActivity {
    /**
     * Main-looper handler that holds the delayed routing task so onDestroy can cancel it.
     */
    private Handler mainHandler=new Handler(Looper.getMainLooper());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断 Token有效性
                String token=UserManager.getInstance().getToken();
                if(StringUtils.isNotBlank(token)){
                    NetManager.getInstance().bannerList()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<NetResponse<List<NewsVo>>>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(NetResponse<List<NewsVo>> listNetResponse) {
                                    if(listNetResponse.isSuccess()){
                                        MainActivity.launch(LogoActivity.this);
                                    }else {
                                        // Only code 110 adds the toast; every other failure code
                                        // opens login without a message.
                                        if(listNetResponse.code==110){//登录态失效
                                            ToastUtil.showErrorToast("登录状态失效，请重新登录");
                                        }
                                        LoginActivity.launch(LogoActivity.this);
                                    }
                                    finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LoginActivity.launch(LogoActivity.this);
                                    LogoActivity.this.finish();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }else {
                    LoginActivity.launch(LogoActivity.this);
                    LogoActivity.this.finish();
                }
            }
        },2000);
    }

    /**
     * Empty so a NoLoginEvent does not also open login; this screen does its own routing.
     */
    @Override
    public void handleNoLoginEvent() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed task if the screen closes within the two seconds, so it cannot
        // launch another screen afterwards.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
