/*
 * A plain holder whose constructor sets the public fields in name, tag, image URL order; the
 * fields stay mutable afterwards.
 */
package com.privimex.app.bean;

/**
 * A home service entry: its name, its recommendation tag and its image URL.
 */
public class ServiceItem {
    public String name;
    public String tag;
    public String imageUrl;

    public ServiceItem(String name, String tag, String imageUrl) {
        this.name = name;
        this.tag = tag;
        this.imageUrl = imageUrl;
    }
}
