/*
 * Event value holding the mobile and password passed in, as public mutable fields.
 */
package com.sybetec.paiqian.client.event;

public class RegisterSuccess {

    public String mobile;
    public String password;

    public RegisterSuccess(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }
}
