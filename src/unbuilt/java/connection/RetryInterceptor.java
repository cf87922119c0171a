/*
 * Interceptor step that takes the request and connection allocator from the chain, opens a new
 * stream on the allocator, and passes the request, allocator, stream and current connection to the
 * next step. The chain must be an InterceptorChain.
 */
package connection;

import chain.InterceptorChain;

import http.HttpClient;
import http.Interceptor;
import http.Request;
import http.Response;

import java.io.IOException;

/**
 * Allocates a stream for the request and hands it to the rest of the chain.
 */
public final class RetryInterceptor implements Interceptor {
    public final HttpClient client;

    public RetryInterceptor(HttpClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The cast throws ClassCastException for any other Chain implementation.
        InterceptorChain realChain = (InterceptorChain) chain;
        Request request = realChain.request();
        ConnectionAllocator allocator = realChain.allocator();
        // newStream gets true for every method except an exact, case-sensitive "GET". Java
        // evaluates arguments left to right, so newStream runs before allocator.connection() is
        // read.
        return realChain.proceed(request, allocator, allocator.newStream(client, chain, !request.method().equals("GET")), allocator.connection());

    }

}
