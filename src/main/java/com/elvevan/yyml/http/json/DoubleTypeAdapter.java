/*
 * Gson adapter that reads a JSON number, numeric string or null into a Number, and is the base
 * that the Float, Integer and Long adapters narrow from.
 */
package com.elvevan.yyml.http.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * @function Double 解析适配器
 *
 */
public class DoubleTypeAdapter extends TypeAdapter<Number> {

    @Override
    public Number read(JsonReader jsonReader) throws IOException {
        switch (jsonReader.peek()){
            case STRING:
                try {
                    return Double.parseDouble(jsonReader.nextString());
                } catch (NumberFormatException ignored){
                    // An unparsable string such as "abc" or "" yields 0 instead of an exception,
                    // boxed as an Integer rather than a Double.
                    return 0;
                }
            case NUMBER:
                return jsonReader.nextDouble();
            case NULL:
                jsonReader.nextNull();
                return null;
            default:
                break;
        }
        // Booleans, arrays and objects are skipped whole and read as 0, not null.
        jsonReader.skipValue();
        return 0;
    }

    @Override
    public void write(JsonWriter jsonWriter, Number value) throws IOException {
        jsonWriter.value(value);
    }
}
