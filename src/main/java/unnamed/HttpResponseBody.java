package unnamed;

/**
 * Length and media type come from the headers. The source is returned as given.
 */
public final class HttpResponseBody extends BaseResponseBody {
    public final ResponseHeaders headers;
    public final BodySource source;

    public HttpResponseBody(ResponseHeaders headers, BodySource source) {
        this.headers = headers;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return HeaderParser.contentLength(headers);
    }

    @Override
    public MimeType contentType() {
        String contentType = headers.get("Content-Type");
        // A missing Content-Type gives a null type, not a default.
        return contentType != null ? MimeType.parse(contentType) : null;
    }

    @Override
    public BodySource source() {
        return source;
    }
}
