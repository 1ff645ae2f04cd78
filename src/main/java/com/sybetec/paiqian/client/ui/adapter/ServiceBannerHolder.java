/*
 * Turns one page's list of ServiceVo into a grid inside a ConstraintLayout. Each item is
 * constrained to all four parent edges, sized as a fraction of the parent, and placed by
 * horizontal and vertical bias computed from its row and column. Each item shows a name and a
 * Glide-loaded icon. A tap is forwarded to onServiceClickListener, which is read at tap time, so
 * the listener can be set after the pages are built.
 */
package com.sybetec.paiqian.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.ms.banner.holder.BannerViewHolder;
import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.bean.ServiceVo;

import java.util.List;

public class ServiceBannerHolder implements BannerViewHolder<List<ServiceVo>> {

    /**
     * Shared by every item on every page this holder builds; while it is null, taps do nothing.
     */
    private OnServiceClickListener onServiceClickListener;

    @Override
    public View createView(Context context, int position, List<ServiceVo> list) {
        ConstraintLayout constraintLayout = new ConstraintLayout(context);
        // A fixed height from service_banner_height gives the page a definite size, and the items'
        // percentage widths and heights are measured against that size.
        constraintLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.service_banner_height)
                )
        );
        //每行数量
        int lineNum = 4;
        //总行数
        int lines = 2;
        //每行item所占宽度
        float matchConstraintPercentWidth = 1f / lineNum;
        //每行item所占高度
        float matchConstraintPercentHeight = 1f / lines;
        //item左边距
        float horizontalBiasOffset = 1f / (lineNum - 1);
        //item上边距
        float verticalBiasOffset = 1f / (lines - 1);
        // Items fill the grid row by row: index i goes to row i / 4 and column i % 4, so index 5
        // lands in row 1, column 1.
        for (int i = 0; i < list.size(); i++) {
            //定位item
            int row = i / lineNum;
            int column = i % lineNum;
            // Captured by the click listener below, so each item reports its own ServiceVo rather
            // than the one from a later iteration.
            final ServiceVo serviceVo = list.get(i);
            // Inflated with no parent; its real layout parameters are the ConstraintLayout ones
            // passed to addView below.
            View serviceItem = LayoutInflater.from(context).inflate(R.layout.view_item_service_banner, null);
            TextView vTvServiceName = serviceItem.findViewById(R.id.vTvServiceName);
            vTvServiceName.setText(serviceVo.getName());
            ImageView vServiceImage = serviceItem.findViewById(R.id.vServiceImage);
            Glide.with(context).load(serviceVo.getIconUrl()).placeholder(R.drawable.backimg_loading).into(vServiceImage);
            serviceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onServiceClickListener != null) {
                        onServiceClickListener.onClick(serviceVo);
                    }
                }
            });
            // MATCH_CONSTRAINT width and height together with the percent fields make the item take
            // a quarter of the width and half of the height.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
            // All four sides are constrained to the parent, so bias alone decides where the item
            // sits within the free space.
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.matchConstraintPercentWidth = matchConstraintPercentWidth;
            layoutParams.matchConstraintPercentHeight = matchConstraintPercentHeight;
            // A quarter-width item leaves three quarters of the width free, so a bias of column /
            // 3 shifts the item by whole quarters. For example, column 2 gets bias 2/3, an offset
            // of 2/3 × 3/4 = 1/2 of the width. Vertically, row 0 gets bias 0 and row 1 gets bias
            // 1, which puts the rows in the top and bottom halves.
            layoutParams.verticalBias = row * verticalBiasOffset;
            layoutParams.horizontalBias = column * horizontalBiasOffset;
            constraintLayout.addView(serviceItem, layoutParams);
        }
        return constraintLayout;
    }

    public void setOnServiceClickListener(OnServiceClickListener onServiceClickListener) {
        this.onServiceClickListener = onServiceClickListener;
    }

    public interface OnServiceClickListener {
        void onClick(ServiceVo serviceVo);
    }
}
