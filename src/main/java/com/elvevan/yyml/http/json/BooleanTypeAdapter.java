/*
 * Gson adapter that reads a Boolean from a string, number, boolean or null token, so loosely typed
 * fields still bind; writing passes the value through unchanged.
 */
package com.elvevan.yyml.http.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * @function Boolean 解析适配器
 *
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(JsonReader jsonReader) throws IOException {
        switch (jsonReader.peek()){
            case STRING:
                // parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
                // become false.
                return Boolean.parseBoolean(jsonReader.nextString());
            case NUMBER:
                // 1 gives true and any other integer gives false; nextInt throws on a value like
                // 1.5.
                return jsonReader.nextInt() == 1;
            case BOOLEAN:
                return jsonReader.nextBoolean();
            case NULL:
                jsonReader.nextNull();
                return null;
        }
        // Arrays and objects are skipped whole and read as null.
        jsonReader.skipValue();
        return null;
    }

    @Override
    public void write(JsonWriter jsonWriter, Boolean value) throws IOException {
        jsonWriter.value(value);
    }
}
