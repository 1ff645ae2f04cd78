/*
 * Name and company pair that Gson maps through @Expose; Lombok @Data adds the accessors.
 */
package com.sybetec.paiqian.client.bean;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class BindPersonnelPreviewVo {
    @Expose
    private String name;

    @Expose
    private String companyName;
}
