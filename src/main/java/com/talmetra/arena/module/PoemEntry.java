/*
 * Holds one parsed poem response: status code, poem body, questions and author, each filled by
 * PoemJsonParser. Any of the three object fields can be null when its JSON key was missing, and
 * the question list is null rather than empty when there are none.
 */
package com.talmetra.arena.module;

import java.io.Serializable;
import java.util.List;

/**
 * 对应POEM的返回内容
 */
public class PoemEntry implements Serializable,Cloneable{

    /**
     * Raw back_code from the response; nothing here interprets its value.
     */
    private int back_code;

    /** 古诗主体数据 */
    private PoemBody mPoemBody;

    /** 对应的题目 */
    private List<PoemQuestion> mAnswers;

    /** 诗人信息 */
    private PoemAuthor mPoemAuthor;


    public int getBack_code() {
        return back_code;
    }

    public void setBack_code(int back_code) {
        this.back_code = back_code;
    }

    public PoemBody getmPoemBody() {
        return mPoemBody;
    }

    public void setmPoemBody(PoemBody mPoemBody) {
        this.mPoemBody = mPoemBody;
    }

    public List<PoemQuestion> getmAnswers() {
        return mAnswers;
    }

    public void setmAnswers(List<PoemQuestion> mAnswers) {
        this.mAnswers = mAnswers;
    }

    public PoemAuthor getmPoemAuthor() {
        return mPoemAuthor;
    }

    public void setmPoemAuthor(PoemAuthor mPoemAuthor) {
        this.mPoemAuthor = mPoemAuthor;
    }
}
