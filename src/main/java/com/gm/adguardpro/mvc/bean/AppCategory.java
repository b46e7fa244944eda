package com.gm.adguardpro.mvc.bean;

/**
 * App kinds a DTOAppGroup can be tagged with through groupCategory.
 */
public enum AppCategory {
    video,//视频
    tool,//工具
    news,//新闻
    novel//小说
}
