package network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback whose answer handler may be written as onResponse or as onSuccess: by
 * default onResponse hands the answer on to onSuccess.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A subclass overriding onResponse skips onSuccess; onFailure from Callback must still be
        // implemented.
        onSuccess(call, response);
    }

    public void onSuccess(Call<T> call, Response<T> response) {
    }
}
