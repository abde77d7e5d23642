/*
 * Describes one unit by index and name, together with its list of SingleChoiceTrain entries.
 * getList and setList read and replace the trains field, storing the given list itself rather than
 * a copy.
 */
package com.talmetra.model;

import java.util.List;

public class SingleChoiceUnit{
    private int unitIndex;
    private String unitName;
    private List<SingleChoiceTrain> trains;

    public SingleChoiceUnit() {
    }

    public SingleChoiceUnit(int unitIndex, String unitName, List<SingleChoiceTrain> trains) {
        this.unitIndex = unitIndex;
        this.unitName = unitName;
        this.trains = trains;
    }

    public int getUnitIndex() {
        return unitIndex;
    }

    public void setUnitIndex(int unitIndex) {
        this.unitIndex = unitIndex;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public List<SingleChoiceTrain> getList() {
        return trains;
    }

    public void setList(List<SingleChoiceTrain> trains) {
        this.trains = trains;
    }

    @Override
    public String toString() {
        // Prints the trains under the label "list", each through its own toString.
        return "SingleChoiceUnit [unitIndex=" + unitIndex + ", unitName=" + unitName + ", list=" + trains + "]";
    }
}
