/*
 * News item held as Gson-exposed strings, including its time and URLs; Lombok @Data generates the
 * getters, setters, equals and hashCode that tests read and compare.
 */
package com.sybetec.paiqian.client.bean;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class NewsVo {
    @Expose
    private String title;

    @Expose
    private String author;

    @Expose
    private String createTime;

    @Expose
    private String imgUrl;

    @Expose
    private String linkUrl;

    @Expose
    private String simpleContent;
}
