/*
 * Request body that binds a mobile number, with mobileCode and a password.
 */
package com.sybetec.paiqian.client.net.request;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class BindMobileVo {

    @Expose
    private String mobile;

    @Expose
    private String mobileCode;

    @Expose
    private String password;
}
