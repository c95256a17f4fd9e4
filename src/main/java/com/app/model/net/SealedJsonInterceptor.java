package com.app.model.net;

import Sd603.Cv25_2;
import Sd603.Gj24_2;
import Sd603.Vr32_2;
import Sd603.mg31_2;

import TL618.BR7_2;
import TL618.Ra28_2;
import TL618.fG16_2;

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
public class SealedJsonInterceptor implements Gj24_2 {

    /**
     * Selects how processed decodes the body.
     */
    private final int SEALED_JSON = 1;
    private final int ENCODED_JSON = 2;

    /**
     * Content-Type is matched with contains, so suffixes such as a charset parameter still match.
     * A missing or empty Content-Type, or any other type, returns the response untouched.
     */
    @NonNull
    @Override
    public mg31_2 intercept(@NonNull Gj24_2.Uv0_2 chain) throws IOException {
        mg31_2 originalResponse = chain.CT2(chain.Uv0());
        String contentType = originalResponse.Fi18("Content-Type");

        if (TextUtils.isEmpty(contentType)) {
            return originalResponse;
        }

        try {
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

    /**
     * If the body is null, decoding throws, or the decoder returns null, the body becomes a single
     * space rather than the original bytes. A single space is not valid JSON, so the parser fails
     * instead of reading the sealed data.
     */
    private mg31_2 processed(mg31_2 originalResponse, int mode) {
        try {
            if (originalResponse.Uv0() != null) {
                byte[] bytes = null;
                if (mode == SEALED_JSON) {
                    bytes = RSAUtil.decryptPublicKey(originalResponse.Uv0().bytes());
                } else if (mode == ENCODED_JSON) {
                    byte[] data = Base64.decode(originalResponse.Uv0().bytes(), Base64.DEFAULT);
                    bytes = NUtil.get1(data);
                }
                if (bytes != null) {
                    return processed(bytes, originalResponse);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processed(" ".getBytes(StandardCharsets.UTF_8), originalResponse);
    }

    /**
     * The new body always reports application/json, whatever the original type. Its length is the
     * decoded length, not the original Content-Length.
     */
    private mg31_2 processed(byte[] data, mg31_2 originalResponse) {
        final Ra28_2 source = fG16_2.Fm10(new ByteArrayInputStream(data));
        Vr32_2 body = new Vr32_2() {
            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public Cv25_2 contentType() {
                return Cv25_2.eB4("application/json");
            }

            @Override
            public BR7_2 source() {
                return fG16_2.CT2(source);
            }
        };
        mg31_2.Uv0_2 builder = new mg31_2.Uv0_2();
        builder.kn6(originalResponse.Fm10());
        builder.Zr17(originalResponse.cC37());
        builder.dN1(body);
        builder.zp12("sealed2application");
        builder.PO15(originalResponse.PG35());
        return builder.CT2();
    }
}
