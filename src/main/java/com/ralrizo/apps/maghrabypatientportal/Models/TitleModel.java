/*
 * An immutable pair built in code rather than parsed: a glyph string and the caption shown with
 * it.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

/**
 * One home tile: an icon-font glyph and its caption.
 */
public class TitleModel {

    private final String titleIcon;
    private final String title;

    public TitleModel(String titleIcon, String title) {
        this.titleIcon = titleIcon;
        this.title = title;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public String getTitle() {
        return title;
    }
}
