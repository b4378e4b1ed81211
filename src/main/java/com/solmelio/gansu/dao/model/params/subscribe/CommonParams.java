/*
 * getMap returns the live map, not a copy, so callers fill parameters in place before a request.
 */
package com.solmelio.gansu.dao.model.params.subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters; every other params class extends this one.
 */
public class CommonParams {

    private final Map<String, String> map = new HashMap<>();

    public Map<String, String> getMap() {
        return map;
    }
}
