/*
 * Runs the main screen: a bottom radio bar whose checked button picks a fragment shown in the main
 * layout, plus a silent update check at creation. Each button's tag names a fragment class.
 * onCheckedChanged creates that fragment on first selection and afterwards only hides and shows
 * it, with preFragment tracking the visible one. Back presses go first to that fragment when it is
 * a WebFragment. The update check asks NetManager for the latest version and, when its code beats
 * the installed one, starts a version-checker download dialog, which onDestroy cancels.
 */
package com.sybetec.paiqian.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.sybetec.paiqian.client.ClientApplication;
import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.bean.AppVersion;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.net.NetResponse;
import com.sybetec.paiqian.client.ui.fragment.WebFragment;
import com.sybetec.paiqian.client.util.SystemUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    RadioGroup radioGroup = null;

    private Fragment preFragment = null;

    /**
     * Starting from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, since such a
     * context has no task for the new screen to join.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        radioGroup = findViewById(R.id.bottomBar);
        radioGroup.setOnCheckedChangeListener(this);
        // Called directly so the first tab's fragment is added at start-up, because setting the
        // listener does not fire it.
        onCheckedChanged(radioGroup, R.id.tabItem0);
        checkVersionSilent();
    }

    /**
     * The request runs on the io scheduler and results come back on the main thread, since the
     * callbacks touch dialogs. The progress dialog opens on subscribe and closes on completion or
     * error.
     */
    private void checkVersionSilent() {
        NetManager.getInstance()
                .getLastVersion(10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NetResponse<AppVersion>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog("");
                    }

                    @Override
                    public void onNext(NetResponse<AppVersion> appVersionNetResponse) {
                        if (appVersionNetResponse.isSuccess()) {
                            AppVersion data = appVersionNetResponse.data;
                            //判断URL是否存在
                            if (data == null || data.getDownloadUrl() == null) {
                                return;
                            }

                            // An update is offered only when the server code is strictly higher:
                            // server code 12 against installed 11 gives a dialog titled with 12,
                            // while equal codes do nothing.
                            if (data.getCode() > SystemUtil.getAppVersionCode(ClientApplication.getInstance())) {
                                //构建需要显示的数据
                                UIData uiData = UIData.create();
                                uiData.setContent(data.getRemark());
                                uiData.setDownloadUrl(data.getDownloadUrl());
                                uiData.setTitle(String.format("发现新版本:%d", data.getCode()));
                                DownloadBuilder builder = AllenVersionChecker.getInstance().downloadOnly(uiData)
                                        .setShowDownloadingDialog(true)
                                        .setShowDownloadFailDialog(true)
                                        .setForceRedownload(true);
                                
                                // For type 20 a force-update listener closes this activity when
                                // the checker reports that the update must be forced.
                                if (data.getType() == 20) {
                                    builder.setForceRedownload(true);
                                    builder.setForceUpdateListener(new ForceUpdateListener() {
                                        @Override
                                        public void onShouldForceUpdate() {
                                            finish();
                                        }

                                    });
                                }
                                builder.executeMission(ClientApplication.getInstance());
                            }
                        } else {
                            showErrorResponse(appVersionNetResponse);
                        }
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
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every mission of the shared version checker, so a dialog or download begun by
        // checkVersionSilent stops with this screen.
        AllenVersionChecker.getInstance().cancelAllMission();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tag must be a String holding a fully qualified fragment class name, because it
        // serves both as the fragment tag and as the class handed to the fragment factory.
        String fragmentTag = (String) radioGroup.findViewById(checkedId).getTag();
        // Reselecting the visible tab returns early, so no empty transaction is committed.
        if (preFragment != null && fragmentTag.equals(preFragment.getTag())) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fragments are hidden rather than removed, so each keeps its state and is found again by
        // tag on the next visit.
        if (preFragment != null) fragmentTransaction.hide(preFragment);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), fragmentTag);
            // A new WebFragment gets a fixed page, a title and no back button through its
            // arguments. Other fragment classes are added without arguments.
            if (fragment instanceof WebFragment) {
                Bundle args = new Bundle();
                args.putString("KEY_LOAD_URL", "https://guide.example/zhi-nan");
                args.putString("KEY_TITLE", "指南");
                args.putBoolean("KEY_SHOW_BACK", false);
                fragment.setArguments(args);
            }
            fragmentTransaction.add(R.id.mainLayout, fragment, fragmentTag);
        } else {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();
        preFragment = fragment;

    }


    @Override
    public void onBackPressed() {
        // The fragment returns true when it handled the press itself. Only on false does the
        // default back handling run.
        if (preFragment instanceof WebFragment) {
            boolean result = ((WebFragment) preFragment).onBackPressed();
            if (!result) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * RadioGroup.check fires onCheckedChanged when the selection changes, so this also switches
     * the visible fragment.
     */
    public void changeTab(int tabId) {
        radioGroup.check(tabId);
    }


}
