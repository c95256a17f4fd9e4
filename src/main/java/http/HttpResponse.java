package http;

import com.app.model.net.Header;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * A response read synchronously by HTTPCaller.getResponse: status, headers and the unread body.
 */
public class HttpResponse {
    private final int code;
    private final String message;
    private final List<Header> headers;
    private final ResponseBody body;

    public HttpResponse(int code, String message, List<Header> headers, ResponseBody body) {
        this.code = code;
        this.message = message;
        this.headers = headers == null ? new ArrayList<Header>() : headers;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResponseBody getBody() {
        return body;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    /**
     * The first header with this name, compared without case; null when absent.
     */
    public String getHeader(String name) {
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }
}
