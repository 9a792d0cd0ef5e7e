/*
 * One image URL linked to a news item by the server-side newsId string; id is a separate local
 * integer key.
 */
package com.brarator.appx.data;

/**
 * 新闻/轮播图的一张图片，按newsId关联
 */
public class NewDetailImage {

    private int id;
    private String newsId;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
