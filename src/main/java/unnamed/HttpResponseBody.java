/*
 * Response body that reads its bytes from a supplied source and takes its metadata from supplied
 * headers. The length comes from the headers' content length, and the media type from parsing
 * Content-Type.
 */
package unnamed;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okio.BufferedSource;

public final class HttpResponseBody extends ResponseBody {
    public final Headers headers;
    public final BufferedSource source;

    public HttpResponseBody(Headers headers, BufferedSource source) {
        this.headers = headers;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return HttpHeaders.contentLength(headers);
    }

    @Override
    public MediaType contentType() {
        String contentType = headers.get("Content-Type");
        // A missing Content-Type header gives a null media type.
        return contentType != null ? MediaType.parse(contentType) : null;
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
