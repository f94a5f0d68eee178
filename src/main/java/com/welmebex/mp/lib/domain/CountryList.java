/*
 * Serializable holder; addCountry appends, so items keep the order they were added in and may hold
 * duplicates.
 */
package com.welmebex.mp.lib.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 国家列表
 */
public class CountryList implements Serializable {
    public List<Country> items = new ArrayList<Country>();

    public void addCountry(Country country) {
        items.add(country);
    }
}
