/*
 * Holds an index and a name with no setters or constructor arguments, so toString is the only way
 * to read them.
 */
package com.talmetra.model;

/**
 * A single-choice training of a unit, identified by trainIndex.
 */
public class SingleChoiceTrain {
    private int trainIndex;
    private String trainName;

    @Override
    public String toString() {
        return "SingleChoiceTrain [trainIndex=" + trainIndex + ", trainName=" + trainName + "]";
    }
}
