/*
 * Service entry with name, remark, icon and link exposed to Gson; Lombok @Data adds accessors and
 * value-based equals.
 */
package com.sybetec.paiqian.client.bean;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class ServiceVo {
    @Expose
    private String name;

    @Expose
    private String remark;

    @Expose
    private String iconUrl;

    @Expose
    private String linkUrl;
}
