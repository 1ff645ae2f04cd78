/*
 * Request body for authSendCode. Each of the three factories sets the mobile and a fixed type: 10
 * for registration, 20 for password reset and 30 for mobile binding, as their docs label them.
 * Each call returns a new instance, so a caller may change the result without affecting others.
 */
package com.sybetec.paiqian.client.net.request;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class SendCodeVo {

    @Expose
    private Integer type;

    @Expose
    private String mobile;


    /**
     * 注册
     */
    public static SendCodeVo createRegister(String mobile) {
        SendCodeVo sendCodeVo = new SendCodeVo();
        sendCodeVo.setMobile(mobile);
        // The server receives only this number, so it alone tells the server which purpose the
        // code is for.
        sendCodeVo.setType(10);
        return sendCodeVo;
    }

    /**
     * 重置密码
     */
    public static SendCodeVo createResetPass(String mobile) {
        SendCodeVo sendCodeVo = new SendCodeVo();
        sendCodeVo.setMobile(mobile);
        sendCodeVo.setType(20);
        return sendCodeVo;
    }

    /**
     * 绑定手机号
     */
    public static SendCodeVo createBindMobile(String mobile) {
        SendCodeVo sendCodeVo = new SendCodeVo();
        sendCodeVo.setMobile(mobile);
        sendCodeVo.setType(30);
        return sendCodeVo;
    }
}
