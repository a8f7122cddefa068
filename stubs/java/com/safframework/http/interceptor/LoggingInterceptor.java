// Stand-in for saf-logginginterceptor (com.safframework.http.interceptor), which is not served
// here: an OkHttp interceptor that logs each request (method, URL, headers, body) under the request
// tag and each response (code, URL, time taken, headers, body) under the response tag.
package com.safframework.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class LoggingInterceptor implements Interceptor {
    private static final long MAX_BODY = 64 * 1024;

    private final boolean loggable;
    private final boolean logRequest;
    private final String requestTag;
    private final boolean logResponse;
    private final String responseTag;

    private LoggingInterceptor(Builder builder) {
        loggable = builder.loggable;
        logRequest = builder.logRequest;
        requestTag = builder.requestTag;
        logResponse = builder.logResponse;
        responseTag = builder.responseTag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (loggable && logRequest) {
            StringBuilder sb = new StringBuilder(request.method()).append(' ').append(request.url()).append('\n');
            sb.append(request.headers());
            RequestBody body = request.body();
            if (body != null && body.contentLength() > MAX_BODY) {
                sb.append('(').append(body.contentLength()).append("-byte body)");
            } else if (body != null) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                sb.append(buffer.readUtf8());
            }
            Log.i(requestTag, sb.toString());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        if (loggable && logResponse) {
            long ms = (System.nanoTime() - start) / 1000000;
            Log.i(responseTag, response.code() + " " + request.url() + " (" + ms + " ms)\n"
                    + response.headers() + response.peekBody(MAX_BODY).string());
        }
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private boolean logRequest;
        private String requestTag = "Request";
        private boolean logResponse;
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder request() {
            logRequest = true;
            return this;
        }

        public Builder requestTag(String tag) {
            requestTag = tag;
            return this;
        }

        public Builder response() {
            logResponse = true;
            return this;
        }

        public Builder responseTag(String tag) {
            responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
