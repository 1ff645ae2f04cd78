/*
 * Base for fragments that load data over the network. It owns one lazily created LoadingDialog,
 * shows errors as toasts, and passes thrown errors to the crash reporting library. Its two
 * observer bases split each NetResponse into success and failure. LoadingObserver opens the
 * progress dialog on subscribe and closes it on error or completion, while SilentObserver does the
 * same dispatch with no dialog. Subclasses must set rootView in onCreateView before calling
 * findViewById.
 */
package com.sybetec.paiqian.client.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.bugly.crashreport.CrashReport;
import com.sybetec.paiqian.client.net.NetResponse;
import com.sybetec.paiqian.client.ui.dialog.LoadingDialog;
import com.sybetec.paiqian.client.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BaseFragment extends Fragment {

    protected View rootView;

    private LoadingDialog progressDialog;

    public boolean onBackPressed() {
        return false;
    }

    protected <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void showProgressDialog(String txt) {
        // One dialog is created on first use and then reused; the message is updated on every call
        // and show is skipped when the dialog is already visible, so repeated calls do not stack
        // dialogs.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // A null text falls back to a default waiting message.
        progressDialog.setMessage(txt == null ? "请求中..." : txt);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    public void showErrorThrowable(Throwable throwable) {
        showErrorTip(throwable.getMessage());
        // The exception's message is shown to the user first, and the exception is then handed to
        // the crash reporting library as a caught error.
        CrashReport.postCatchedException(throwable);
    }

    public void showErrorTip(String text) {
        ToastUtil.showErrorToast(text);
    }

    public void showErrorResponse(NetResponse<?> data) {
        showErrorTip(data.msg);
    }

    public void showMessageTip(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * Declared as a non-static inner class, so its callbacks can reach this fragment's dialog and
     * toast helpers; subclasses may override onFailed to replace the default error toast.
     */
    public abstract class LoadingObserver<D> implements Observer<NetResponse<D>> {

        @Override
        public void onSubscribe(Disposable d) {
            showProgressDialog("");
        }

        @Override
        public void onNext(NetResponse<D> dNetResponse) {
            if (dNetResponse.isSuccess()) {
                onSuccess(dNetResponse.data);
            } else {
                onFailed(dNetResponse);
            }
        }

        protected void onFailed(NetResponse<D> dNetResponse) {
            showErrorResponse(dNetResponse);
        }

        @Override
        public void onError(Throwable e) {
            dismissProgressDialog();
            showErrorThrowable(e);
        }

        @Override
        public void onComplete() {
            dismissProgressDialog();
        }

        protected abstract void onSuccess(D data);
    }

    public abstract class SilentObserver<D> implements Observer<NetResponse<D>> {

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(NetResponse<D> dNetResponse) {
            if (dNetResponse.isSuccess()) {
                onSuccess(dNetResponse.data);
            } else {
                onFailed(dNetResponse);
            }
        }

        protected void onFailed(NetResponse<D> dNetResponse) {
            showErrorResponse(dNetResponse);
        }

        @Override
        public void onError(Throwable e) {
            showErrorThrowable(e);
        }

        @Override
        public void onComplete() {
        }

        protected abstract void onSuccess(D data);
    }
}
