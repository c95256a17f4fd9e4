package app.api2;

import com.app.model.net.NameValuePair;
import com.app.model.protocol.CoreListProtocol;
import com.app.model.protocol.params.RequestParam;
import com.app.util.MLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request-building steps shared by the api holders.
 */
final class ApiParams {

    private ApiParams() {
    }

    /**
     * The page to ask for after the given list: 1 for a fresh load (no list, or current page 0),
     * otherwise the next page, capped at total_page.
     */
    static int page(CoreListProtocol list) {
        if (list == null || list.getCurrent_page() == 0) {
            return 1;
        }
        int page = list.getCurrent_page() + 1;
        if (page >= list.getTotal_page()) {
            page = list.getTotal_page();
        }
        return Math.max(page, 1);
    }

    /**
     * As page(list), but 1 when the held page's items are null: a refresh nulls them.
     */
    static int page(CoreListProtocol list, List<?> items) {
        return items == null ? 1 : page(list);
    }

    /**
     * The url with the pairs appended as a query, each value URL-encoded.
     */
    static String query(String url, List<NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder(url);
        for (NameValuePair pair : pairs) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            sb.append(pair.getName()).append('=').append(encode(pair.getValue()));
        }
        return sb.toString();
    }

    /**
     * The bean's fields as form pairs; none for a null bean or one whose fields cannot be read.
     */
    static List<NameValuePair> bean(Object bean) {
        if (bean == null) {
            return new ArrayList<>();
        }
        RequestParam param = new RequestParam();
        try {
            param.putBean(bean, false);
        } catch (IllegalAccessException e) {
            MLog.e("ApiParams", "bean " + bean.getClass().getSimpleName() + ": " + e.getMessage());
            return new ArrayList<>();
        }
        return param.toPost();
    }

    static List<NameValuePair> map(Map<String, String> map) {
        if (map == null) {
            return new ArrayList<>();
        }
        RequestParam param = new RequestParam();
        param.putAll(new HashMap<>(map));
        return param.toPost();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
