/*
 * Request to render an animated image from a named template. The body is a JSON object keyed by
 * line index, "0", "1" and so on, holding the text for each line.
 */
package com.landalia.pluginmain.cloudmodule.gifmake;

/**
 * 动图制作请求
 */
public class GifMakeRequest {

    // 模板名
    private String name;
    // 每句的内容，JSON {"0":"...","1":"..."}
    private String body;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Includes the raw JSON body, so the log shows every line the user typed.
        return "GifMakeRequest{name=" + name +
                ", body=" + body +
                '}';
    }
}
