/*
 * Registration request body with mobile, mobileCode and password, sent as JSON through Gson.
 */
package com.sybetec.paiqian.client.net.request;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class RegisterVo {

    @Expose
    private String mobile;

    @Expose
    private String mobileCode;

    @Expose
    private String password;
}
