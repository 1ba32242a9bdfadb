/*
 * Carries the user's choices for an acrostic-poem request: the hidden characters, the line length,
 * where those characters sit in each line, the word difficulty and the calling package. Every
 * value is a string, even the numeric choices such as "5" or "7". Serializable lets the whole
 * request travel in one Intent extra.
 */
package com.landalia.pluginmain.cloudmodule.acrostic;

import java.io.Serializable;

/**
 * 藏头诗生成请求
 * Serializable: it goes to AcrosticResultActivity through an Intent.
 */
public class AcrosticRequest implements Serializable {

    /**
     * A fixed id for Java serialization so the id does not depend on the class shape.
     */
    private static final long serialVersionUID = 1L;

    // 藏头的字
    private String word;
    // 每句字数 "5" / "7"
    private String length;
    // 藏字位置 "1".."7", "lr", "rl"
    private String pos;
    // 用词难度
    private String vocab;
    // 来源(包名)
    private String source;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getVocab() {
        return vocab;
    }

    public void setVocab(String vocab) {
        this.vocab = vocab;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
