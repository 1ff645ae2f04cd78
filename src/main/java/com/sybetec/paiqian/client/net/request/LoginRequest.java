/*
 * Login body whose three exposed fields Gson writes; tests fill it through the Lombok-generated
 * setters.
 */
package com.sybetec.paiqian.client.net.request;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class LoginRequest {

    @Expose
    private String mobile;

    @Expose
    private String password;

    @Expose
    private String deviceToken;
}
