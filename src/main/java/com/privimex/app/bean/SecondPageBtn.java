package com.privimex.app.bean;

/**
 * Holds one entry listed in a SecondPage's items: an id, Chinese and English title and content,
 * two background image addresses, and a long pageSecond. All fields are public, and each is also
 * reached through a getter and setter on that same field. The entry keeps no reference back to the
 * page that lists it.
 */
public class SecondPageBtn {
    public long id;
    public String titleCn;
    public String titleEn;
    public String contentCn;
    public String contentEn;
    public String bgImg2XUrl;
    public String bgImg3XUrl;
    /**
     * pageSecond is stored as given, with no range check.
     */
    public long pageSecond;

    @Override
    public String toString() {
        // Strings are quoted and the two longs are not, so an empty instance prints id=0 and
        // titleCn='null'.
        return "SecondPageBtn{" +
                "id=" + id +
                ", titleCn='" + titleCn + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", contentCn='" + contentCn + '\'' +
                ", contentEn='" + contentEn + '\'' +
                ", bgImg2XUrl='" + bgImg2XUrl + '\'' +
                ", bgImg3XUrl='" + bgImg3XUrl + '\'' +
                ", pageSecond=" + pageSecond +
                '}';
    }

    /**
     * The accessors are not in field order here; getTitleCn comes before getId, which has no
     * effect at run time.
     */
    public String getTitleCn() {
        return titleCn;
    }

    public void setTitleCn(String titleCn) {
        this.titleCn = titleCn;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getPageSecond() {
        return pageSecond;
    }

    public void setPageSecond(long pageSecond) {
        this.pageSecond = pageSecond;
    }

    /**
     * Six String parameters sit in a row, so two swapped text or image arguments compile and are
     * stored without error.
     */
    public SecondPageBtn(long id, String titleCn, String titleEn, String contentCn,
                         String contentEn, String bgImg2XUrl, String bgImg3XUrl, long pageSecond) {
        this.id = id;
        this.titleCn = titleCn;
        this.titleEn = titleEn;
        this.contentCn = contentCn;
        this.contentEn = contentEn;
        this.bgImg2XUrl = bgImg2XUrl;
        this.bgImg3XUrl = bgImg3XUrl;
        this.pageSecond = pageSecond;
    }

    /**
     * Leaves id and pageSecond at 0 and every String at null.
     */
    public SecondPageBtn() {
    }
}
