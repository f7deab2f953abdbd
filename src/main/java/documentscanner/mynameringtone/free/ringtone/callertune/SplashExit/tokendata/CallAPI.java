/*
 * Fetches a path from the app-list server with HttpURLConnection and reports the outcome through a
 * three-way callback. callGet blocks through connect and read, and collects the whole body with
 * read. Only after that does it call exactly one callback method, on the calling thread. BASE_URL
 * and ICON_URL are public and static, so they can be reassigned, and every later call uses the new
 * value.
 */
package documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.tokendata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the app-list server. The request is synchronous, so callers run it on their own thread.
 */
public class CallAPI {

    /**
     * Every path is asked for under this address.
     */
    public static String BASE_URL = "http://service.example/service/";

    /**
     * The apps' icons are fetched from this address plus the icon name that the list gives.
     */
    public static String ICON_URL = "http://media.example/icons/images/";

    /**
     * For each callGet exactly one of these methods runs, on the thread that made the call.
     */
    public interface ResultCallBack {
        void onSuccess(int code, String response);

        void onFailure(int code, String response);

        void onCancelled();
    }

    /**
     * GETs BASE_URL + path. A 200 answer goes to onSuccess and any other status to onFailure, each
     * with the body; no answer at all goes to onCancelled. The callers send no token, so token and
     * withToken add nothing to the request.
     */
    public static void callGet(String token, String path, boolean withToken, ResultCallBack callBack) {
        int code;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
            // Each timeout is 15 s, so an unreachable server ends in onCancelled after about 15 s
            // instead of hanging.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            code = connection.getResponseCode();
            // A non-200 answer carries its body on the error stream. That stream may be null when
            // there is no body, and that case gives "".
            InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? "" : read(in);
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            callBack.onCancelled();
            return;
        }
        if (code == HttpURLConnection.HTTP_OK) {
            callBack.onSuccess(code, body);
        } else {
            callBack.onFailure(code, body);
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then closes it and decodes all
     * the bytes as UTF-8 at once. Because decoding happens once at the end, a multi-byte character
     * split across two chunks still decodes whole.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
