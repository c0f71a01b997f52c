/*
 * Stand-in for the game's order server, which can't be had here: a small JDK HTTP server that
 * answers POST /service/pay/baiduv4 {serverid, channel, amount, openid} with {"cpOrderId": a new id},
 * or with an empty body when openid or amount is missing.
 */
package gameserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OrderServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/service/pay/baiduv4", exchange -> {
            String reply = "";
            try (InputStream in = exchange.getRequestBody()) {
                JSONObject order = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (!order.optString("openid").isEmpty() && !order.optString("amount").isEmpty()) {
                    reply = new JSONObject().put("cpOrderId", UUID.randomUUID().toString()).toString();
                }
            } catch (JSONException e) {
                // not JSON: empty reply
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
