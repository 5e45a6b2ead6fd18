package unnamed;

import javax.annotation.Nullable;

public interface Resolver
{
    /**
     * Shared no-op instance that resolves every route and response to null.
     */
    public static final Resolver EMPTY = new Resolver()
    {
        @Override
        public Request resolve(final Route route, final HttpResponse httpResponse) {
            return null;
        }
    };
    
    @Nullable
    Request resolve(final Route p0, final HttpResponse p1);
}
