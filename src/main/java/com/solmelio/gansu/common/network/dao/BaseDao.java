/*
 * Stores the Android context and server config for subclasses; the constructor neither checks nor
 * copies them.
 */
package com.solmelio.gansu.common.network.dao;

import android.content.Context;

import com.solmelio.gansu.common.network.http.ApiConfig;

public class BaseDao {

    protected Context context;
    protected ApiConfig apiConfig;

    public BaseDao(Context context, ApiConfig apiConfig) {
        this.context = context;
        this.apiConfig = apiConfig;
    }
}
