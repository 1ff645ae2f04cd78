/*
 * Generic page holder with an item list plus a total count, whose accessors Lombok generates.
 */
package com.sybetec.paiqian.client.bean;

import java.util.List;

import lombok.Data;

@Data
public class PageResponse<T> {
    private List<T> items;
    private int total;

}
