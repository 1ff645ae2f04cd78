/*
 * Paged news query whose type defaults to 10; page and limit come from PageRequestVo.
 */
package com.sybetec.paiqian.client.net.request;

import com.google.gson.annotations.Expose;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class NewsRequestVo extends PageRequestVo{

    /**
     * 新闻类型
     */
    @Expose
    private int type = 10;
}
