/*
 * Robolectric tests of BaseRequestUtils' static request and send helpers. A local HttpServer
 * echoes each call as path|content type|X-Token header|body and answers 500 for paths under /fail,
 * so each assertion shows what was sent and that errors carry the body. Sink stores each handler's
 * success or error text under its own key in a concurrent map. into puts an SDK callback's data or
 * error into an array slot. The tests wait until the expected entries arrive.
 */
package com.branoro.ac.oversea.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.air.ui.TestSupport;
import com.branoro.api.handler.ResponseFileHandler;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ResponseCallback;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Map<String, String> got = new ConcurrentHashMap<>();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final Header[] token = {new BasicHeader("X-Token", "t1")};
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into url after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // The whole request body is read before the answer is written, so it can be echoed.
            for (int b; (b = in.read()) >= 0; ) body.write(b);
            // Only the media type before any ';' is kept, so a charset parameter does not change
            // the expected strings.
            String type = exchange.getRequestHeaders().getFirst("Content-Type").split(";")[0];
            byte[] answer = (path + "|" + type + "|" + exchange.getRequestHeaders().getFirst("X-Token") + "|" + body).getBytes(StandardCharsets.UTF_8);
            // The echo is sent with the 500 status too, so error callbacks can be checked for the
            // same fields after the "500" prefix.
            exchange.sendResponseHeaders(path.startsWith("/fail") ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * One class implements all three handler interfaces, so every request overload is recorded the
     * same way. The casts in the tests pick which overload is called.
     */
    private class Sink implements ResponseFileHandler, ResponseIncludeErrorHandler, ResponseCallback {
        final String key;

        Sink(String key) { this.key = key; }
        public void DataReceive(String data) { got.put(key, data); }
        public void receiveMessage(String data) { got.put(key, data); }
        public void onError(String errorString) { got.put(key, "error " + errorString); }
    }

    private static <T> MSmartDataCallback<T> into(final Object[] answers, final int i) {
        return new MSmartDataCallback<T>() {
            public void onComplete(T data) { answers[i] = data; }
            public void onError(MSmartErrorMessage errorMessage) { answers[i] = errorMessage; }
        };
    }

    @Test
    public void httpFormsPostToTheServerAndDeliverAnswersAndErrors() {
        RequestParams params = new RequestParams("name", "Ann");
        BaseRequestUtils.request(context, url + "/form", params, new Sink("form"));
        BaseRequestUtils.request(context, url + "/fail/form", params, new Sink("formFail"));
        // The token overload with a ResponseCallback sends the X-Token header with a JSON body.
        BaseRequestUtils.request(context, url + "/json", token, "{\"a\":1}", (ResponseCallback) new Sink("json"));
        BaseRequestUtils.request(context, url + "/plain", "{\"b\":2}", new Sink("plain"));
        BaseRequestUtils.request(context, url + "/fail/plain", "{}", new Sink("plainFail"));
        BaseRequestUtils.request(context, url + "/fail/head", token, "{\"c\":3}", (ResponseIncludeErrorHandler) new Sink("head"));
        // Requests complete asynchronously, so the test waits until all six keys have a value
        // before asserting.
        TestSupport.waitFor(() -> got.size() == 6);
        assertEquals("/form|application/x-www-form-urlencoded|null|name=Ann", got.get("form"));
        assertEquals("error 500 /fail/form|application/x-www-form-urlencoded|null|name=Ann", got.get("formFail"));
        assertEquals("/json|application/json|t1|{\"a\":1}", got.get("json"));
        assertEquals("/plain|application/json|null|{\"b\":2}", got.get("plain"));
        assertEquals("error 500 /fail/plain|application/json|null|{}", got.get("plainFail"));
        assertEquals("error 500 /fail/head|application/json|t1|{\"c\":3}", got.get("head"));
    }

    @Test
    public void offlineOnlyTheHeaderFormPostsAndTheFormFormFailsAtOnce() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BaseRequestUtils.request(context, url + "/form", new RequestParams("name", "Ann"), new Sink("form"));
        // The form request reports its error at once, so the value is present without waiting.
        assertEquals("error Network exception, please check the network", got.get("form"));
        BaseRequestUtils.request(context, url + "/json", token, "{}", (ResponseCallback) new Sink("json"));
        BaseRequestUtils.request(context, url + "/plain", "{}", new Sink("plain"));
        BaseRequestUtils.request(context, url + "/head", token, "{}", (ResponseIncludeErrorHandler) new Sink("head"));
        TestSupport.waitFor(() -> got.containsKey("head"));
        assertEquals("/head|application/json|t1|{}", got.get("head"));
        // When head has answered, only form and head are recorded and the server has seen one
        // path. The json and plain calls neither reached the server nor reported back.
        assertEquals(2, got.size());
        assertEquals(1, paths.size());
    }

    @Test
    public void sdkFormsReachTheBaseServerAndTheAppliance() {
        final Object[] answers = new Object[3];
        // Signs in first. The three calls after it go through the SDK, not the local server.
        TestSupport.signIn();
        // The path-only form and the form with the extra "0x01" argument both reach
        // /privacy/queryAgree. Each answer echoes the privacyVersion sent, which tells the two
        // answers apart.
        BaseRequestUtils.request("/privacy/queryAgree", "{\"userName\":\"demo\",\"privacyVersion\":\"1\"}", into(answers, 0));
        BaseRequestUtils.request("0x01", "/privacy/queryAgree", "{\"userName\":\"demo\",\"privacyVersion\":\"2\"}", into(answers, 1));
        // send takes the serial number and a raw byte body. The answer is a byte array whose first
        // four bytes are checked.
        BaseRequestUtils.send("SN0AC0000301", new byte[]{0x41}, into(answers, 2));
        // All three answers arrive on other threads, so the test waits for every slot to be
        // filled.
        TestSupport.waitFor(() -> answers[0] != null && answers[1] != null && answers[2] != null);
        assertEquals("1", JSON.parseObject(((Bundle) answers[0]).getString("data")).getJSONObject("result").getString("privacyVersion"));
        assertEquals("2", JSON.parseObject(((Bundle) answers[1]).getString("data")).getJSONObject("result").getString("privacyVersion"));
        assertArrayEquals(new byte[]{(byte) 0xC0, 1, 2, 24}, Arrays.copyOf((byte[]) answers[2], 4));
    }
}
