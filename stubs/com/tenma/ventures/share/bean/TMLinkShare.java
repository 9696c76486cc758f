package com.tenma.ventures.share.bean;

/**
 * Stand-in for the host SDK's share content (the host app can't be had here).
 */
public class TMLinkShare {
    private String title;
    private String description;
    private String thumb;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
