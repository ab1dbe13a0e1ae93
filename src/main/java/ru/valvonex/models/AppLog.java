/*
 * Records one logged request: when it was made, its category, HTTP method, URL, parameters,
 * response code and message, and a response time. Every setter returns this, so calls can be
 * chained while filling a record. toString joins the fields that are set into one tab-separated
 * line.
 */
package ru.valvonex.models;

import android.content.ContentValues;

import ru.valvonex.utils.DateUtils;

public class AppLog {
    protected long requestDate;
    protected String requestType;
    protected String httpMethod;
    protected String requestUrl;
    protected String params;
    protected int responseCode;
    protected String responseMessage;
    protected long responseTime;

    /**
     * Holds the string values meant for requestType.
     */
    public static final class RequestType {
        public static final String MAPI = "mapi";
        public static final String LIGHT_SERVER = "light_server";
        public static final String LOG = "log";
        public static final String ERROR = "error";
    }

    public AppLog() {
    }

    public ContentValues getContentValues() {
        return null;
    }

    public AppLog setRequestDate(long date) {
        requestDate = date;
        return this;
    }

    public long getRequestDate() {
        return requestDate;
    }

    public AppLog setRequestType(String type) {
        requestType = type;
        return this;
    }

    public String getRequestType() {
        return requestType;
    }

    public AppLog setHttpMethod(String method) {
        httpMethod = method;
        return this;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public AppLog setRequestUrl(String url) {
        requestUrl = url;
        return this;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public AppLog setParams(String p) {
        params = p;
        return this;
    }

    public String getParams() {
        return params;
    }

    public AppLog setResponseCode(int responseCode) {
        this.responseCode = responseCode;
        return this;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public AppLog setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
        return this;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public AppLog setResponseTime(long date) {
        responseTime = date;
        return this;
    }

    public long getResponseTime() {
        return responseTime;
    }

    @Override
    public String toString() {
        // Each field is left out when it holds its unset value, 0 for numbers and null for
        // strings. Every included field except responseTime is followed by a tab. For example,
        // requestType "mapi", httpMethod "GET", responseCode 200 and nothing else gives
        // "mapi\tGET\t200\t", with a trailing tab because responseTime is 0. A real response code
        // of 0 is dropped the same way. requestDate is formatted through DateUtils.formatIviDate.
        return String.valueOf(((requestDate == 0) ? "" : DateUtils.formatIviDate(requestDate) + "\t"))
                .concat((requestType == null) ? "" : requestType + '\t')
                .concat((httpMethod == null) ? "" : httpMethod + '\t')
                .concat((requestUrl == null) ? "" : requestUrl + '\t')
                .concat((params == null) ? "" : params + '\t')
                .concat((responseCode == 0) ? "" : responseCode + "\t")
                .concat((responseMessage == null) ? "" : responseMessage + "\t")
                .concat(String.valueOf(responseTime == 0 ? "" : String.valueOf(responseTime)));
    }
}
