/*
 * Decrypts the whole response text with AesCipher, then parses the plaintext with the given Gson
 * adapter.
 */
package app.api;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import app.util.AesCipher;

public final class JsonResponseConverter<T> implements Converter<ResponseBody, T> {

    private final TypeAdapter<T> adapter;

    JsonResponseConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads the full body into memory. A null from decrypt gives a null result, not
        // an exception.
        String json = AesCipher.decrypt(value.string());
        if (json == null) return null;
        return adapter.fromJson(json);
    }
}
