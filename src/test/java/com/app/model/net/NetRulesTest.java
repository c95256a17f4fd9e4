/*
 * Tests the app's HTTP layer against a MockWebServer that each test starts and shuts down:
 * ApiCacheInterceptor answering from HttpCacheModel, SealedJsonInterceptor decoding bodies, and
 * HTTPCaller adding common fields and delivering parsed results.
 */
package com.app.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.app.model.protocol.GeneralResultP;
import com.bravatro.assemble.AppRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.DeflaterOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
        AppRunner.resetApp();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void cachedGetIsAnswered299UntilItExpires() throws Exception {
        String url = server.url("/api/list?net=wifi&sid=1").toString();
        // Expiry times are in epoch seconds. The first entry lasts about one more second; the
        // second has expiry 0 and is expected never to be served.
        HttpCacheModel.getInstance().cache(url, System.currentTimeMillis() / 1000 + 1, "{\"error_code\":0}");
        HttpCacheModel.getInstance().cache(server.url("/api/never").toString(), 0, "{}");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ApiCacheInterceptor()).build();

        // Nothing is queued on the server yet, so this answer, code 299 with the cached body,
        // comes from the interceptor.
        try (Response cached = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(299, cached.code());
            assertEquals("{\"error_code\":0}", cached.body().string());
        }
        server.enqueue(new MockResponse().setBody("fresh"));
        try (Response network = client.newCall(new Request.Builder().url(server.url("/api/never")).build()).execute()) {
            assertEquals(200, network.code());
        }
        // After sleeping 2.1 s, past the one-second expiry, the same URL must go to the network
        // and return the queued body.
        Thread.sleep(2100);
        server.enqueue(new MockResponse().setBody("fresh"));
        try (Response expired = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals("fresh", expired.body().string());
        }
    }

    @Test
    public void encodedBodiesAreDecodedAndOthersPassUntouched() throws Exception {
        // The expected encoding: the JSON is deflated, then Base64-encoded without line breaks and
        // sent as encoded/json.
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            out.write("{\"a\":1}".getBytes(StandardCharsets.UTF_8));
        }
        String encoded = Base64.encodeToString(zipped.toByteArray(), Base64.NO_WRAP);
        server.enqueue(new MockResponse().setHeader("Content-Type", "encoded/json; charset=utf-8").setBody(encoded));
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"b\":2}"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "encoded/json").setBody("not encoded"));
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new SealedJsonInterceptor()).build();

        // The decoded body is the original JSON, and its content type is changed to
        // application/json.
        try (Response decoded = client.newCall(new Request.Builder().url(server.url("/e")).build()).execute()) {
            assertEquals("{\"a\":1}", decoded.body().string());
            assertEquals("application/json", decoded.body().contentType().toString());
        }
        try (Response plain = client.newCall(new Request.Builder().url(server.url("/p")).build()).execute()) {
            assertEquals("{\"b\":2}", plain.body().string());
        }
        // A body under encoded/json that fails to decode comes back as a single space.
        try (Response broken = client.newCall(new Request.Builder().url(server.url("/b")).build()).execute()) {
            assertEquals(" ", broken.body().string());
        }
    }

    @Test
    public void requestsCarryCommonFieldsAndFailuresDeliverNull() throws Exception {
        HttpConfig config = new HttpConfig();
        // The common field must appear in the GET's query as p=1.
        config.addCommonField("p", "1");
        HTTPCaller.Instance().init(config);
        server.enqueue(new MockResponse().setBody("{\"error_code\":-5,\"error_reason\":\"no\"}"));
        AtomicReference<GeneralResultP> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        HTTPCaller.Instance().get(GeneralResultP.class, server.url("/api/x").toString(), new RequestDataCallback<GeneralResultP>() {
            // The callback records the result and a done flag, which waitFor polls while it runs
            // the main looper.
            @Override
            public void dataCallback(GeneralResultP object) {
                result.set(object);
                done.set(true);
            }
        });
        AppRunner.waitFor(done::get, 5000);
        assertTrue(server.takeRequest().getPath().contains("p=1"));
        // A non-zero error code is still parsed and delivered with its reason.
        assertEquals(-5, result.get().getError_code());
        assertEquals("no", result.get().getError_reason());

        server.enqueue(new MockResponse().setResponseCode(500).setBody("<html>"));
        done.set(false);
        // The result is preset to a non-null object and done is cleared, so a null result shows
        // that the HTTP 500 delivered null.
        result.set(new GeneralResultP());
        HTTPCaller.Instance().get(GeneralResultP.class, server.url("/api/y").toString(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                result.set(object);
                done.set(true);
            }
        });
        AppRunner.waitFor(done::get, 5000);
        assertNull(result.get());
    }
}
