/*
 * Collects form pairs in insertion order and renders them percent-encoded as key=value joined by
 * &.
 */
package com.pelmevan.afinal.http;

import android.net.Uri;

public class AjaxParams {
    private final Uri.Builder urlParams = new Uri.Builder();

    public void put(String key, String value) {
        // A null key or value is skipped, so an unset bean field is simply absent.
        if (key != null && value != null) {
            urlParams.appendQueryParameter(key, value);
        }
    }

    /** The params as a form-encoded body. */
    @Override
    public String toString() {
        String query = urlParams.build().getEncodedQuery();
        // With no pairs the built query is null, which becomes an empty body.
        return query == null ? "" : query;
    }
}
