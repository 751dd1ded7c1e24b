/*
 * An OkHttp interceptor that builds one Basic Authorization value from a username and password and
 * puts it on each request that passes through.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Response;

/** Adds HTTP basic credentials to every request. */
public final class CredentialsInterceptor implements Interceptor {
    private final String credentials;

    public CredentialsInterceptor(String username, String password) {
        // The header value is encoded once here and reused for every request.
        this.credentials = Credentials.basic(username, password);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization header the request already had.
        return chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build());
    }
}
