/*
 * Narrows the Double adapter's result with longValue, truncating "12.7" to 12; because values pass
 * through double, integers beyond 2^53 can lose precision.
 */
package com.elvevan.yyml.http.json;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * @function Long 解析适配器
 *
 */
public class LongTypeAdapter extends DoubleTypeAdapter {

    @Override
    public Number read(JsonReader jsonReader) throws IOException {
        Number value = super.read(jsonReader);
        return value != null ? value.longValue() : null;
    }
}
