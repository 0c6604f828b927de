/*
 * Stand-in for the backend server, which can't be had here. It does the server's side of what
 * HttpRequestHelper signs and answers in the BaseResponse envelope; requests under /encrypt/ get
 * that envelope SM4-encrypted inside {"u": ...}. Used by example/Example.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvarel.util.auth.V2SignUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okio.Okio;

public class BackendStandIn {
    private final HttpServer server;
    private final String authKey;
    private final String signKey;
    private final String encryptKey;

    /** Serves on 127.0.0.1, on a free port, with the keys it shares with the app. */
    public BackendStandIn(String authKey, String signKey, String encryptKey) throws IOException {
        this.authKey = authKey;
        this.signKey = signKey;
        this.encryptKey = encryptKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String body = Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8();
        String sign = headers.getFirst("sign");
        String encode = V2SignUtil.encode(headers.getFirst("operator"), authKey,
                Long.valueOf(headers.getFirst("timestamp")), headers.getFirst("randomstr"));
        boolean valid = encode.equals(headers.getFirst("encode"))
                && (sign == null || V2SignUtil.bodySign(signKey, body).equals(sign));

        JSONObject envelope = new JSONObject();
        envelope.put("success", valid);
        envelope.put("code", valid ? "0" : "error.dispatchercenter.jwtsignature");
        if (valid) {
            envelope.put("body", JSON.parse(body));
        }
        String answer = envelope.toJSONString();
        if (exchange.getRequestURI().getPath().startsWith("/encrypt/")) {
            JSONObject encrypted = new JSONObject();
            encrypted.put("u", V2SignUtil.encryt(answer, encryptKey));
            answer = encrypted.toJSONString();
        }

        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
