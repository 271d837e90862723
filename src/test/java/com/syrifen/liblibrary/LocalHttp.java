/*
 * The server starts at the first url() call and is reused after that. It listens on a free
 * loopback port, and nothing stops it, so it lasts for the process. url() is synchronized so
 * callers racing on the first call share one server. reply always sends status 200 with the exact
 * body length, and copy drains the request body for the echo handler.
 */
package com.syrifen.liblibrary;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;

/**
 * Test plumbing: an HTTP server on 127.0.0.1 for the download tests. /file.bin serves BODY,
 * /echo answers with the request body after "echo:", and any other path is a 404.
 */
public final class LocalHttp {

    /**
     * 65536 bytes, large enough to take many reads.
     */
    public static final byte[] BODY = new byte[64 * 1024];
    private static HttpServer server;

    static {
        // The fixed seed gives the same bytes on every run, so downloads can be compared with
        // BODY.
        new Random(8).nextBytes(BODY);
    }

    public static synchronized String url() throws IOException {
        if (server == null) {
            // Port 0 makes the system choose a free port. A backlog of 0 uses the system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/file.bin", ex -> reply(ex, BODY));
            server.createContext("/echo", ex -> {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write("echo:".getBytes("UTF-8"));
                copy(ex.getRequestBody(), out);
                reply(ex, out.toByteArray());
            });
            server.start();
        }
        // Ends with "/", so callers append "file.bin" or "echo".
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void reply(HttpExchange ex, byte[] body) throws IOException {
        // Giving the length here fixes Content-Length, so exactly body.length bytes must be
        // written.
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        // Reads until end of stream, then closes the request body.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
    }
}
