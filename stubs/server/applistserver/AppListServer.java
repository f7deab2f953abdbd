package applistserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * Stand-in for the app-list server that CallAPI asks, which can't be had here: a small HTTP server
 * on 127.0.0.1 that answers GET <base>exit_13/<appID> and GET <base>splash_13/<appID> with the JSON
 * in the data file it is given (ac_link, privacy_link and data[] of application_name,
 * application_link, icon), and GET /icons/images/<icon> with that image from the "icons" folder
 * beside the data file; every other request gets 404.
 */
public class AppListServer {
    private static final String BASE_PATH = "/service/";
    private static final String ICON_PATH = "/icons/images/";
    private final HttpServer server;
    private final Path dataFile;
    private final Path iconFolder;
    private final AtomicInteger requests = new AtomicInteger();

    public AppListServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.iconFolder = dataFile.toAbsolutePath().resolveSibling("icons");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /**
     * The value for CallAPI.BASE_URL.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    /**
     * The value for CallAPI.ICON_URL.
     */
    public String iconUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ICON_PATH;
    }

    /**
     * How many requests were answered, lists or not; icons aside.
     */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean isGet = exchange.getRequestMethod().equals("GET");
        boolean isList = isGet && path.matches(BASE_PATH + "(exit_13|splash_13)/[0-9]+");
        Path icon = iconFolder.resolve(path.substring(path.lastIndexOf('/') + 1));
        boolean isIcon = isGet && path.matches(ICON_PATH + "[\\w-]+\\.png") && Files.isRegularFile(icon);
        byte[] body = isList ? Files.readAllBytes(dataFile) : isIcon ? Files.readAllBytes(icon) : "Not found".getBytes("UTF-8");
        if (!path.startsWith(ICON_PATH)) {
            requests.incrementAndGet();
        }
        exchange.getResponseHeaders().set("Content-Type", isList ? "application/json" : isIcon ? "image/png" : "text/plain");
        exchange.sendResponseHeaders(isList || isIcon ? 200 : 404, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
