package com.talmetra.game.model;

/**
 * One word of a link game: its English text and its Chinese meaning.
 */
public class WordModel {
    private String enText;
    private String cnText;

    public String getEnText() {
        return enText;
    }

    public void setEnText(String enText) {
        this.enText = enText;
    }

    public String getCnText() {
        return cnText;
    }

    public void setCnText(String cnText) {
        this.cnText = cnText;
    }
}
