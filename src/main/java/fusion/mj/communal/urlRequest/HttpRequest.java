/*
 * Turns a parameter map into a URL-encoded query or form body and sends it through HttpUtil. The
 * typed forms then parse the reply with Gson. A failed request and an unparsable body both give
 * null.
 */
package fusion.mj.communal.urlRequest;

import fusion.mj.communal.utils.network.HttpUtil;
import fusion.mj.communal.utils.various.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * description：平台接口请求，GET 参数拼在地址后，POST 以表单提交；失败返回 null
 */
public class HttpRequest {

    public static <T> T get(String url, Map<String, String> params, Class<T> classType) {
        String query = encodeParams(params);
        // A query is joined with "?", or with "&" when the url already has one: "a/b?x=1" with
        // {k=v} becomes "a/b?x=1&k=v". An empty or null map leaves the url as it is.
        String body = HttpUtil.executeHttpGet(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
        return body == null ? null : GsonUtil.GsonToBean(body, classType);
    }

    public static String post(String url, Map<String, String> params) {
        return HttpUtil.executeHttpPost(url, encodeParams(params));
    }

    public static <T> T post(String url, Map<String, String> params, Class<T> classType) {
        String body = post(url, params);
        return body == null ? null : GsonUtil.GsonToBean(body, classType);
    }

    private static String encodeParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // A null value is sent as an empty one, "k=". Keys and values go through
                // URLEncoder, so a space becomes "+".
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
