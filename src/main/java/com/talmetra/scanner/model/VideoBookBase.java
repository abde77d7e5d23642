/*
 * Adds a VideoBook list to the ErrorCode base; the list is null until setDatas runs.
 */
package com.talmetra.scanner.model;

import java.util.List;

public class VideoBookBase extends ErrorCode{
    private List<VideoBook> datas;

    public List<VideoBook> getDatas() {
        return datas;
    }

    public void setDatas(List<VideoBook> datas) {
        this.datas = datas;
    }
}
