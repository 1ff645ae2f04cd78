/*
 * Binds NewsVo items to rows built from view_item_news, setting the title, short content and time
 * as text and loading the image with Glide behind a loading placeholder.
 */
package com.sybetec.paiqian.client.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sybetec.paiqian.client.ClientApplication;
import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.bean.NewsVo;

public class NewsAdapter extends BaseQuickAdapter<NewsVo, BaseViewHolder> {
    public NewsAdapter() {
        super(R.layout.view_item_news);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsVo item) {
        helper.setText(R.id.vTvTitle, item.getTitle());
        helper.setText(R.id.vTvContent, item.getSimpleContent());
        helper.setText(R.id.vTvTime, item.getCreateTime());
        ImageView imageView = helper.getView(R.id.ivNewsImage);
        // Using the application context ties the load to the app's lifetime rather than the
        // screen's; into() on a recycled ImageView replaces the earlier request for that view.
        Glide.with(ClientApplication.getInstance()).load(item.getImgUrl()).placeholder(R.drawable.backimg_loading).into(imageView);
    }
}
