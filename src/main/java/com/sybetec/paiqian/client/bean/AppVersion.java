/*
 * Version record mapped by Gson through its @Expose fields; Lombok @Data generates the accessors,
 * equals and hashCode.
 */
package com.sybetec.paiqian.client.bean;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class AppVersion {
    @Expose
    private int code;

    @Expose
    private int type;

    @Expose
    private String downloadUrl;

    @Expose
    private String remark;
}
