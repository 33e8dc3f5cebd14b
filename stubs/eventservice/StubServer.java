package eventservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

/**
 * Stand-in for the fair's event service (DameDatos, DameWeather, DameAcreditacion and the images
 * that the data names), which can't be had here. It serves the files of a folder: a GET of /PATH
 * answers FOLDER/PATH, a GET of /PATH?name=value answers FOLDER/PATH/value; a missing file is 404.
 * Run: java stubs/eventservice/StubServer.java FOLDER PORT
 */
public class StubServer {

    public static HttpServer start(final String folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) path += "/" + URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
                File file = new File(folder, path);
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(file.isFile() ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args[0], Integer.parseInt(args[1]));
    }
}
