package com.talmetra.game.model;

import java.io.Serializable;

/**
 * One word of a unit's word list (Gson, from the JSON string of {@link BookMenu#getWord()}).
 */
public class Word implements Serializable {
    private static final long serialVersionUID = 1L;
    private String english;
    private String chinese;

    public String getEnglish() {
        return english;
    }

    public String getChinese() {
        return chinese;
    }
}
