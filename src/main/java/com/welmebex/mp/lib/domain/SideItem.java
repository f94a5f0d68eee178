/*
 * Base for side-list entries; Country takes its name from here.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 侧边列表的一项
 */
public class SideItem implements Serializable {
    public String name;
}
