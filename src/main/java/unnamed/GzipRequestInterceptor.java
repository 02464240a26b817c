/*
 * OkHttp interceptor that gzips outgoing request bodies. Requests without a body, or that already
 * set Content-Encoding, pass through unchanged. Others get a Content-Encoding: gzip header and a
 * body compressed fully into memory, so the request carries the compressed length rather than an
 * unknown one.
 */
package unnamed;

import java.io.IOException;

import com.calleto.android.DebugLog;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

class GzipRequestInterceptor implements Interceptor {

    private RequestBody streamingGzipBody(final RequestBody body) {

        return new RequestBody() {
            @Override
            public long contentLength() {
                // -1 tells OkHttp the length is unknown, which is why intercept wraps this body in
                // gzipBody.
                return -1;
            }

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink writes the gzip trailer; without it the compressed output
                // is incomplete.
                gzipSink.close();
            }
        };
    }

    // Buffers the body so that its compressed length is known up front.
    private RequestBody gzipBody(final RequestBody body) throws IOException {
        final Buffer buffer = new Buffer();
        // The whole compressed body is held in memory, so a large upload costs its compressed size
        // in heap.
        body.writeTo(buffer);
        return new RequestBody() {
            @Override
            public long contentLength() {
                if (DebugLog.isEnabled()) {
                    DebugLog.log(StatController.TAG, "zipLength:" + buffer.size());
                }
                return buffer.size();
            }

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Writing a snapshot leaves the buffer intact, so the same body can be written
                // more than once, for example on a retry.
                sink.write(buffer.snapshot());
            }
        };
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzipBody(streamingGzipBody(originalRequest.body())))
                .build();
        return chain.proceed(compressedRequest);
    }
}
