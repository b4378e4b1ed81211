/*
 * One ApiConfig shared through an eagerly created singleton; getConfig returns null until
 * setConfig runs, and a later setConfig replaces the value for every reader.
 */
package com.solmelio.gansu.dao.manager;

import com.solmelio.gansu.common.network.http.ApiConfig;

/**
 * Holds the ApiConfig that the app sets at start.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ApiConfig config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public ApiConfig getConfig() {
        return config;
    }

    public void setConfig(ApiConfig config) {
        this.config = config;
    }
}
