/*
 * A blocking GET helper whose callers, such as AccreditationDialog's task and MainActivity's
 * DataTask, run it off the UI thread and take "" to mean failure.
 */
package es.rentador.salamaq;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpUtils {

    // The body of a GET, or "" on any failure or an answer other than 200
    public static String downloadString(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
            InputStream in = connection.getInputStream();
            // The \A delimiter matches only at the start of input, so the whole stream is one
            // token; an empty body has no token, hence the hasNext check.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            in.close();
            return body;
        } catch (Exception e) {
            return "";
        }
    }
}
