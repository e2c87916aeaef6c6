package com.bralalio.base.http;

/**
 * Extra request data for HttpUtils.doPostFile.
 */
public class BaseRequestBean {
}
