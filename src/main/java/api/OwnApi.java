package api;

import com.ixriza.weatherwy.view.imports.own.OwnResult;
import com.ixriza.weatherwy.view.imports.own.OwnUser;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Endpoints of the Own diary service used by the import (base url in OwnLoginHelper).
 */
public interface OwnApi {

    /**
     * body is the JSON of clientId, target (the phone) and password; the session cookie comes
     * back in the Set-Cookie header.
     */
    @POST("login")
    Call<OwnResult<OwnUser>> login(@Body RequestBody body);
}
