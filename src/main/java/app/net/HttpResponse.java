/*
 * Reads an OkHttp response fully into immutable fields and closes it, so holding the result keeps
 * no connection open.
 */
package app.net;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An HTTP answer read in full: status, message, headers and the body as text.
 */
public class HttpResponse {

    public final int statusCode;
    public final String statusMessage;
    public final Map<String, List<String>> headers;
    public final String content;

    public HttpResponse(Response response) throws IOException {
        statusCode = response.code();
        statusMessage = response.message();
        headers = response.headers().toMultimap();
        ResponseBody body = response.body();
        try {
            // A missing body becomes an empty string. The finally closes the response even when
            // reading the body throws, and that IOException then leaves the constructor.
            content = body == null ? "" : body.string();
        } finally {
            response.close();
        }
    }

    @Override
    public String toString() {
        return "HttpResponse{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
