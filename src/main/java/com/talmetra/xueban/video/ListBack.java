package com.talmetra.xueban.video;

/**
 * VideoServlet's list reply: the data manager's list reply (errorCode 0 with its datas).
 */
public class ListBack<T> extends com.talmetra.ui.data.ListBack<T> {
}
