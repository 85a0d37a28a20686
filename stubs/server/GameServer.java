/*
 * Stand-in for the game's online server, which cannot be had: accounts, season points, the
 * leaderboard and the version list that the app's OnlineApi talks to. It keeps everything in
 * memory, on loopback only, for runs and tests on this machine.
 *
 *   java stubs/server/GameServer.java <port> [version]
 *
 * GET  /account?app_id                       -> {status: "1", name} or {status: "0"}
 * POST /account app_id,name,team,country     -> {status: "1" created, "2" updated, "4" name taken}
 * POST /points app_id,season,points,goal_difference -> {status: "1" stored, "0" unknown account}
 * GET  /ranks?app_id,worldwide,offset,limit  -> {aaData, iTotalRecords, country, rank}
 * GET  /versions                             -> {versions: [{platform: 1, version}]}
 * A request the stand-in cannot read gets {status: "500"}.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

    static class Account {
        String appId, name, team, country;
        /** Points and goal difference per season, now and before the latest upload of anyone. */
        Map<Integer, int[]> seasons = new HashMap<>(), before = new HashMap<>();

        int total(boolean previous, int field) {
            int sum = 0;
            for (int[] season : (previous ? before : seasons).values()) {
                sum += season[field];
            }
            return sum;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final int version;

    GameServer(int version) {
        this.version = version;
    }

    /** Starts on loopback; port 0 takes a free port, read back with getAddress().getPort(); stop(0) ends it. */
    public static HttpServer start(int port, int version) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        GameServer server = new GameServer(version);
        http.createContext("/", server::handle);
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        HttpServer http = start(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 1);
        System.out.println("Game server stand-in on http://127.0.0.1:" + http.getAddress().getPort());
    }

    /** The default executor runs one exchange at a time, so the maps need no locking. */
    void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
            p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            answer = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), p);
        } catch (RuntimeException e) {
            answer = "{\"status\":\"500\"}";
        }
        byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String answer(String request, Map<String, String> p) {
        Account me = accounts.get(p.get("app_id"));
        switch (request) {
            case "GET /account":
                return me == null ? status("0") : "{\"status\":\"1\",\"name\":" + quote(me.name) + "}";
            case "POST /account":
                String name = p.get("name");
                for (Account other : accounts.values()) {
                    if (other != me && other.name.equalsIgnoreCase(name)) {
                        return status("4");
                    }
                }
                String state = me == null ? "1" : "2";
                if (me == null) {
                    me = new Account();
                    me.appId = p.get("app_id");
                    accounts.put(me.appId, me);
                }
                me.name = name;
                me.team = p.get("team");
                me.country = p.getOrDefault("country", "");
                return status(state);
            case "POST /points":
                if (me == null) {
                    return status("0");
                }
                for (Account a : accounts.values()) {
                    a.before = new HashMap<>(a.seasons);
                }
                me.seasons.put(Integer.parseInt(p.get("season")), new int[] {
                        Integer.parseInt(p.get("points")), Integer.parseInt(p.get("goal_difference")) });
                return status("1");
            case "GET /ranks":
                return ranks(me, !"false".equals(p.get("worldwide")), Integer.parseInt(p.get("offset")), Integer.parseInt(p.get("limit")));
            case "GET /versions":
                return "{\"versions\":[{\"platform\":1,\"version\":\"" + version + "\"}]}";
            default:
                return null;
        }
    }

    /** One page of the standings, worldwide or within the asking account's country. */
    String ranks(Account me, boolean worldwide, int offset, int limit) {
        String country = worldwide ? null : me == null ? "\0" : me.country;
        List<Account> now = standings(country, false), before = standings(country, true);
        StringBuilder rows = new StringBuilder();
        for (int i = Math.max(offset, 0); i < Math.min(offset + limit, now.size()); i++) {
            Account a = now.get(i);
            int previous = before.indexOf(a);
            rows.append(rows.length() > 0 ? "," : "")
                    .append("{\"points\":").append(a.total(false, 0))
                    .append(",\"goal_difference\":").append(a.total(false, 1))
                    .append(",\"current_position\":").append(i + 1)
                    .append(",\"previous_position\":").append(previous < 0 ? i + 1 : previous + 1)
                    .append(",\"account\":{\"app_id\":").append(quote(a.appId)).append(",\"country\":").append(quote(a.country))
                    .append(",\"name\":").append(quote(a.name)).append(",\"team\":").append(quote(a.team)).append("}}");
        }
        return "{\"aaData\":[" + rows + "],\"iTotalRecords\":" + now.size()
                + (me == null ? "" : ",\"country\":" + quote(me.country)) + ",\"rank\":" + (now.indexOf(me) + 1) + "}";
    }

    /** Accounts with points, by points then goal difference; country null means worldwide. */
    List<Account> standings(String country, boolean previous) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (!(previous ? a.before : a.seasons).isEmpty() && (country == null || country.equals(a.country))) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingInt((Account a) -> -a.total(previous, 0)).thenComparingInt(a -> -a.total(previous, 1)));
        return list;
    }

    static Map<String, String> params(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    static String status(String status) {
        return "{\"status\":\"" + status + "\"}";
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
