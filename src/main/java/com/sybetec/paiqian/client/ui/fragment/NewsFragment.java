/*
 * Shows a paged list of news items, fetched twenty per page through the newsList request. Page 1
 * is loaded when the view is created and on pull-to-refresh, and the adapter's load-more callback
 * asks for the page after currentPage. loadTarget is the single entry point for fetching; it
 * cancels the previous request through the shared disposable before starting another.
 * onDestroyView cancels any request still running. Tapping a row opens the item's link in
 * WebActivity.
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
import com.sybetec.paiqian.client.bean.NewsVo;
import com.sybetec.paiqian.client.bean.PageResponse;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.net.NetResponse;
import com.sybetec.paiqian.client.net.request.NewsRequestVo;
import com.sybetec.paiqian.client.ui.WebActivity;
import com.sybetec.paiqian.client.ui.adapter.NewsBigAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NewsFragment extends BaseFragment {
    private RecyclerView vRecyclerView;
    private NewsBigAdapter newsAdapter = null;
    private SwipeRefreshLayout vSwipeRefreshLayout;

    private Disposable disposable;
    /**
     * Last page that returned items; only a non-empty response advances it, so load-more always
     * asks for the page after the last one that had data.
     */
    private int currentPage = 0;

    /**
     * Page size sent with each request, and the cut-off for detecting the last page.
     */
    private static final int PAGE_LIMIT = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        vRecyclerView = findViewById(R.id.vRecyclerView);
        vSwipeRefreshLayout = findViewById(R.id.vSwipeRefreshLayout);
        vSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        initView();
        onHiddenChanged(false);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initView() {
        vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        newsAdapter = new NewsBigAdapter();
        newsAdapter.bindToRecyclerView(vRecyclerView);
        // The empty layout is shown whenever the adapter holds no items.
        newsAdapter.setEmptyView(R.layout.view_empty, vRecyclerView);
        newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadTarget(currentPage + 1);
            }
        }, vRecyclerView);
        newsAdapter.setEnableLoadMore(true);
        // Load-more fires once scrolling comes within PAGE_LIMIT rows of the end.
        newsAdapter.setPreLoadNumber(PAGE_LIMIT);
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsVo newsVo = newsAdapter.getItem(position);
                // Opens the item's link with a fixed page title.
                WebActivity.launch(getActivity(), newsVo.getLinkUrl(), "详情");
            }
        });

        vRecyclerView = findViewById(R.id.vRecyclerView);
        vSwipeRefreshLayout = findViewById(R.id.vSwipeRefreshLayout);
        // Pull-to-refresh reloads from page 1, which replaces the list.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTarget(1);
            }
        });
        // First page, requested as soon as the adapter and listeners are set up.
        loadTarget(1);
    }

    /**
     * Requests one page on the IO scheduler and handles the result on the main thread; page 1
     * replaces the adapter's data and later pages are appended.
     */
    private void loadTarget(final int targetPage) {
        // Disposing first means a refresh cancels a pending load-more and the reverse, so an older
        // response cannot be merged after a newer request starts.
        if (disposable != null) {
            disposable.dispose();
        }
        NewsRequestVo newsRequestVo = new NewsRequestVo();
        newsRequestVo.setPage(targetPage);
        newsRequestVo.setLimit(PAGE_LIMIT);

        NetManager.getInstance().newsList(newsRequestVo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NetResponse<PageResponse<NewsVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next loadTarget or onDestroyView can cancel this request.
                        disposable = d;
                    }

                    @Override
                    public void onNext(NetResponse<PageResponse<NewsVo>> response) {
                        if (response.isSuccess()) {
                            List<NewsVo> newsList = response.data.getItems();
                            if (newsList != null && !newsList.isEmpty()) {

                                if (targetPage == 1) {
                                    newsAdapter.setNewData(newsList);
                                    if (newsAdapter.getData().size() > 0) {
                                        vRecyclerView.scrollToPosition(0);
                                    }
                                } else {
                                    newsAdapter.addData(newsList);
                                }

                                // With a limit of 20, a page of 20 items calls loadMoreComplete
                                // and allows another load-more; a page of 13 items calls
                                // loadMoreEnd and stops it.
                                if (newsList.size() < PAGE_LIMIT) {
                                    newsAdapter.loadMoreEnd();
                                } else {
                                    newsAdapter.loadMoreComplete();
                                }
                                currentPage = targetPage;
                            } else {
                                // An empty first page clears the list so the empty view shows; for
                                // later pages the existing rows are kept.
                                if (targetPage == 1) {
                                    newsAdapter.setNewData(newsList);
                                }
                                newsAdapter.loadMoreEnd();
                            }
                        } else {
                            // The failure footer lets the user retry; currentPage is unchanged, so
                            // the same page is requested again.
                            newsAdapter.loadMoreFail();
                        }
                        newsAdapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        newsAdapter.loadMoreFail();
                        // Cleared here too, since onComplete is not called after an error.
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
        // Stops a request still in flight so its callbacks do not reach views that were torn down.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
