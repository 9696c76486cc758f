/*
 * Plugs Gson into Retrofit. For each declared request or response type it looks up a Gson
 * TypeAdapter and wraps it in SGsonRequestBodyConverter or SGsonResponseBodyConverter, which do
 * the actual encoding and decoding. Both converters share the single Gson instance given to
 * create, so any adapters registered on it apply in both directions.
 */
package com.ixnevex.tvlive2.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class SGsonConverterFactory extends Converter.Factory {
    /** Create an instance using a default {@link Gson} instance for conversion. */
    public static SGsonConverterFactory create() {
        return create(new Gson());
    }

    /** Create an instance using {@code gson} for conversion. */
    public static SGsonConverterFactory create(Gson gson) {
        // Fails at setup rather than on the first request.
        if (gson == null) throw new NullPointerException("gson == null");
        return new SGsonConverterFactory(gson);
    }

    private final Gson gson;

    private SGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // The adapter lookup happens when Retrofit asks for a converter for a method's type, not
        // on each response.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new SGsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new SGsonRequestBodyConverter<>(gson, adapter);
    }
}
