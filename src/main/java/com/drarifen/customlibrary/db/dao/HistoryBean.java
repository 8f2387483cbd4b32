package com.drarifen.customlibrary.db.dao;

/**
 * A search keyword and when it was searched (epoch ms as text). id is the row id.
 */
public class HistoryBean {
    private Long id;
    private String content;
    private String time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
