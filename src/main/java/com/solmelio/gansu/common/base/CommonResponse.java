/*
 * Base of all parsed answers; parse sets _success true, while an empty answer keeps false.
 */
package com.solmelio.gansu.common.base;

/**
 * Base of every answer. data holds the payload of answers whose class names no field of its own.
 */
public class CommonResponse {

    public boolean _success;
    public Object data;

    public void set_success(boolean _success) {
        this._success = _success;
    }
}
