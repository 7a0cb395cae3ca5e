// Stand-in for the HD wallpaper server, which can't be had: serves the files of a folder.
// GET / answers {"success":1,"img_list":[...]} with the address of each file; GET /<name> serves it.
// Run: java stubs/java/wallpaperserver/WallpaperServer.java <folder> <port>
package wallpaperserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class WallpaperServer {
    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            File file = new File(folder, name);
            byte[] body;
            if (name.isEmpty()) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                String[] names = folder.list();
                Arrays.sort(names);
                StringBuilder list = new StringBuilder();
                for (String image : names) {
                    list.append(list.length() == 0 ? "" : ",").append("\"http://" + host + "/" + image + "\"");
                }
                body = ("{\"success\":1,\"img_list\":[" + list + "]}").getBytes(StandardCharsets.UTF_8);
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
    }
}
