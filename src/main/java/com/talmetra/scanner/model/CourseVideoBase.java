/*
 * Adds a CourseVideoInfo list to what ErrorCode holds; the list is null until setDatas runs.
 */
package com.talmetra.scanner.model;

import java.util.List;

public class CourseVideoBase extends ErrorCode{
    private List<CourseVideoInfo> datas;

    public List<CourseVideoInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<CourseVideoInfo> datas) {
        this.datas = datas;
    }
}
