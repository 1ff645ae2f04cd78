/*
 * Request body carrying a device token and device type; Lombok generates the accessors.
 */
package com.sybetec.paiqian.client.net.request;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class BindDeviceTokenVo {


    @Expose
    private String deviceToken;


    @Expose
    private Integer deviceType;
}
