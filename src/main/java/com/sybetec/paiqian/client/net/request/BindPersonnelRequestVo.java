/*
 * Request body for both the personnel bind preview and the bind, carrying an ID card number.
 */
package com.sybetec.paiqian.client.net.request;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class BindPersonnelRequestVo {


    /**
     * 身份证
     */
    @Expose
    private String idCard;
}
