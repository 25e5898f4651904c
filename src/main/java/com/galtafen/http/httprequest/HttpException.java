/*
 * Unchecked exception for HTTP errors that can carry the response status code; the constructors
 * without a code store -1, so getHttpStatusCode returns -1 when no status was supplied.
 */
package com.galtafen.http.httprequest;

public class HttpException extends RuntimeException {

    /**
     * -1 marks "no status"; real HTTP status codes are positive, so callers can test for it.
     */
    private int mHttpStatusCode;

    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    public HttpException(String message) {
        super(message);
        mHttpStatusCode = -1;
    }

    public HttpException(int httpStatusCode, String message) {
        super(message);
        mHttpStatusCode = httpStatusCode;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        mHttpStatusCode = -1;
    }

    public HttpException(int httpStatusCode, String message, Throwable cause) {
        super(message, cause);
        mHttpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }
}
