/*
 * Both wrappers only fix the target class for ApiRequest.parse, for text fetched elsewhere such as
 * through requestRaw; any JSON object, even one with no matching key, counts as success.
 */
package com.solmelio.gansu.dao.parser;

import com.solmelio.gansu.common.network.http.ApiRequest;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;

/**
 * Maps raw JSON text onto answers. Null or unreadable text gives an empty answer whose _success
 * is false.
 */
public class ResultParser {

    public static VersionUpdateResult parseVersionUpdateResult(String raw) {
        return ApiRequest.parse(raw, VersionUpdateResult.class);
    }

    public static SplashADResult parseSplashAdResult(String raw) {
        return ApiRequest.parse(raw, SplashADResult.class);
    }
}
