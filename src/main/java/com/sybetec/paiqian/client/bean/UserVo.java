/*
 * User profile bean with every field marked @Expose for Gson, and with Lombok @Data generating
 * getters, setters, equals and hashCode.
 */
package com.sybetec.paiqian.client.bean;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class UserVo {
    @Expose
    private Long id;
    @Expose
    private String headImg;
    @Expose
    private String name;
    /**
     * Starts as an empty string, so it is non-null on a freshly constructed instance.
     */
    @Expose
    private String companyName = "";
    @Expose
    private String gender = "";
    @Expose
    private String keshi;
    @Expose
    private String gangwei = "";
    @Expose
    private String hetongStart;
    @Expose
    private String hetongEnd;
    @Expose
    private String paiqianStartDate;
    @Expose
    private String mobile;
    @Expose
    private String contactAddress;
    @Expose
    private Long personnelId;
    @Expose
    private String workStatus;
}
