/*
 * Turns a method and parameters into one blocking OkHttp call on the config's client, and returns
 * the answer as a typed result, raw text or a file on disk. request and requestRaw read the whole
 * 2xx body through fetch, and request then hands that text to parse. execute calls send itself so
 * it can stream the body to disk. Failures are logged and reported by value instead of thrown.
 */
package com.solmelio.gansu.common.network.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.network.download.DownloadManager.DownloadTask.ProgressListener;
import com.solmelio.gansu.common.network.http.core.HttpMethod;
import com.solmelio.gansu.common.network.http.core.RequestParam;
import com.solmelio.gansu.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One call to the back-end server. A url that starts with "http" is used as it is; any other is
 * appended to the base URL of the ApiConfig, whose client makes every call.
 */
public class ApiRequest {

    private static final Gson GSON = new Gson();

    private final String url;
    private final ApiConfig apiConfig;

    public ApiRequest(String url, ApiConfig apiConfig) {
        // The target is decided once here, so requestRaw and execute append their path to the
        // already joined url; "https" also starts with "http" and is kept as given.
        this.url = url.startsWith("http") ? url : apiConfig.getBaseUrl() + url;
        this.apiConfig = apiConfig;
    }

    public RequestParam createParam(String name, Object value) {
        return new RequestParam(name, value);
    }

    /**
     * Sends params as query (GET), form (POST) or multipart fields (POSTFILE, where each extra
     * holding a File is a file part) and maps a 2xx JSON answer onto clazz. Any failure is logged
     * and gives an empty clazz whose _success is false.
     */
    public <T extends CommonResponse> T request(Class<T> clazz, HttpMethod method,
                                                Map<String, String> params, RequestParam... extras) {
        return parse(fetch(url, method, params, extras), clazz);
    }

    /**
     * The body text of a 2xx answer, else null.
     */
    public String requestRaw(String path, HttpMethod method) {
        return fetch(url + path, method, null);
    }

    /**
     * Maps JSON text onto clazz with _success true. Null or unreadable text gives an empty clazz
     * whose _success is false.
     */
    public static <T extends CommonResponse> T parse(String raw, Class<T> clazz) {
        try {
            // Gson gives null for null text and for the JSON literal null; any object, even "{}",
            // gives an instance and so counts as success.
            T result = GSON.fromJson(raw, clazz);
            if (result != null) {
                result.set_success(true);
                return result;
            }
        } catch (JsonParseException e) {
            LogUtil.error("ApiRequest " + e.getMessage());
        }
        // Parsing "{}" yields an instance with default fields: _success false, data null.
        return GSON.fromJson("{}", clazz);
    }

    /**
     * Downloads url + path into the File of the param "file", telling the ProgressListener of the
     * param "callback" how far it got. Returns 0 on success; on failure no file is left behind.
     */
    public int execute(String path, HttpMethod method, RequestParam... params) {
        File file = null;
        ProgressListener listener = null;
        // Extras are matched by name and cast without checks; a later duplicate name overwrites an
        // earlier one.
        for (RequestParam param : params) {
            if ("file".equals(param.getName())) {
                file = (File) param.getValue();
            } else if ("callback".equals(param.getName())) {
                listener = (ProgressListener) param.getValue();
            }
        }
        try (Response response = send(url + path, method, null)) {
            if (!response.isSuccessful()) {
                LogUtil.error("ApiRequest " + url + path + " answered " + response.code());
                // A status such as 404 is returned as is, distinct from success (0) and an I/O
                // failure (-1); no file has been opened yet.
                return response.code();
            }
            ResponseBody body = response.body();
            // OkHttp reports -1 when the length is unknown, and that value reaches the listener as
            // total.
            long total = body.contentLength();
            long current = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (listener != null) {
                        // Fires once per chunk of at most 8192 bytes; a 3-byte body read in one
                        // chunk gives (3, 3, false), then the call below gives (3, 3, true).
                        listener.onProgress(current, total, false);
                    }
                }
            }
            if (listener != null) {
                listener.onProgress(current, total, true);
            }
            return 0;
        } catch (IOException e) {
            // Removes a partly written file when the stream breaks; the IOException may also come
            // from send, before the file exists.
            file.delete();
            LogUtil.error("ApiRequest " + url + path + " " + e);
            return -1;
        }
    }

    /**
     * Catches RuntimeException too, such as a malformed target rejected by HttpUrl.get or a
     * multipart body with no parts, so both end as null.
     */
    private String fetch(String target, HttpMethod method, Map<String, String> params,
                         RequestParam... extras) {
        try (Response response = send(target, method, params, extras)) {
            if (response.isSuccessful()) {
                // Read while the response is still open; try-with-resources closes it right after.
                return response.body().string();
            }
            LogUtil.error("ApiRequest " + target + " answered " + response.code());
        } catch (IOException | RuntimeException e) {
            LogUtil.error("ApiRequest " + target + " " + e);
        }
        return null;
    }

    private Response send(String target, HttpMethod method, Map<String, String> params,
                          RequestParam... extras) throws IOException {
        HttpUrl.Builder urlBuilder = HttpUrl.get(target).newBuilder();
        Request.Builder builder = new Request.Builder();
        // Each map entry becomes one form field in the map's iteration order; a null map still
        // posts an empty form.
        if (method == HttpMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                params.forEach(form::add);
            }
            builder.post(form.build());
        } else if (method == HttpMethod.POSTFILE) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                params.forEach(multipart::addFormDataPart);
            }
            for (RequestParam extra : extras) {
                if (extra.getValue() instanceof File) {
                    File file = (File) extra.getValue();
                    // The part takes the extra's name and the file's own name, with no content
                    // type.
                    multipart.addFormDataPart(extra.getName(), file.getName(),
                            RequestBody.create(file, null));
                }
            }
            // OkHttp's build throws IllegalStateException when no part was added, which fetch
            // catches.
            builder.post(multipart.build());
        } else if (params != null) {
            params.forEach(urlBuilder::addQueryParameter);
        }
        return apiConfig.getClient().newCall(builder.url(urlBuilder.build()).build()).execute();
    }
}
