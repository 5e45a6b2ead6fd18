/*
 * Given an OkHttp Route and Response, an implementation may return a follow-up Request; EMPTY
 * always returns null.
 */
package unnamed;

import javax.annotation.Nullable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public interface Resolver
{
    public static final Resolver EMPTY = new Resolver()
    {
        @Override
        public Request resolve(final Route route, final Response httpResponse) {
            return null;
        }
    };
    
    @Nullable
    Request resolve(final Route p0, final Response p1);
}
