/*
 * Holds one entry as public fields. These are an id, a Chinese and an English title and content,
 * three ints for show level, pop flag and pop level, two background image addresses, and a show
 * flag. The full constructor sets all eleven fields, and the empty one leaves them at 0 or null.
 * Getters and setters only read and write those same public fields, so code may use either path.
 */
package com.privimex.app.bean;

public class HomeOrder {

    public long id;
    public String titleCn;
    public String titleEn;
    public String contentCn;
    public String contentEn;
    /**
     * showLevel, isPop, popLevel and isShow are plain ints with no check. A flag such as isPop can
     * therefore hold any number, not only 0 or 1.
     */
    public int showLevel;
    public int isPop;
    public int popLevel;
    /**
     * Two image addresses are kept side by side, one for 2X and one for 3X, and either may be
     * null.
     */
    public String bgImg2XUrl;
    public String bgImg3XUrl;
    public int isShow;

    @Override
    public String toString() {
        // Strings are quoted and ints are not. An instance from the empty constructor prints
        // titleCn='null' and showLevel=0.
        return "HomeOrder{" +
                "id=" + id +
                ", titleCn='" + titleCn + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", contentCn='" + contentCn + '\'' +
                ", contentEn='" + contentEn + '\'' +
                ", showLevel=" + showLevel +
                ", isPop=" + isPop +
                ", popLevel=" + popLevel +
                ", bgImg2XUrl='" + bgImg2XUrl + '\'' +
                ", bgImg3XUrl='" + bgImg3XUrl + '\'' +
                ", isShow=" + isShow +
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

    public int getShowLevel() {
        return showLevel;
    }

    public void setShowLevel(int showLevel) {
        this.showLevel = showLevel;
    }

    public int getIsPop() {
        return isPop;
    }

    public void setIsPop(int isPop) {
        this.isPop = isPop;
    }

    public int getPopLevel() {
        return popLevel;
    }

    public void setPopLevel(int popLevel) {
        this.popLevel = popLevel;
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

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    /**
     * Parameters follow field order. showLevel, isPop and popLevel are adjacent ints, and the four
     * text Strings are adjacent too, so swapping any two of these compiles silently.
     */
    public HomeOrder(long id, String titleCn, String titleEn, String contentCn,
            String contentEn, int showLevel, int isPop, int popLevel,
            String bgImg2XUrl, String bgImg3XUrl, int isShow) {
        this.id = id;
        this.titleCn = titleCn;
        this.titleEn = titleEn;
        this.contentCn = contentCn;
        this.contentEn = contentEn;
        this.showLevel = showLevel;
        this.isPop = isPop;
        this.popLevel = popLevel;
        this.bgImg2XUrl = bgImg2XUrl;
        this.bgImg3XUrl = bgImg3XUrl;
        this.isShow = isShow;
    }

    public HomeOrder() {
    }
}
