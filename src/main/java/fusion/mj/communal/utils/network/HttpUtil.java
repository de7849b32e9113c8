/*
 * Makes one blocking HTTP GET or form POST with HttpURLConnection and returns the body only on a
 * 200 reply. Any other status, or an exception, is logged and yields null. Exceptions are sorted
 * into an HttpErrorType whose code goes into the failure log. The connection is disconnected on
 * every path through the finally block.
 */
package fusion.mj.communal.utils.network;

import fusion.mj.communal.utils.various.FLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Description:http 请求，返回响应正文；失败返回 null
 */
public class HttpUtil {

    /**
     * Milliseconds, used for both the connect and the read timeout, so a dead host can cost up to
     * 10 s in each phase.
     */
    private static final int TIMEOUT = 10000;

    public static String executeHttpGet(String url) {
        return execute(HttpMode.Get, url, null);
    }

    public static String executeHttpPost(String url, String form) {
        return execute(HttpMode.Post, url, form);
    }

    private static String execute(HttpMode mode, String url, String form) {
        HttpURLConnection connection = null;
        // Stays HTTP_ERR_OTHERS for any exception the narrower catches below do not match.
        HttpErrorType error = HttpErrorType.HTTP_ERR_OTHERS;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(mode.toString());
            if (mode == HttpMode.Post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // The form is written in full before getResponseCode, which is what sends the
                // request; form must be non-null for a POST.
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status other than 200, even another 2xx such as 204, counts as a failure.
            if (status != HttpURLConnection.HTTP_OK) {
                FLogger.e("Fusion_http", mode + " " + url + " 响应码:" + status);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            error = HttpErrorType.HTTP_ERR_TIMEOUT;
        } catch (MalformedURLException e) {
            error = HttpErrorType.HTTP_ERR_URL;
        } catch (SocketException e) {
            error = HttpErrorType.HTTP_ERR_SOCKET;
        } catch (java.io.IOException e) {
            error = HttpErrorType.HTTP_ERR_IO;
        } catch (Exception e) {
            FLogger.Ex("Fusion_http", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only from the catch blocks, since both success and a bad status return earlier.
        FLogger.e("Fusion_http", mode + " " + url + " 请求失败, 错误码:" + error.getCode());
        return null;
    }
}
