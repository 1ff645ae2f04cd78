/*
 * Android application entry point: when the process starts, it stores itself in a static field,
 * points the network layer at the API host, and starts push. It then installs a global RxJava
 * error handler before starting Bugly crash reporting. The handler logs errors RxJava cannot
 * deliver to a subscriber and reports them to Bugly.
 */
package com.sybetec.paiqian.client;

import android.app.Application;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.util.PushManager;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public class ClientApplication extends Application {

    private static final String TAG = "ClientApplication";

    public final static String HOST = "https://api.example/";

    public final static String HOST_H5 = "https://h5.example/";
    public final static String HOST_H5_PUBLIC = HOST_H5 + "public?code=%S";

    private static ClientApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        NetManager.init(HOST);
        initPush();
        initCrash();
    }

    private void initPush() {
        PushManager.getInstance().init(this);
    }

    private void initCrash() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("RxJavaPlugins", "accept: ", throwable);
                CrashReport.postCatchedException(throwable);
            }
        });
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static ClientApplication getInstance() {
        return instance;
    }
}
