/*
 * Stand-in for xUtils3 (org.xutils), written for this project because no such library is
 * served by the package registries; only the members the project calls.
 */
package org.xutils.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * URL, headers and parameters of one request. Body parameters are sent form-url-encoded in a
 * POST and appended as query parameters to a GET. When a save file path is set the response
 * body is written to that file instead of being returned as a string.
 */
public class RequestParams {

    final String uri;
    final List<String[]> bodyParams = new ArrayList<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    String saveFilePath;
    boolean autoResume;
    boolean autoRename;
    boolean cancelFast;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** Sets a request header, replacing any earlier value under the same name. */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Downloads continue from the end of an existing partial save file (HTTP Range). */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /** Kept only; the file is always saved under the save file path as given. */
    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    /** When set, cancel() also aborts the connection of a running request at once. */
    public void setCancelFast(boolean cancelFast) {
        this.cancelFast = cancelFast;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    @Override
    public String toString() {
        return uri;
    }
}
