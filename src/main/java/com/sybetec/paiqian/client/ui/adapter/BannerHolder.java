/*
 * Builds one banner page per NewsVo for the banner library: each createView call inflates a fresh
 * item view, sets the news title and loads the image with Glide, which shows a loading placeholder
 * until the image arrives.
 */
package com.sybetec.paiqian.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ms.banner.holder.BannerViewHolder;
import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.bean.NewsVo;

public class BannerHolder implements BannerViewHolder<NewsVo> {
    /**
     * 创建View
     *
     * @return 返回的View对象
     */
    @Override
    public View createView(Context context, int position, NewsVo data) {
        // Inflated with no parent, so the XML root's layout attributes do not become layout
        // parameters; the banner container sizes the page when it adds it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_banner, null);
        TextView vTvBannerTitle = view.findViewById(R.id.vTvBannerTitle);
        ImageView vIvBanner = view.findViewById(R.id.vIvBanner);
        vTvBannerTitle.setText(data.getTitle());
        Glide.with(context).load(data.getImgUrl()).placeholder(R.drawable.backimg_loading).into(vIvBanner);
        return view;
    }
}
