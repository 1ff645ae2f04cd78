/*
 * Does the same binding as NewsAdapter but with the larger view_item_news_big layout, which shows
 * the author where the compact row shows the short content; the title, time and a Glide-loaded
 * image fill the rest.
 */
package com.sybetec.paiqian.client.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sybetec.paiqian.client.ClientApplication;
import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.bean.NewsVo;

public class NewsBigAdapter extends BaseQuickAdapter<NewsVo, BaseViewHolder> {
    public NewsBigAdapter() {
        super(R.layout.view_item_news_big);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsVo item) {
        helper.setText(R.id.vTvTitle, item.getTitle());
        helper.setText(R.id.vTvAuthor, item.getAuthor());
        helper.setText(R.id.vTvTime, item.getCreateTime());
        ImageView imageView = helper.getView(R.id.ivNewsImage);
        // Loading through the application context means the request follows the app's lifetime,
        // not the lifetime of the screen holding the list.
        Glide.with(ClientApplication.getInstance()).load(item.getImgUrl()).placeholder(R.drawable.backimg_loading).into(imageView);
    }
}
