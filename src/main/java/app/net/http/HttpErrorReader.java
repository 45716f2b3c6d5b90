/*
 * Turns an HTTP connection's failure into readable text. getErrorMessage returns null for a 2xx
 * status; otherwise it returns the URL, the status code and the error body, which readErrorStream
 * reads. close disconnects the wrapped connection, so read the message before closing.
 */
package app.net.http;

import com.airbnb.lottie.utils.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public final class HttpErrorReader implements Closeable {

    public final HttpURLConnection connection;

    public HttpErrorReader(HttpURLConnection httpURLConnection) {
        this.connection = httpURLConnection;
    }

    /**
     * Joins the error body line by line and ends each line with '\n', so a body "a\r\nb" comes out
     * as "a\nb\n". A failure while closing the reader is ignored, so the text already read is
     * still returned.
     */
    public static String readErrorStream(HttpURLConnection connection) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
        StringBuilder sb = new StringBuilder();
        try {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append('\n');
            }
        } finally {
            try {
                bufferedReader.close();
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }

    /**
     * Closing disconnects the wrapped connection rather than closing any stream.
     */
    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        this.connection.disconnect();
    }

    // Returns null for a 2xx response, otherwise a description including the error body.
    public final String getErrorMessage() {
        HttpURLConnection httpURLConnection = this.connection;
        boolean successful = false;
        try {
            // Integer division groups codes by hundreds: 204/100 is 2, a success, while 302/100 is
            // 3, a failure. An IOException here leaves successful false, and the method falls
            // through to the message path.
            if (httpURLConnection.getResponseCode() / 100 == 2) {
                successful = true;
            }
        } catch (IOException e) {
        } catch (NullPointerException e2) {
            Logger.error("get error failed ", e2);
            return e2.getMessage();
        }
        if (successful) {
            return null;
        }
        try {
            // getResponseCode is called again here. A null error stream makes InputStreamReader
            // throw NullPointerException, and the catch returns that exception's message instead.
            return "Unable to fetch " + httpURLConnection.getURL() + ". Failed with " + httpURLConnection.getResponseCode() + "\n" + readErrorStream(httpURLConnection);
        } catch (IOException | NullPointerException e) {
            Logger.error("get error failed ", e);
            return e.getMessage();
        }
    }
}
