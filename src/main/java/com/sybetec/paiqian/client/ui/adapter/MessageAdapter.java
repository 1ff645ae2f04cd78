/*
 * Binds each NotifyVo to a message row built from view_item_message, setting its title, content
 * and creation time as plain text; the base adapter creates and recycles the holders and calls
 * convert for each row.
 */
package com.sybetec.paiqian.client.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sybetec.paiqian.client.R;
import com.sybetec.paiqian.client.bean.NotifyVo;

public class MessageAdapter extends BaseQuickAdapter<NotifyVo, BaseViewHolder> {

    public MessageAdapter() {
        super(R.layout.view_item_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyVo item) {
        helper.setText(R.id.vMessageTitle, item.getTitle());
        helper.setText(R.id.vTvMessageContent, item.getContent());
        helper.setText(R.id.vMessageTime, item.getCreateTime());
    }
}
