package com.solmelio.gansu.common.network.http;

import okhttp3.OkHttpClient;

/**
 * Where the back-end server lives: relative paths are joined to the base URL, and every call
 * goes through the client.
 */
public class ApiConfig {

    private final String baseUrl;
    private final OkHttpClient client;

    public ApiConfig(String baseUrl, OkHttpClient client) {
        this.baseUrl = baseUrl;
        this.client = client;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
