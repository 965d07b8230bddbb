/*
 * Gson deserializer that builds an ArrayList from a JSON array. It hands each element to the
 * context along with the list's declared element type, and input that is not an array yields null
 * instead of an error.
 */
package com.elvevan.yyml.http.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @function Json数组解析适配器
 *
 */
public class ListTypeAdapter implements JsonDeserializer<List> {

    @Override
    public List deserialize(JsonElement json, Type typeofT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            // The cast needs a parameterized target such as List<String>; a raw List target makes
            // it throw ClassCastException.
            Type type = ((ParameterizedType) typeofT).getActualTypeArguments()[0];
            List list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                // Each element goes through the context, so registered adapters such as the number
                // adapters apply to it.
                list.add(context.deserialize(array.get(i), type));
            }
            return list;
        }
        return null;
    }
}
