/*
 * An OkHttp interceptor that passes each request on unchanged and logs its method, URL and the
 * response code.
 */
package com.prirara.voice.box.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import unnamed.Logger;

/**
 * Logs each backend request with its answer's status.
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // The log line is written only after proceed returns, so requests that throw are never
        // logged.
        Response response = chain.proceed(chain.request());
        Logger.d("RequestInterceptor", chain.request().method() + " " + chain.request().url() + " -> " + response.code());
        return response;
    }
}
