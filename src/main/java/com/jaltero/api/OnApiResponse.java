/*
 * Callback for one result: success gets the payload, failed a code and message.
 */
package com.jaltero.api;

public interface OnApiResponse<T> {
    void success(T t);
    void failed(int code, String message);
}
