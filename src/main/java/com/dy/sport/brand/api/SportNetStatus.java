/*
 * Holds the server response code that marks a successful request.
 */
package com.dy.sport.brand.api;

/**
 * 功能：统一服务器端定义的错误码
 */
public class SportNetStatus {
    public final static int STATUS_OK = 0;
}
