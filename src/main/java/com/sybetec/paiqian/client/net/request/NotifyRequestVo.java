package com.sybetec.paiqian.client.net.request;

import com.google.gson.annotations.Expose;

import lombok.Data;

/**
 * 通告请求类
 */
@Data
public class NotifyRequestVo extends PageRequestVo {

    /**
     * 通告类型
     */
    @Expose
    private Integer type = 0;

}
