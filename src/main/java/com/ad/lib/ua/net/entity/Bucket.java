/*
 * Gson target for the company server's reply; a field absent from the JSON stays null.
 */
package com.ad.lib.ua.net.entity;

/**
 * 上报自己服务器 的返回结果
 */

public class Bucket {

    public String errorCode;

    public String errorMsg;
}
