/*
 * A plain holder filled through setters, not by Gson; the ints are resource ids and stay 0 until
 * set.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

/**
 * One row of the record-module switcher. text, background and textColor are resource ids
 * (string, drawable and color).
 */
public class MenuModel {

    /**
     * 0 is never a valid resource id, so an unset field makes a resource lookup fail.
     */
    private int text;
    private int background;
    private int textColor;
    private String name;

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setName(String name) {
        this.name = name;
    }
}
