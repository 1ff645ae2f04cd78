/*
 * Two-step identity binding screen. The entered ID card number is first sent to a preview
 * endpoint, and the result (name and company) is shown in a confirmation dialog; only the dialog's
 * positive button sends the actual bind request. Both requests go through NetObserver, so each
 * shows the loading dialog and reports rejected responses as an error toast. On success the screen
 * posts BindSuccessEvent and closes itself.
 */
package com.sybetec.paiqian.client.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.bean.BindPersonnelPreviewVo;
import com.sybetec.paiqian.client.event.BindSuccessEvent;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.net.request.BindPersonnelRequestVo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class BindPersonnelActivity extends BaseActivity {

    private EditText vEtIdCard;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, BindPersonnelActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_personnel);
        vEtIdCard = findViewById(R.id.vEtIdCard);

        findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.vBtnBindPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewBind();
            }
        });
    }

    private void previewBind() {
        String idCard = vEtIdCard.getText().toString();
        // An empty field stops here with a tip and sends no request; whitespace-only input passes,
        // since TextUtils.isEmpty checks only for null and zero length.
        if (TextUtils.isEmpty(idCard)) {
            this.showErrorTip("请输入身份证号码");
            return;
        }
        BindPersonnelRequestVo requestVo = new BindPersonnelRequestVo();
        requestVo.setIdCard(idCard);

        NetManager.getInstance()
                .bindPersonnelPreview(requestVo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BindPersonnelPreviewVo>() {
                    @Override
                    protected void onSuccess(BindPersonnelPreviewVo data) {
                        showPreviewDialog(data);
                    }
                });
    }

    private void showPreviewDialog(BindPersonnelPreviewVo data) {
        // Name and company go on separate lines of the dialog message.
        String msg = String.format("姓名：%s\n单位：%s", data.getName(), data.getCompanyName());
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setTitle("请确认认证信息")
                .setPositiveButton("确定认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button below only dismisses, leaving the screen open so the
                        // number can be edited and previewed again.
                        dialog.dismiss();
                        confirmBind();
                    }
                })
                .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();


    }

    private void confirmBind() {
        // The field is read again rather than reused from the preview, so the request carries
        // whatever the field holds when the user confirms, and the empty check is repeated for
        // that value.
        String idCard = vEtIdCard.getText().toString();
        if (TextUtils.isEmpty(idCard)) {
            this.showErrorTip("请输入身份证号码");
            return;
        }
        BindPersonnelRequestVo requestVo = new BindPersonnelRequestVo();
        requestVo.setIdCard(idCard);

        NetManager.getInstance()
                .bindPersonnel(requestVo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<Void>() {
                    @Override
                    protected void onSuccess(Void data) {
                        showMessageTip("认证成功");
                        // Notifies subscribers of the new binding; the screen then closes.
                        EventBus.getDefault().post(new BindSuccessEvent());
                        BindPersonnelActivity.this.finish();
                    }
                });
    }
}
