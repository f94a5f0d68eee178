package com.privimex.app.bean;

import java.util.List;

/**
 * Holds one page as public fields: an id, Chinese and English title and content, two background
 * image addresses, a long page index, and a List of SecondPageBtn entries. Constructors, getters
 * and setters only copy values into and out of these fields. How the page and its entries are
 * filled depends on whatever code sets them.
 */
public class SecondPage {
    public long id;
    public String titleCn;
    public String titleEn;
    public String contentCn;
    public String contentEn;
    public String bgImg2XUrl;
    public String bgImg3XUrl;
    /**
     * pageIndex is a long with no range check. SecondPageBtn's pageSecond is also a long, but
     * nothing here links the two.
     */
    public long pageIndex;
    /**
     * The list is held by reference, so the constructor, setItems and getItems all pass the same
     * object. It is null after the empty constructor.
     */
    public List<SecondPageBtn> items;

    @Override
    public String toString() {
        // items prints through List.toString, which calls SecondPageBtn.toString on each entry.
        return "SecondPage{" +
                "id=" + id +
                ", titleCn='" + titleCn + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", contentCn='" + contentCn + '\'' +
                ", contentEn='" + contentEn + '\'' +
                ", bgImg2XUrl='" + bgImg2XUrl + '\'' +
                ", bgImg3XUrl='" + bgImg3XUrl + '\'' +
                ", pageIndex=" + pageIndex +
                ", items=" + items +
                '}';
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitleCn() {
        return titleCn;
    }

    public void setTitleCn(String titleCn) {
        this.titleCn = titleCn;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getContentCn() {
        return contentCn;
    }

    public void setContentCn(String contentCn) {
        this.contentCn = contentCn;
    }

    public String getContentEn() {
        return contentEn;
    }

    public void setContentEn(String contentEn) {
        this.contentEn = contentEn;
    }

    public String getBgImg2XUrl() {
        return bgImg2XUrl;
    }

    public void setBgImg2XUrl(String bgImg2XUrl) {
        this.bgImg2XUrl = bgImg2XUrl;
    }

    public String getBgImg3XUrl() {
        return bgImg3XUrl;
    }

    public void setBgImg3XUrl(String bgImg3XUrl) {
        this.bgImg3XUrl = bgImg3XUrl;
    }

    public long getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(long pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<SecondPageBtn> getItems() {
        return items;
    }

    public void setItems(List<SecondPageBtn> items) {
        this.items = items;
    }

    /**
     * Arguments follow field order. The four text and two image parameters are all Strings in a
     * row, so swapping any two of them compiles silently.
     */
    public SecondPage(long id, String titleCn, String titleEn, String contentCn,
                      String contentEn, String bgImg2XUrl, String bgImg3XUrl,
                      long pageIndex, List<SecondPageBtn> items) {
        this.id = id;
        this.titleCn = titleCn;
        this.titleEn = titleEn;
        this.contentCn = contentCn;
        this.contentEn = contentEn;
        this.bgImg2XUrl = bgImg2XUrl;
        this.bgImg3XUrl = bgImg3XUrl;
        this.pageIndex = pageIndex;
        this.items = items;
    }
    public SecondPage() {
    }
}
