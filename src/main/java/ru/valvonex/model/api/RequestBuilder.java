/*
 * Builds a URL query string from name/value pairs, with values URL-encoded as UTF-8. Pairs come
 * from direct putParam calls and from RequestParamSetter callbacks, which run each time the query
 * has to be rebuilt. The joined string is cached in mQuery, and any accepted putParam clears the
 * cache so the next build reflects the new pair.
 */
package ru.valvonex.model.api;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.LinkedHashSet;

public class RequestBuilder {

    public static final String CHARSET_UTF_8 = "UTF-8";

    private final RequestParamSetter[] mParamSetters;
    private final Collection<String> mParams = new LinkedHashSet<>();

    /**
     * Holds the cached query, or null when it must be rebuilt. putParam resets it to null whenever
     * it accepts a pair.
     */
    private volatile String mQuery = null;

    public RequestBuilder(RequestParamSetter... paramSetters) {
        mParamSetters = paramSetters;
    }

    public String build() {
        // Adds a leading '?' to the cached query, so an empty builder yields just "?".
        return '?' + buildPost();
    }

    public String buildPost() {
        if (mQuery == null) {
            mQuery = buildQuery();
        }
        return mQuery;
    }

    private String buildQuery() {
        // Setters call putParam on this builder, which clears mQuery mid-build, but buildPost
        // assigns the fresh result afterwards. Because mParams is a set, a setter re-adding the
        // same pair on a rebuild stores it only once.
        for (RequestParamSetter paramSetter : mParamSetters) {
            paramSetter.setParam(this);
        }

        final StringBuilder builder = new StringBuilder();
        for (String nameAndValue : mParams) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(nameAndValue);
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return build();
    }

    public int size() {
        return mParams.size();
    }

    public RequestBuilder putParam(String name, Object value) {
        if (!TextUtils.isEmpty(name)) {
            try {
                final String encodedName = URLEncoder.encode(name, CHARSET_UTF_8);
                // names that would need encoding are skipped
                if (name.equals(encodedName)) {
                    mQuery = null;
                    // The value is stringified first, so null becomes "null". For example,
                    // putParam("q", "a b") stores "q=a+b". The same name with two different values
                    // keeps both pairs, in insertion order.
                    mParams.add(name + '=' + URLEncoder.encode(String.valueOf(value), CHARSET_UTF_8));
                }
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
        }
        return this;
    }

    public static interface RequestParamSetter {

        void setParam(RequestBuilder builder);
    }
}
