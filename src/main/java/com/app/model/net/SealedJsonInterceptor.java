/*
 * Rewrites responses whose Content-Type contains sealed/json or encoded/json into an
 * application/json body. Sealed bodies go through RSAUtil.decryptPublicKey, and encoded ones are
 * Base64-decoded and then passed through NUtil.get1. A missing or other content type passes
 * through unchanged.
 */
package com.app.model.net;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.app.util.NUtil;
import com.app.util.RSAUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 对接口返回的数据进行解密处理
 */
public class SealedJsonInterceptor implements Interceptor {

    private final int SEALED_JSON = 1;
    private final int ENCODED_JSON = 2;

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        String contentType = originalResponse.header("Content-Type");

        if (TextUtils.isEmpty(contentType)) {
            return originalResponse;
        }

        try {
            // Uses contains rather than equals, so parameters such as a charset after the type
            // still match.
            if (contentType.contains("sealed/json")) {
                return processed(originalResponse, SEALED_JSON);
            } else if (contentType.contains("encoded/json")) {
                return processed(originalResponse, ENCODED_JSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalResponse;

    }

    private Response processed(Response originalResponse, int mode) {
        try {
            if (originalResponse.body() != null) {
                byte[] bytes = null;
                if (mode == SEALED_JSON) {
                    bytes = RSAUtil.decryptPublicKey(originalResponse.body().bytes());
                } else if (mode == ENCODED_JSON) {
                    byte[] data = Base64.decode(originalResponse.body().bytes(), Base64.DEFAULT);
                    bytes = NUtil.get1(data);
                }
                if (bytes != null) {
                    return processed(bytes, originalResponse);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the body is null, when decoding throws, or when decoding yields null. The
        // response keeps its status code, but its body becomes a single space.
        return processed(" ".getBytes(StandardCharsets.UTF_8), originalResponse);
    }

    private Response processed(byte[] data, Response originalResponse) {
        // The source is made once, so the body can be read only a single time. contentLength
        // reports the decoded size, not the original header.
        final Source source = Okio.source(new ByteArrayInputStream(data));
        ResponseBody body = new ResponseBody() {
            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public MediaType contentType() {
                return MediaType.get("application/json");
            }

            @Override
            public BufferedSource source() {
                return Okio.buffer(source);
            }
        };
        // Only request, protocol and code are copied from the original. The original headers are
        // dropped, and the status message is fixed to sealed2application.
        Response.Builder builder = new Response.Builder();
        builder.request(originalResponse.request());
        builder.protocol(originalResponse.protocol());
        builder.body(body);
        builder.message("sealed2application");
        builder.code(originalResponse.code());
        return builder.build();
    }
}
