package com.drarifen.customlibrary.entity;

/**
 * One column name and its value, as DBUtil reads and writes them.
 */
public class ParameterBean {
    private String key;
    private String value;

    public ParameterBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
