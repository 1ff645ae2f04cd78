/*
 * Shows the user's home screen: a profile line and company, a dot when notifications exist, and a
 * two-column grid of services that open in a web page. Each time the fragment becomes visible, and
 * on pull to refresh, loadData fires three independent requests on the io scheduler and handles
 * their results on the main thread. The user-info result fills the profile text, a one-item
 * notification query decides the dot, and the service list replaces the grid's data.
 */
package com.sybetec.paiqian.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.bean.NotifyVo;
import com.sybetec.paiqian.client.bean.PageResponse;
import com.sybetec.paiqian.client.bean.ServiceVo;
import com.sybetec.paiqian.client.bean.UserVo;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.net.NetResponse;
import com.sybetec.paiqian.client.net.request.NotifyRequestVo;
import com.sybetec.paiqian.client.ui.MessageCenterActivity;
import com.sybetec.paiqian.client.ui.WebActivity;
import com.sybetec.paiqian.client.ui.adapter.ServiceListAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HRFragment extends BaseFragment {
    private LinearLayout vLytUser;
    private ImageView vIvHeadImageView;
    private TextView vTxUserName;
    private ImageView vIvEditInfo;
    private TextView vTxCompany;
    private RecyclerView vRecyclerView;
    private View vIvMessage;
    private View vMessageTip;

    private ServiceListAdapter serviceListAdapter;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private FrameLayout top;
    private TextView titleTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be set before initView runs, because BaseFragment.findViewById looks views
        // up inside it.
        rootView = inflater.inflate(R.layout.fragment_hr, container, false);
        initView();
        // Calls the hidden-state handler directly so the first display loads data the same way a
        // later show does; initView must run first because loadData uses the refresh layout and
        // adapter that initView sets up.
        onHiddenChanged(false);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        }
    }

    private void loadData() {
        // Started once for all three requests; whichever of the user-info or service-list
        // callbacks runs first turns it off, and the notification request never touches it.
        vSwipeRefreshLayout.setRefreshing(true);
        NetManager.getInstance().userInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<NetResponse<UserVo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(NetResponse<UserVo> userVoNetResponse) {
                if (userVoNetResponse.isSuccess()) {
                    // Joins name, gender and gangwei with single spaces; for example, the values
                    // A, B and C become "A B C".
                    vTxUserName.setText(String.format("%s %s %s", userVoNetResponse.data.getName(), userVoNetResponse.data.getGender(), userVoNetResponse.data.getGangwei()));
                    vTxCompany.setText(String.format("所属单位：%s", userVoNetResponse.data.getCompanyName()));
                } else {
                    showErrorResponse(userVoNetResponse);
                }
                // Cleared after both success and failure, so a failed user-info load does not
                // leave the spinner running.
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

        // Only the total count is used, so asking for one item of the first page is enough.
        NotifyRequestVo notifyRequestVo = new NotifyRequestVo();
        notifyRequestVo.setPage(1);
        notifyRequestVo.setLimit(1);
        notifyRequestVo.setType(0);
        NetManager.getInstance().notifyList(notifyRequestVo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<NetResponse<PageResponse<NotifyVo>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(NetResponse<PageResponse<NotifyVo>> netResponse) {
                if (netResponse.isSuccess()) {
                    // A total above zero shows the message dot and zero hides it; a failed
                    // response or an error leaves the dot as it was.
                    vMessageTip.setVisibility(netResponse.data.getTotal() > 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        NetManager.getInstance().serviceList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<NetResponse<List<ServiceVo>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(NetResponse<List<ServiceVo>> listNetResponse) {
                vSwipeRefreshLayout.setRefreshing(false);
                if (listNetResponse.isSuccess()) {
                    // setNewData replaces the whole list rather than appending to it, so a refresh
                    // does not duplicate services; an empty list shows the view_empty layout set
                    // in initView.
                    serviceListAdapter.setNewData(listNetResponse.data);
                } else {
                    showErrorResponse(listNetResponse);
                }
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

    private void initView() {
        vMessageTip = findViewById(R.id.vMessageTip);
        titleTextView = findViewById(R.id.titleTextView);
        vIvMessage = findViewById(R.id.vIvMessage);
        top = findViewById(R.id.top);
        vTxUserName = findViewById(R.id.vTxUserName);
        vTxCompany = findViewById(R.id.vTxCompany);
        vLytUser = findViewById(R.id.vLytUser);
        vIvHeadImageView = findViewById(R.id.vIvHeadImageView);
        vIvEditInfo = findViewById(R.id.vIvEditInfo);
        vIvEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.launch(getActivity(), "https://app.example/user-info", "入职信息填写");
            }
        });
        vRecyclerView = findViewById(R.id.vRecyclerView);
        vIvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageCenterActivity.launch(getActivity());
            }
        });
        // Two columns, so each service row takes half the width.
        vRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        vSwipeRefreshLayout = findViewById(R.id.vSwipeRefreshLayout);
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reruns the same three requests that becoming visible does.
                loadData();
            }
        });
        serviceListAdapter = new ServiceListAdapter();
        serviceListAdapter.bindToRecyclerView(vRecyclerView);
        serviceListAdapter.setEmptyView(R.layout.view_empty, vRecyclerView);
        // Load-more is turned off because serviceList() takes no paging arguments and returns the
        // full list at once.
        serviceListAdapter.setEnableLoadMore(false);
        serviceListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped ServiceVo's link in WebActivity, with the service name as the
                // page title.
                ServiceVo serviceVo = serviceListAdapter.getItem(position);
                WebActivity.launch(getActivity(), serviceVo.getLinkUrl(), serviceVo.getName());
            }
        });
    }

}
