/*
 * Plain public-field holder for one video's id, duration, size, title and path.
 */
package com.brarator.appx.easemob.chatuidemo.domain;

/**
 * 
 * 封装常用视频的类
 * 
 */
public class VideoEntity {

    public int ID;

    public int duration;

    public int size;

    public String title;

    public String filePath;

}
