/*
 * Stand-in for the menu API server (www.menu-api.example) and the logo hosts
 * (www.menus-app.example, www.restaurant-logos.example), which can't be had here. It answers
 * /api/zones, /api/trends and /api/list from stubs/data/menus.json, computed per request, and serves
 * the logo files of stubs/logos. stubs/hosts points the app's host names at 127.0.0.1, where this
 * listens on port 80. Run it alone with the README's command; the tests start it in their own JVM.
 */
package menuapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MenuApiServer {
    private static final Path DATA = Paths.get("stubs", "data", "menus.json");
    private static final Path LOGOS = Paths.get("stubs", "logos");
    private static final double EARTH_RADIUS_KM = 6371.0;

    private static HttpServer server;

    private final JSONObject data;

    MenuApiServer(JSONObject data) {
        this.data = data;
    }

    /** Starts the server once; later calls find it running. */
    public static synchronized void start() throws IOException, JSONException {
        if (server != null) {
            return;
        }
        final MenuApiServer api = new MenuApiServer(
                new JSONObject(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            try {
                api.handle(exchange);
            } catch (JSONException e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Menu API stand-in listening on 127.0.0.1:80");
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JSONObject answer;
        if (path.equals("/api/zones")) {
            answer = new JSONObject().put("zones", zones(Integer.parseInt(query.getOrDefault("id_parent", "0"))));
        } else if (path.equals("/api/trends")) {
            answer = new JSONObject().put("list", trends());
        } else if (path.equals("/api/list")) {
            answer = new JSONObject().put("list", list(query));
        } else {
            Path logo = LOGOS.resolve(path.substring(1)).normalize();
            if (logo.startsWith(LOGOS) && Files.isRegularFile(logo)) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(logo));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The zones whose parent is idParent (0 for the top level), each with its number of sub-zones. */
    JSONArray zones(int idParent) throws JSONException {
        JSONArray zones = data.getJSONArray("zones");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < zones.length(); i++) {
            JSONObject zone = zones.getJSONObject(i);
            if (zone.getInt("parent") == idParent) {
                int children = 0;
                for (int j = 0; j < zones.length(); j++) {
                    if (zones.getJSONObject(j).getInt("parent") == zone.getInt("id")) {
                        children++;
                    }
                }
                answer.put(new JSONObject().put("name", zone.getString("name")).put("children", children)
                        .put("id", zone.getInt("id")));
            }
        }
        return answer;
    }

    /** Each dish with the number of restaurants that serve it, most served first. */
    JSONArray trends() throws JSONException {
        JSONArray dishes = data.getJSONArray("dishes");
        JSONArray restaurants = data.getJSONArray("restaurants");
        List<JSONObject> trends = new ArrayList<JSONObject>();
        for (int i = 0; i < dishes.length(); i++) {
            JSONObject dish = dishes.getJSONObject(i);
            int total = 0;
            for (int j = 0; j < restaurants.length(); j++) {
                if (serves(restaurants.getJSONObject(j), dish.getInt("id"), null)) {
                    total++;
                }
            }
            trends.add(new JSONObject().put("name", dish.getString("name")).put("total", total)
                    .put("id", dish.getInt("id")));
        }
        trends.sort(Comparator.comparingInt((JSONObject t) -> -t.optInt("total")));
        return new JSONArray(trends);
    }

    /** The restaurants that pass the request's filters, nearest to toPoint first. */
    JSONArray list(Map<String, String> query) throws JSONException {
        int prices = Integer.parseInt(query.getOrDefault("prices", "0"));
        int zone = Integer.parseInt(query.getOrDefault("id_zone", "0"));
        String[] point = query.getOrDefault("toPoint", "0,0").split(",");
        double lat = Double.parseDouble(point[0]);
        double lon = Double.parseDouble(point[1]);
        int dish = query.containsKey("id_dish") ? Integer.parseInt(query.get("id_dish")) : 0;
        String text = query.get("search_string");

        JSONArray restaurants = data.getJSONArray("restaurants");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < restaurants.length(); i++) {
            JSONObject restaurant = restaurants.getJSONObject(i);
            if ((restaurant.getInt("range") & prices) == 0
                    || (zone != 0 && !inZone(restaurant.getInt("zone"), zone))
                    || ((dish != 0 || text != null) && !serves(restaurant, dish, text))) {
                continue;
            }
            double d = distanceKm(lat, lon, restaurant.getDouble("lat"), restaurant.getDouble("lon"));
            JSONArray menus = restaurant.getJSONArray("menus");
            JSONArray menu = new JSONArray();
            for (int j = 0; j < menus.length(); j++) {
                JSONArray dishIds = menus.getJSONObject(j).getJSONArray("dishes");
                JSONArray dishes = new JSONArray();
                for (int k = 0; k < dishIds.length(); k++) {
                    dishes.put(new JSONObject().put("name", dishName(dishIds.getInt(k))));
                }
                menu.put(new JSONObject().put("name", menus.getJSONObject(j).getString("name")).put("dishes", dishes));
            }
            found.add(new JSONObject()
                    .put("name", restaurant.getString("name"))
                    .put("address", restaurant.getString("address"))
                    .put("price", restaurant.getString("price"))
                    .put("d", Math.round(d * 1000) / 1000.0)
                    .put("lat", restaurant.getDouble("lat"))
                    .put("lon", restaurant.getDouble("lon"))
                    .put("logo", restaurant.getString("logo"))
                    .put("menu", menu));
        }
        found.sort(Comparator.comparingDouble((JSONObject r) -> r.optDouble("d")));
        return new JSONArray(found);
    }

    /** True when zone is ancestor or one of its sub-zones, at any depth. */
    private boolean inZone(int zone, int ancestor) throws JSONException {
        JSONArray zones = data.getJSONArray("zones");
        while (zone != 0) {
            if (zone == ancestor) {
                return true;
            }
            int parent = 0;
            for (int i = 0; i < zones.length(); i++) {
                if (zones.getJSONObject(i).getInt("id") == zone) {
                    parent = zones.getJSONObject(i).getInt("parent");
                }
            }
            zone = parent;
        }
        return false;
    }

    /** True when a menu of the restaurant has dish id dish, or a dish whose name holds text (any case). */
    private boolean serves(JSONObject restaurant, int dish, String text) throws JSONException {
        JSONArray menus = restaurant.getJSONArray("menus");
        for (int i = 0; i < menus.length(); i++) {
            JSONArray dishIds = menus.getJSONObject(i).getJSONArray("dishes");
            for (int k = 0; k < dishIds.length(); k++) {
                int id = dishIds.getInt(k);
                if (id == dish || (text != null
                        && dishName(id).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))) {
                    return true;
                }
            }
        }
        return false;
    }

    private String dishName(int id) throws JSONException {
        JSONArray dishes = data.getJSONArray("dishes");
        for (int i = 0; i < dishes.length(); i++) {
            if (dishes.getJSONObject(i).getInt("id") == id) {
                return dishes.getJSONObject(i).getString("name");
            }
        }
        throw new JSONException("no dish " + id);
    }

    /** Great-circle distance by the haversine formula. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }
}
