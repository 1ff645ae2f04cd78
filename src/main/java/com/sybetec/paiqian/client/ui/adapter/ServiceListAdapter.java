/*
 * Binds ServiceVo items to view_item_service rows, setting the name and remark and loading an icon
 * with Glide behind a loading placeholder; HRFragment shows these rows in a two-column grid.
 */
package com.sybetec.paiqian.client.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sybetec.paiqian.client.ClientApplication;
import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.bean.ServiceVo;

public class ServiceListAdapter extends BaseQuickAdapter<ServiceVo, BaseViewHolder> {

    public ServiceListAdapter() {
        super(R.layout.view_item_service);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceVo item) {
        helper.setText(R.id.vTvServiceName, item.getName());
        helper.setText(R.id.vTvServiceRemark, item.getRemark());
        ImageView imageView = helper.getView(R.id.vServiceImage);
        // Loaded through the application context, so the request is not tied to the lifecycle of
        // the screen showing the list.
        Glide.with(ClientApplication.getInstance()).load(item.getIconUrl()).placeholder(R.drawable.backimg_loading).into(imageView);

    }
}
