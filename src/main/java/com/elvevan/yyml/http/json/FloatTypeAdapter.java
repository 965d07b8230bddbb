/*
 * Reads through the Double adapter and narrows non-null results to Float, so "2.5" gives 2.5f and
 * null stays null.
 */
package com.elvevan.yyml.http.json;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * @function Float 解析适配器
 *
 */
public class FloatTypeAdapter extends DoubleTypeAdapter {

    @Override
    public Number read(JsonReader jsonReader) throws IOException {
        Number value = super.read(jsonReader);
        return value != null ? value.floatValue() : null;
    }
}
