/*
 * Named page holding a raw, untyped item list that a page adapter displays.
 */
package com.almevio.module.store.bean;

import java.util.List;

public class PageBean {

    public String name;
    public List items;

}
