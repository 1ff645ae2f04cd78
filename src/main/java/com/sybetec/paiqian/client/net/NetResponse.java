/*
 * Envelope for every API reply; success means code equals 1, with the payload in data.
 */
package com.sybetec.paiqian.client.net;

import com.google.gson.annotations.Expose;

public class NetResponse<D> {

    @Expose
    public int code;
    @Expose
    public String msg;
    @Expose
    public D data;

    public boolean isSuccess() {
        return code == 1;
    }

}
