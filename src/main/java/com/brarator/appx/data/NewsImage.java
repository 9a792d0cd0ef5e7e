/*
 * One stored image URL for a favorite; unlike NewDetailImage, its newsId is an int that matches
 * MyCollect's local id, not a server id string.
 */
package com.brarator.appx.data;

/**
 * 收藏的一张图片，newsId为MyCollect的id
 */
public class NewsImage {

    private int id;
    private int newsId;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
