package com.talmetra.game.model;

import java.io.Serializable;

/**
 * One unit of a book in {@link ArgsBookMenu}; word holds the unit's words as a JSON array of
 * {@link Word}.
 */
public class BookMenu implements Serializable {
    private static final long serialVersionUID = 1L;
    private String word;

    public String getWord() {
        return word;
    }
}
