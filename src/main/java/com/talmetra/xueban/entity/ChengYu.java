/*
 * Serializable record for one entry: a content text with a voice field, five more text fields each
 * paired with a voice field (analyze, opposite, similar, sentence, story), plus image, other, an
 * int tag, a spare bak string and an int id. Values arrive either through the setters or all at
 * once, by position, through the varargs constructor.
 */
package com.talmetra.xueban.entity;

import java.io.Serializable;

public class ChengYu implements Serializable {
    
    /**
     * Fixed serial version for Java serialization of this record.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Not set by the varargs constructor; stays 0 until setId.
     */
    private int id;
    private String content;
    private String voice;
    private String analyze;
    private String analyze_voice;
    private String opposite;
    private String opposite_voice;
    private String similar;
    private String similar_voice;
    private String sentence;
    private String sentence_voice;
    private String story;
    private String story_voice;
    private String image;
    private String other;
    /**
     * Left at 0 by both constructors; only setTag changes it.
     */
    private int tag;
    /**
     * Also outside the positional constructor; stays null until setBak.
     */
    private String bak;
    
    /**
     * Leaves every string null and id and tag at 0.
     */
    public ChengYu() {
        super();
    }
    
    /**
     * Maps arguments to fields by position, in declaration order from content at index 0 to other
     * at index 13; for example new ChengYu("a", "b", "c") sets content "a", voice "b", analyze "c"
     * and leaves the rest null.
     */
    public ChengYu(String... args) {
        super();
        // The index, not the value, picks the field, so a null argument simply stores null in its
        // slot.
        for (int i = 0; i < args.length; i++) {
            switch (i) {
                case 0:
                    // Index 0 is the main text; odd indexes 1 through 11 are the voice fields
                    // paired with the text field just before them, and 12 and 13 are image and
                    // other.
                    this.content = args[i];
                    break;
                case 1:
                    this.voice = args[i];
                    break;
                case 2:
                    this.analyze = args[i];
                    break;
                case 3:
                    this.analyze_voice = args[i];
                    break;
                case 4:
                    this.opposite = args[i];
                    break;
                case 5:
                    this.opposite_voice = args[i];
                    break;
                case 6:
                    this.similar = args[i];
                    break;
                case 7:
                    this.similar_voice = args[i];
                    break;
                case 8:
                    this.sentence = args[i];
                    break;
                case 9:
                    this.sentence_voice = args[i];
                    break;
                case 10:
                    this.story = args[i];
                    break;
                case 11:
                    this.story_voice = args[i];
                    break;
                case 12:
                    this.image = args[i];
                    break;
                case 13:
                    this.other = args[i];
                    break;
                
                // Arguments past index 13 are ignored, so a fifteenth value is dropped without
                // notice.
                default:
                    break;
            }
        }
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public String getVoice() {
        return voice;
    }
    
    public void setVoice(String voice) {
        this.voice = voice;
    }
    
    public String getAnalyze() {
        return analyze;
    }
    
    public void setAnalyze(String analyze) {
        this.analyze = analyze;
    }
    
    public String getAnalyze_voice() {
        return analyze_voice;
    }
    
    public void setAnalyze_voice(String analyze_voice) {
        this.analyze_voice = analyze_voice;
    }
    
    public String getOpposite() {
        return opposite;
    }
    
    public void setOpposite(String opposite) {
        this.opposite = opposite;
    }
    
    public String getOpposite_voice() {
        return opposite_voice;
    }
    
    public void setOpposite_voice(String opposite_voice) {
        this.opposite_voice = opposite_voice;
    }
    
    public String getSimilar() {
        return similar;
    }
    
    public void setSimilar(String similar) {
        this.similar = similar;
    }
    
    public String getSimilar_voice() {
        return similar_voice;
    }
    
    public void setSimilar_voice(String similar_voice) {
        this.similar_voice = similar_voice;
    }
    
    public String getSentence() {
        return sentence;
    }
    
    public void setSentence(String sentence) {
        this.sentence = sentence;
    }
    
    public String getSentence_voice() {
        return sentence_voice;
    }
    
    public void setSentence_voice(String sentence_voice) {
        this.sentence_voice = sentence_voice;
    }
    
    public String getStory() {
        return story;
    }
    
    public void setStory(String story) {
        this.story = story;
    }
    
    public String getStory_voice() {
        return story_voice;
    }
    
    public void setStory_voice(String story_voice) {
        this.story_voice = story_voice;
    }
    
    public String getImage() {
        return image;
    }
    
    public void setImage(String image) {
        this.image = image;
    }
    
    public String getOther() {
        return other;
    }
    
    public void setOther(String other) {
        this.other = other;
    }
    
    public int getTag() {
        return tag;
    }
    
    public void setTag(int tag) {
        this.tag = tag;
    }
    
    public String getBak() {
        return bak;
    }
    
    public void setBak(String bak) {
        this.bak = bak;
    }
    
    /**
     * Prints all seventeen fields, id first and bak last.
     */
    @Override
    public String toString() {
        return "ChengYu [id=" + id + ", content=" + content + ", voice=" + voice + ", analyze="
                + analyze + ", analyze_voice=" + analyze_voice + ", opposite=" + opposite
                + ", opposite_voice=" + opposite_voice + ", similar=" + similar
                + ", similar_voice=" + similar_voice + ", sentence=" + sentence + ", sentence_voice="
                + sentence_voice + ", story=" + story + ", story_voice=" + story_voice + ", image="
                + image + ", other=" + other + ", tag=" + tag + ", bak=" + bak + "]";
    }
    
}
