/*
 * Shared base for the app's screens. It registers each activity with the default EventBus from
 * create to destroy, tracks whether the activity is resumed, and offers toast helpers plus one
 * reusable blocking loading dialog. Its inner NetObserver links RxJava network calls to that
 * dialog and those helpers: successful responses go to a subclass's onSuccess, and failures go to
 * an error toast. A NoLoginEvent opens the login screen only from the resumed activity, so screens
 * that must not redirect override handleNoLoginEvent.
 */
package com.sybetec.paiqian.client.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;
import com.sybetec.paiqian.client.event.NoLoginEvent;
import com.sybetec.paiqian.client.net.NetResponse;
import com.sybetec.paiqian.client.ui.dialog.LoadingDialog;
import com.sybetec.paiqian.client.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        // Registration here pairs with the unregister in onDestroy, so every subclass receives
        // events through onMessageEvent while it is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity window it
        // is attached to.
        dismissProgressDialog();
        super.onDestroy();
    }

    public void showErrorThrowable(Throwable e) {
        showErrorTip(e.getMessage());
        //上传bugly
        CrashReport.postCatchedException(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NoLoginEvent noLoginEvent) {
        handleNoLoginEvent();
    }

    public void handleNoLoginEvent() {
        // Only the foreground activity reacts, so one event does not launch a login screen from
        // every activity on the back stack.
        if (isResume) {
            LoginActivity.launch(this);
        }
    }

    public void showErrorTip(String msg) {
        ToastUtil.showErrorToast(msg);
    }

    public void showErrorResponse(NetResponse<?> netResponse) {
        showErrorTip(netResponse.msg);
    }

    public void showMessageTip(String msg) {
        ToastUtil.showToast(msg);
    }

    public void showProgressDialog(String msg) {
        // The dialog is created once on first use and reused; later calls only change its text and
        // show it again if it is hidden.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg != null ? msg : "请求中...");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public abstract class NetObserver<D> implements Observer<NetResponse<D>> {
        @Override
        public void onSubscribe(Disposable d) {
            // An empty string is not null, so the dialog shows an empty message rather than the
            // default text.
            showProgressDialog("");
        }

        @Override
        public void onNext(NetResponse<D> dNetResponse) {
            // The loading dialog stays up here; it is dismissed in onComplete or onError.
            if (dNetResponse.isSuccess()) {
                onSuccess(dNetResponse.data);
            } else {
                onFailed(dNetResponse);
            }
        }

        protected void onFailed(NetResponse<D> dNetResponse) {
            showErrorResponse(dNetResponse);
        }

        protected abstract void onSuccess(D data);

        @Override
        public void onError(Throwable e) {
            dismissProgressDialog();
            showErrorThrowable(e);
        }

        @Override
        public void onComplete() {
            dismissProgressDialog();
        }
    }

    /**
     * Set true in onResume and false in onPause; read by handleNoLoginEvent.
     */
    boolean isResume = false;

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }
}
