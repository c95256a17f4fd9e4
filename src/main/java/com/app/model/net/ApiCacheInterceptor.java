/*
 * Serves GET requests from the API response cache inside an OkHttp interceptor chain. intercept
 * looks up the full request URL in the HttpCacheModel singleton; on a hit, processed wraps the
 * cached bytes in a made-up response with status 299, message "cache" and a JSON content type, and
 * the network is not reached. A miss, a non-GET method or any exception from the lookup falls
 * through to chain.proceed.
 */
package com.app.model.net;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ApiCacheInterceptor implements Interceptor {

    private Response processed(byte[] bs, final Request request) {
        final Source source = Okio.source(new ByteArrayInputStream(bs));
        ResponseBody responseBody = new ResponseBody() {
            @Override
            public long contentLength() {
                return bs.length;
            }

            @Override
            public MediaType contentType() {
                return MediaType.get("application/json");
            }

            @Override
            public BufferedSource source() {
                // Every call buffers the same stream built once above, so the cached bytes can be
                // read through only once, like a network body.
                return Okio.buffer(source);
            }
        };
        Response.Builder builder = new Response.Builder();
        // OkHttp's isSuccessful accepts 200 to 299, so this still counts as success while
        // differing from a real network 200.
        builder.code(299);
        builder.request(request);
        builder.body(responseBody);
        builder.protocol(Protocol.HTTP_1_1);
        builder.message("cache");

        return builder.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.method().equals("GET")) {
            try {
                byte[] bs = HttpCacheModel.getInstance().hit(request.url().url().toString());
                if (bs != null) {
                    return processed(bs, request);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chain.proceed(request);
    }

}
