/*
 * Shows a paged list of notifications for one optional type, fetched twenty at a time through the
 * notifyList request. Page 1 is loaded when the view is created and on pull-to-refresh, and the
 * adapter's load-more callback asks for the page after currentPage. Every fetch goes through
 * loadTarget, which first cancels the previous request held in the shared disposable, so only one
 * page request runs at a time. onDestroyView cancels whatever is still running. Tapping a row that
 * has a link opens it in WebActivity.
 */
package com.sybetec.paiqian.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.bean.NotifyVo;
import com.sybetec.paiqian.client.bean.PageResponse;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.net.NetResponse;
import com.sybetec.paiqian.client.net.request.NotifyRequestVo;
import com.sybetec.paiqian.client.ui.WebActivity;
import com.sybetec.paiqian.client.ui.adapter.MessageAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MessageFragment extends BaseFragment {
    private RecyclerView vRecyclerView;
    private MessageAdapter messageAdapter = null;
    private SwipeRefreshLayout vSwipeRefreshLayout = null;

    private Disposable disposable;
    /**
     * Last page that returned at least one item; it starts at 0 and changes only when a non-empty
     * page arrives.
     */
    private int currentPage = 0;

    /**
     * Page size sent to the server, and the threshold for detecting the last page: a page shorter
     * than this ends load-more.
     */
    private static final int PAGE_LIMIT = 20;

    /**
     * Type sent with every request; it stays null when no arguments were set, and newInstance may
     * also store null.
     */
    private Integer mType = null;

    /**
     * The type is stored with putSerializable, which accepts a null Integer, unlike putInt;
     * onCreateView reads it back under the same "type" key.
     */
    public static MessageFragment newInstance(Integer type) {
        MessageFragment messageFragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        vRecyclerView = findViewById(R.id.vRecyclerView);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        vSwipeRefreshLayout = findViewById(R.id.vSwipeRefreshLayout);
        vSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Cast back to Integer; the value is null when newInstance was given null.
            mType = (Integer) bundle.getSerializable("type");
        }

        initView();
        return rootView;
    }

    private void initView() {
        messageAdapter = new MessageAdapter();
        messageAdapter.bindToRecyclerView(vRecyclerView);
        // The empty layout shows whenever the adapter's data is empty, including after a first
        // page with no items.
        messageAdapter.setEmptyView(R.layout.view_empty, vRecyclerView);
        messageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadTarget(currentPage + 1);
            }
        }, vRecyclerView);
        messageAdapter.setEnableLoadMore(true);
        // Load-more is requested once scrolling comes within PAGE_LIMIT rows of the end of the
        // list.
        messageAdapter.setPreLoadNumber(PAGE_LIMIT);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NotifyVo notifyVo = messageAdapter.getItem(position);
                // Rows without a link do nothing when tapped.
                if(notifyVo.getLinkUrl() != null){
                    WebActivity.launch(getActivity(), notifyVo.getLinkUrl(), "详情");
                }
            }
        });

        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTarget(1);
            }
        });
        // Turns the spinner on for the initial load; onComplete or onError turns it off.
        vSwipeRefreshLayout.setRefreshing(true);
        loadTarget(1);
    }



    /**
     * Fetches one page and merges it into the adapter: page 1 replaces the data and any other page
     * is appended. The request runs on the IO scheduler and is observed on the main thread, so
     * every adapter and view call in the observer runs on the UI thread.
     */
    private void loadTarget(final int targetPage) {
        // Cancelling the earlier request keeps a late response from a superseded refresh or
        // load-more from being written into the list after the newer request has started.
        if (disposable != null) {
            disposable.dispose();
        }
        NotifyRequestVo notifyRequestVo = new NotifyRequestVo();
        notifyRequestVo.setPage(targetPage);
        notifyRequestVo.setLimit(PAGE_LIMIT);
        notifyRequestVo.setType(mType);

        NetManager.getInstance().notifyList(notifyRequestVo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NetResponse<PageResponse<NotifyVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next loadTarget or onDestroyView can cancel this request.
                        disposable = d;
                    }

                    @Override
                    public void onNext(NetResponse<PageResponse<NotifyVo>> response) {
                        if (response.isSuccess()) {
                            List<NotifyVo> notifyList = response.data.getItems();
                            if (notifyList != null && !notifyList.isEmpty()) {

                                if (targetPage == 1) {
                                    messageAdapter.setNewData(notifyList);
                                    if (messageAdapter.getData().size() > 0) {
                                        vRecyclerView.scrollToPosition(0);
                                    }
                                } else {
                                    messageAdapter.addData(notifyList);
                                }

                                // A short page means there is nothing after it. With a limit of
                                // 20, a page of 7 items calls loadMoreEnd and the footer stops
                                // asking; exactly 20 items calls loadMoreComplete and allows a
                                // request for page currentPage + 1.
                                if (notifyList.size() < PAGE_LIMIT) {
                                    messageAdapter.loadMoreEnd();
                                } else {
                                    messageAdapter.loadMoreComplete();
                                }
                                // Advanced only after a non-empty page, so an empty page leaves
                                // currentPage unchanged.
                                currentPage = targetPage;
                            } else {
                                if (targetPage == 1) {
                                    // An empty first page clears the previous rows so the empty
                                    // view appears.
                                    messageAdapter.setNewData(notifyList);
                                }
                                messageAdapter.loadMoreEnd();
                            }
                        } else {
                            // A non-success response shows the load-more failure footer;
                            // currentPage is not advanced, so a retry asks for the same page
                            // again.
                            messageAdapter.loadMoreFail();
                        }
                        messageAdapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageAdapter.loadMoreFail();
                        // The spinner is cleared here as well because onComplete is not called
                        // after onError.
                        vSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        vSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a request still in flight so its callbacks do not touch views that are gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
