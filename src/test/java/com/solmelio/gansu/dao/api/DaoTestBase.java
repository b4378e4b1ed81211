/*
 * Each test gets a fresh MockWebServer, started before it and shut down after it. Subclasses queue
 * answers, call a dao and then read back the recorded requests in order.
 */
package com.solmelio.gansu.dao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.network.http.ApiConfig;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;

import java.io.IOException;
import java.util.function.Supplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** One MockWebServer that every request is sent to, whatever its host. */
public abstract class DaoTestBase {

    protected final MockWebServer server = new MockWebServer();
    protected final Context context = RuntimeEnvironment.getApplication();
    protected ApiConfig apiConfig;

    @Before
    public void startServer() throws IOException {
        server.start();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().scheme("http")
                    .host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        // The base host is replaced by the interceptor, so only the path part of joined URLs is
        // checked.
        apiConfig = new ApiConfig("https://api.example/", client);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    protected void answer(String body) {
        // Queued answers are served in order, one per request, with status 200 by default.
        server.enqueue(new MockResponse().setBody(body));
    }

    protected static <P extends CommonParams> P withId(P params) {
        // Fills the live map in place; "12" shows up as "id=12" in queries and form bodies.
        params.getMap().put("id", "12");
        return params;
    }

    /** Answers the call with data "ok", checks its result and returns what the server got. */
    protected RecordedRequest check(Supplier<? extends CommonResponse> call, String method,
                                    String path) throws InterruptedException {
        // Queued before the call because the call blocks until the server answers.
        answer("{\"data\":\"ok\"}");
        CommonResponse response = call.get();
        assertTrue(response._success);
        assertEquals("ok", response.data);
        // Takes the oldest recorded request, so any earlier unread request would be compared
        // instead.
        RecordedRequest request = server.takeRequest();
        assertEquals(method, request.getMethod());
        assertEquals(path, request.getPath());
        return request;
    }
}
