/*
 * Takes its name from SideItem; addBranch appends, so branches keep the order in which they were
 * added.
 */
package com.welmebex.mp.lib.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家（raw/national），name 为显示名，branches 为其省/州
 */
public class Country extends SideItem {
    public String code;
    public List<Province> branches = new ArrayList<Province>();

    public void addBranch(Province branch) {
        branches.add(branch);
    }
}
