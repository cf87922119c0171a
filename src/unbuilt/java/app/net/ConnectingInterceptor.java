/*
 * Casts the chain to InterceptorChain to read the request and stream allocator, asks the allocator
 * for a new stream, then proceeds with request, allocator, stream and connection.
 */
package app.net;

import chain.InterceptorChain;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import http.RequestInterceptor;

import java.io.IOException;

/**
 * Opens a stream for the request and hands it on to the rest of the chain.
 */
public final class ConnectingInterceptor implements RequestInterceptor {
    public final HttpClient cookieJar;

    public ConnectingInterceptor(HttpClient cookieJar) {
        this.cookieJar = cookieJar;
    }

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        HttpRequest request = ((InterceptorChain) chain).request();
        StreamAllocator allocator = ((InterceptorChain) chain).streamAllocator();
        // Exact, case-sensitive match: only "GET" counts as a GET request.
        boolean nonGet = !request.method().equals("GET");
        // Arguments run left to right, so connection() is read after newStream has run.
        return ((InterceptorChain) chain).proceed(request, allocator, allocator.newStream(cookieJar, chain, nonGet), allocator.connection());
    }
}
