package unnamed;

import java.io.IOException;

/**
 * OkHttp's Callback in the app's types; both methods run on OkHttp's thread. call is null when no request was sent.
 */
public interface HttpCallback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, HttpResponse response) throws IOException;
}
