package com.bralalio.base.http;

/**
 * Handed to OnHttpResponseListener beside the raw result.
 */
public class HttpResponseBean {
}
