package com.solmelio.gansu.dao.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.utils.LogUtil;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;

/**
 * Maps raw JSON text onto answers. Null or unreadable text gives an empty answer whose _success
 * is false.
 */
public class ResultParser {

    private static final Gson GSON = new Gson();

    public static VersionUpdateResult parseVersionUpdateResult(String raw) {
        return parse(raw, VersionUpdateResult.class);
    }

    public static SplashADResult parseSplashAdResult(String raw) {
        return parse(raw, SplashADResult.class);
    }

    private static <T extends CommonResponse> T parse(String raw, Class<T> clazz) {
        try {
            T result = GSON.fromJson(raw, clazz);
            if (result != null) {
                result.set_success(true);
                return result;
            }
        } catch (JsonParseException e) {
            LogUtil.error("ResultParser " + e.getMessage());
        }
        return GSON.fromJson("{}", clazz);
    }
}
