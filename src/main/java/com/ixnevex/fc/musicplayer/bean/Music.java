/*
 * Plain data for one playlist entry. MusicPlayer copies its fields into floatlib's MusicData and
 * matches progress reports against musicId.
 */
package com.ixnevex.fc.musicplayer.bean;

/**
 * 播放列表的一项. Two entries are equal when id and address are, so a changed address counts as a
 * new entry.
 */
public class Music {
    private String musicId;
    private String title;
    private String summary;
    private String thumbnail;
    private String url;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Music)) {
            return false;
        }
        Music other = (Music) o;
        // String.valueOf turns null into the text "null", so two null ids match each other, and a
        // null id also matches the literal id "null".
        return String.valueOf(musicId).equals(String.valueOf(other.musicId))
                && String.valueOf(url).equals(String.valueOf(other.url));
    }

    @Override
    public int hashCode() {
        // Built from the same two values as equals, so equal entries hash alike.
        return String.valueOf(musicId).hashCode() * 31 + String.valueOf(url).hashCode();
    }
}
