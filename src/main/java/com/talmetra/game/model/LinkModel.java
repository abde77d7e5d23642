/*
 * Plain mutable holder for one displayable item: its text, two integer ids and two flags, each
 * read and written through accessors.
 */
package com.talmetra.game.model;

public class LinkModel {
    private String mText; // 显示文本
    private int desId;//列题的id
    private int drawable;// 显示图片id
    /**
     * Stays false until set.
     */
    private boolean isEnglish = false;
    /**
     * Starts true, so an item counts as shown unless cleared.
     */
    private boolean visual = true;// 是否显示

    public int getDesId() {
        return desId;
    }

    public void setDesId(int desId) {
        this.desId = desId;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public boolean isEnglish() {
        return isEnglish;
    }

    public void setEnglish(boolean isEnglish) {
        this.isEnglish = isEnglish;
    }

    public boolean isVisual() {
        return visual;
    }

    public void setVisual(boolean visual) {
        this.visual = visual;
    }
}
