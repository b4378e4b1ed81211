/*
 * Three ints read from JSON keys C, S and L, zero when absent; MainDaoTest expects all three zero
 * to fail and L of 3 to succeed.
 */
package com.solmelio.gansu.dao.model.response.main;

import com.google.gson.annotations.SerializedName;
import com.solmelio.gansu.common.base.CommonResponse;

public class NewsVersionResponse extends CommonResponse {

    @SerializedName("C")
    private int c;
    @SerializedName("S")
    private int s;
    @SerializedName("L")
    private int l;

    public int getC() {
        return c;
    }

    public int getS() {
        return s;
    }

    public int getL() {
        return l;
    }
}
