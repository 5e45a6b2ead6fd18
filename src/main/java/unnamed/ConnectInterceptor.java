package unnamed;

import java.io.IOException;

/**
 * Opens a connection to the target server and proceeds to the next interceptor.
 */
public final class ConnectInterceptor implements Interceptor {
    public final ConnectionPool connectionPool;

    public ConnectInterceptor(ConnectionPool connectionPool) {
        this.connectionPool = connectionPool;
    }

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        StreamAllocation streamAllocation = realChain.streamAllocation();

        // Requests other than GET get extensive health checks.
        boolean doExtensiveHealthChecks = !request.method().equals("GET");

        // Java evaluates arguments left to right, so connection() returns the connection newStream
        // just chose.
        return realChain.proceed(request, streamAllocation,
                streamAllocation.newStream(connectionPool, doExtensiveHealthChecks), streamAllocation.connection());
    }
}
