/*
 * Only POST and POSTFILE change the body; GET and DOWNLOAD both send query parameters.
 */
package com.solmelio.gansu.common.network.http.core;

public enum HttpMethod {
    GET, POST, POSTFILE, DOWNLOAD
}
