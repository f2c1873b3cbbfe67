/*
 * Gives Retrofit one converter per declared return type: a Gson adapter for that type is looked up
 * once, then each response body is read as JSON from its character stream and closed afterwards,
 * whether parsing succeeds or throws.
 */
package converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Plain Gson response converter for ApiClient.createRetrofit: unlike
 * app.api.GsonResponseConverterFactory, the body is parsed as it arrives, without decryption.
 */
public final class ConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static ConverterFactory create() {
        return new ConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is resolved when Retrofit asks for the converter, not per response, so every
        // call with this return type reuses it.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> {
            try {
                return adapter.fromJson(body.charStream());
            } finally {
                // The body is closed even when fromJson throws on malformed JSON, so a failed
                // parse does not leave it open.
                body.close();
            }
        };
    }
}
