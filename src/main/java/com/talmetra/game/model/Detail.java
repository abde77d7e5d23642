/*
 * Serializable holder for four strings, a content and a voice value each in an en and a zh
 * variant, with an empty constructor, an all-fields constructor, accessors and a toString listing
 * every field.
 */
package com.talmetra.game.model;

import java.io.Serializable;

public class Detail implements Serializable {
    /**
     * Fixed serial version, so saved forms stay readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
    private String content_en;
    private String content_zh;
    private String voice_en;
    private String voice_zh;

    /**
     * Leaves all four fields null.
     */
    public Detail() {

    }

    /**
     * Sets every field in one call; the argument order is content_en, content_zh, voice_en,
     * voice_zh.
     */
    public Detail(String content_en, String content_zh, String voice_en,
                  String voice_zh) {
        super();
        this.content_en = content_en;
        this.content_zh = content_zh;
        this.voice_en = voice_en;
        this.voice_zh = voice_zh;
    }

    public String getContent_en() {
        return content_en;
    }

    public void setContent_en(String content_en) {
        this.content_en = content_en;
    }

    public String getContent_zh() {
        return content_zh;
    }

    public void setContent_zh(String content_zh) {
        this.content_zh = content_zh;
    }

    public String getVoice_en() {
        return voice_en;
    }

    public void setVoice_en(String voice_en) {
        this.voice_en = voice_en;
    }

    public String getVoice_zh() {
        return voice_zh;
    }

    public void setVoice_zh(String voice_zh) {
        this.voice_zh = voice_zh;
    }

    @Override
    public String toString() {
        return "Detail [content_en=" + content_en + ", content_zh="
                + content_zh + ", voice_en=" + voice_en + ", voice_zh="
                + voice_zh + "]";
    }
}
