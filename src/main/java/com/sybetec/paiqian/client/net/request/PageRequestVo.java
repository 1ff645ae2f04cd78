/*
 * Paging fields for list requests, defaulting to page 1 with a limit of 10.
 */
package com.sybetec.paiqian.client.net.request;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class PageRequestVo {

    @Expose
    private int page = 1;

    @Expose
    private int limit = 10;
}
