/*
 * Shows the signed-in user's profile together with account actions. Profile data comes from the
 * userInfo request in loadData. loadData runs when the fragment is shown, on pull-to-refresh, and
 * on BindSuccessEvent or PersonnelUpdateEvent, which arrive through EventBus between onCreate and
 * onDestroy. renderUser fills the text views and switches between a bind entry and the personnel
 * rows depending on whether the user has a personnel id. The check-update row fetches the latest
 * version, and renderVersion decides whether to offer a download; the remaining rows open web
 * pages or the binding screens, or log out.
 */
package com.sybetec.paiqian.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.sybetec.paiqian.client.ClientApplication;
import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.bean.AppVersion;
import com.sybetec.paiqian.client.bean.UserVo;
import com.sybetec.paiqian.client.event.BindSuccessEvent;
import com.sybetec.paiqian.client.event.PersonnelUpdateEvent;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.net.NetResponse;
import com.sybetec.paiqian.client.ui.BindMobileActivity;
import com.sybetec.paiqian.client.ui.BindPersonnelActivity;
import com.sybetec.paiqian.client.ui.LoginActivity;
import com.sybetec.paiqian.client.ui.WebActivity;
import com.sybetec.paiqian.client.util.SystemUtil;
import com.sybetec.paiqian.client.util.UserManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {
    private ImageView vIvHeadImage;
    private TextView vTxUserName;
    private TextView vTvGangWei;
    private TextView vTvCompany;
    private TextView vTvHetongStart;
    private TextView vTvMobile;

    private SwipeRefreshLayout vSwipeRefreshLayout;

    private TextView vTvAddress;

    private TextView vTvLogout;

    /**
     * Entry that opens the personnel binding screen; renderUser makes it visible only while the
     * user has no personnel id.
     */
    private View vLytToBind;

    private TextView vTvVersionName;
    private TextView vTvWorkStatus;

    private View vCheckUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);

        vIvHeadImage = findViewById(R.id.vIvHeadImage);
        vIvHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        vTxUserName = findViewById(R.id.vTxUserName);
        vTvGangWei = findViewById(R.id.vTvGangWei);
        vTvCompany = findViewById(R.id.vTvCompany);
        vTvHetongStart = findViewById(R.id.vTvHetongStart);
        vTvMobile = findViewById(R.id.vTvMobile);
        vTvAddress = findViewById(R.id.vTvAddress);
        vCheckUpdate = findViewById(R.id.vCheckUpdate);
        vTvLogout = findViewById(R.id.vTvLogout);
        vTvVersionName = findViewById(R.id.vTvVersionName);
        vLytToBind = findViewById(R.id.vLytToBind);
        vTvWorkStatus = findViewById(R.id.vTvWorkStatus);


        vSwipeRefreshLayout = findViewById(R.id.vSwipeRefreshLayout);
        vSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        findViewById(R.id.vShowPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The %S conversion upper-cases its argument, so the code value placed in the
                // query is PRIVACY rather than privacy.
                WebActivity.launch(getActivity(), String.format("https://client.example/public?code=%S", "privacy"), "隐私政策");
            }
        });

        findViewById(R.id.vShowService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the privacy page; here the code is placed in the query as
                // SERVICE.
                WebActivity.launch(getActivity(), String.format("https://client.example/public?code=%S", "service"), "服务条款");
            }
        });

        // Version name of the installed app, read once when the view is created.
        vTvVersionName.setText(SystemUtil.getAppVersionName(getActivity()));

        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        vLytToBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPersonnelActivity.launch(getActivity());
            }
        });

        findViewById(R.id.vLytMobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindMobileActivity.launch(getActivity());
            }
        });
        vCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap subscribes a new request. The progress dialog shown in onSubscribe is
                // dismissed in onComplete after a success or failure response, and in onError when
                // the request itself fails.
                NetManager.getInstance().getLastVersion(10).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<NetResponse<AppVersion>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                showProgressDialog("");
                            }

                            @Override
                            public void onNext(NetResponse<AppVersion> appVersionNetResponse) {
                                if (appVersionNetResponse.isSuccess()) {
                                    // renderVersion chooses between the up-to-date tip and the
                                    // download dialog.
                                    renderVersion(appVersionNetResponse.data);
                                } else {
                                    // A failure response only shows the server's error; the
                                    // progress dialog is still dismissed by onComplete.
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
        });

        vTvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored user, closes the hosting activity and opens the login screen.
                UserManager.getInstance().logout();
                getActivity().finish();
                LoginActivity.launch(getActivity());
            }
        });

        // onHiddenChanged is delivered only when show or hide changes the fragment's visibility,
        // so it is called here with false to run the first loadData.
        onHiddenChanged(false);
        return rootView;
    }

    /**
     * Offers a download only when the server reports a version with a download URL and a code
     * above the installed one. With installed code 15, a server code of 15 shows the up-to-date
     * tip, while 16 opens a dialog titled with 16, with the server's remark as its content.
     */
    private void renderVersion(AppVersion data) {
        //开始更新
        if (data == null || data.getDownloadUrl() == null
                || data.getCode() <= SystemUtil.getAppVersionCode(ClientApplication.getInstance())) {
            showMessageTip("已经是最新版");
            return;
        }
        UIData uiData = UIData.create();
        uiData.setContent(data.getRemark());
        uiData.setDownloadUrl(data.getDownloadUrl());
        uiData.setTitle("发现新版本:" + String.format("%d", data.getCode()));

        // The downloader shows a downloading dialog and a failure dialog, with forced re-download
        // switched on.
        DownloadBuilder downloadBuilder = AllenVersionChecker.getInstance().downloadOnly(uiData)
                .setShowDownloadingDialog(true)
                .setShowDownloadFailDialog(true)
                .setForceRedownload(true);
        // For a version type of 20 a force-update listener is added; when the library signals a
        // forced update, the hosting activity is finished.
        if (data.getType() == 20) {
            downloadBuilder.setForceRedownload(true);
            downloadBuilder.setForceUpdateListener(new ForceUpdateListener() {
                @Override
                public void onShouldForceUpdate() {
                    getActivity().finish();
                }
            });
        }

        downloadBuilder.executeMission(ClientApplication.getInstance());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        }
    }

    /**
     * Loads the profile and fills the views. The spinner is switched on first and cleared in both
     * onNext and onError, because onComplete does nothing here.
     */
    private void loadData() {
        vSwipeRefreshLayout.setRefreshing(true);
        NetManager.getInstance().userInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NetResponse<UserVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(NetResponse<UserVo> userVoNetResponse) {
                        if (userVoNetResponse.isSuccess()) {
                            renderUser(userVoNetResponse.data);
                        } else {
                            // A failure response leaves the previous profile values on screen and
                            // shows the server's error.
                            showErrorResponse(userVoNetResponse);
                        }
                        vSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorThrowable(e);
                        vSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The name and mobile rows keep their visibility in every case. The five rows holding
     * vTvGangWei, vTvCompany, vTvHetongStart, vTvAddress and vTvWorkStatus are toggled together,
     * always opposite to the bind entry.
     */
    private void renderUser(UserVo data) {
        vTxUserName.setText(data.getName());
        vTvGangWei.setText(data.getGangwei());
        vTvCompany.setText(data.getCompanyName());
        vTvMobile.setText(data.getMobile());
        vTvHetongStart.setText(data.getPaiqianStartDate());
        vTvAddress.setText(data.getContactAddress());
        vTvWorkStatus.setText(data.getWorkStatus());

        // With no personnel id the bind entry is shown and the personnel rows are hidden; with an
        // id, the reverse.
        if (data.getPersonnelId() == null) {
            vLytToBind.setVisibility(View.VISIBLE);
            // Each text view's parent is its row container, so hiding the parent hides the whole
            // row; the cast requires that parent to be a ViewGroup.
            setVisibility((ViewGroup) vTvGangWei.getParent(), View.GONE);
            setVisibility((ViewGroup) vTvCompany.getParent(), View.GONE);
            setVisibility((ViewGroup) vTvHetongStart.getParent(), View.GONE);
            setVisibility((ViewGroup) vTvAddress.getParent(), View.GONE);
            setVisibility((ViewGroup) vTvWorkStatus.getParent(), View.GONE);
        } else {
            vLytToBind.setVisibility(View.GONE);
            setVisibility((ViewGroup) vTvGangWei.getParent(), View.VISIBLE);
            setVisibility((ViewGroup) vTvCompany.getParent(), View.VISIBLE);
            setVisibility((ViewGroup) vTvHetongStart.getParent(), View.VISIBLE);
            setVisibility((ViewGroup) vTvAddress.getParent(), View.VISIBLE);
            setVisibility((ViewGroup) vTvWorkStatus.getParent(), View.VISIBLE);
        }
    }

    private void setVisibility(ViewGroup viewGroup, int visibility) {
        viewGroup.setVisibility(visibility);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime rather than its view's lifetime; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; reloads the profile after a binding succeeds, so the bind
     * entry and the personnel rows switch over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindSuccessEvent(BindSuccessEvent bindSuccessEvent) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSuccessEvent(PersonnelUpdateEvent personnelUpdateEvent) {
        loadData();
    }
}
