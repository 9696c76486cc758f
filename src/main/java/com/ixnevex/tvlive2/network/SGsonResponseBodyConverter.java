package com.ixnevex.tvlive2.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Reads an answer of the form {"code": 200, "msg": "...", "data": ...}. Any other code is thrown
 * as a DataException carrying that code and message; a success is read whole into the type.
 */
final class SGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    static final int SUCCESS_CODE = 200;

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    SGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            JsonElement json = JsonParser.parseReader(gson.newJsonReader(value.charStream()));
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                if (object.has("code") && object.get("code").getAsInt() != SUCCESS_CODE) {
                    String msg = object.has("msg") && !object.get("msg").isJsonNull() ? object.get("msg").getAsString() : "";
                    throw new DataException(object.get("code").getAsInt(), msg);
                }
            }
            return adapter.fromJsonTree(json);
        } finally {
            value.close();
        }
    }
}
