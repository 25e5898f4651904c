/*
 * Request verbs the transport can send; only these two are offered.
 */
package com.galtafen.http.httprequest;

/**
 * HTTP methods the transport supports.
 */
public enum HttpMethod {
    GET,
    POST
}
