/*
 * Serializable code and name pair, kept in Country.branches.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;

/**
 * 省/州
 */
public class Province implements Serializable {
    public String code, province;
}
