/*
 * Immutable pair; ApiRequest finds extras by name ("file", "callback") or by value type, and casts
 * each value without checking it.
 */
package com.solmelio.gansu.common.network.http.core;

/**
 * A named extra of a request, such as a file to upload or the target of a download.
 */
public class RequestParam {

    private final String name;
    private final Object value;

    public RequestParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
