/*
 * Narrows the Double adapter's result with intValue, which truncates, so "3.9" gives 3, while null
 * stays null.
 */
package com.elvevan.yyml.http.json;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * @function Integer 解析适配器
 *
 */
public class IntegerTypeAdapter extends DoubleTypeAdapter {

    @Override
    public Number read(JsonReader jsonReader) throws IOException {
        Number value = super.read(jsonReader);
        return value != null ? value.intValue() : null;
    }
}
