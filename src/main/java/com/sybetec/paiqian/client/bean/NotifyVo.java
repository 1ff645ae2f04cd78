/*
 * Notification message as four Gson-exposed strings; Lombok @Data supplies the accessors and value
 * equality.
 */
package com.sybetec.paiqian.client.bean;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class NotifyVo {
    @Expose
    private String title;

    @Expose
    private String content;

    @Expose
    private String createTime;

    @Expose
    private String linkUrl;
}
