package factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory that reads plain JSON reply bodies with Gson.
 */
public final class ApiFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static ApiFactory create() {
        return new ApiFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return value -> {
            try {
                return adapter.fromJson(value.charStream());
            } finally {
                value.close();
            }
        };
    }
}
