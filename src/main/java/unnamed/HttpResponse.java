package unnamed;

/**
 * An OkHttp response whose body HttpClient has already read, so reading it throws nothing.
 */
public class HttpResponse {
    public final int code;
    private final Body body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = new Body(body);
    }

    public Body body() {
        return body;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private final String text;

        Body(String text) {
            this.text = text;
        }

        public String string() {
            return text;
        }

        public String getString() {
            return text;
        }
    }
}
