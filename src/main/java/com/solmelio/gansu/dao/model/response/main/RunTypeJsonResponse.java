/*
 * Keeps runType; MainDaoTest expects "HIGH" to succeed and "low" to fail.
 */
package com.solmelio.gansu.dao.model.response.main;

import com.solmelio.gansu.common.base.CommonResponse;

public class RunTypeJsonResponse extends CommonResponse {

    private String runType;

    public String getRunType() {
        return runType;
    }
}
