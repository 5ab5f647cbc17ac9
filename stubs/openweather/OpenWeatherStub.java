// Stand-in for OpenWeather's current-weather API, for running the app here without the real
// service. Not part of the app. Run: java stubs/openweather/OpenWeatherStub.java [port] [places.csv]
// It serves GET /data/2.5/weather?lat=..&lon=..&units=imperial|metric on 127.0.0.1 and answers
// with the place of the data file nearest the asked coordinates, its temperature in the asked
// units (imperial °F, metric °C, none Kelvin) and its condition id, in OpenWeather's JSON shape
// for the fields the app reads. A missing or bad lat/lon answers 400.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the places file once at start, one comma-separated place per line (name, latitude,
 * longitude, temperature in °C, condition id), skipping blank lines and lines starting with #, and
 * hands the list to every request.
 */
public class OpenWeatherStub {

    record Place(String name, double lat, double lon, double tempC, int conditionId) {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8077;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/openweather/places.csv");
        List<Place> places = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",");
            places.add(new Place(f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2]),
                    Double.parseDouble(f[3]), Integer.parseInt(f[4].trim())));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/2.5/weather", exchange -> answer(exchange, places));
        server.start();
        System.out.println("OpenWeather stand-in on http://127.0.0.1:" + port + "/data/2.5/weather, "
                + places.size() + " places from " + data);
    }

    /**
     * The appid parameter is ignored here, so a request with any key or none gets an answer,
     * whereas OpenWeather rejects a missing or invalid key with 401.
     */
    static void answer(HttpExchange exchange, List<Place> places) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            send(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            send(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        Place nearest = places.get(0);
        for (Place place : places) {
            if (distance(lat, lon, place) < distance(lat, lon, nearest)) {
                nearest = place;
            }
        }
        String units = query.getOrDefault("units", "standard");
        double temp = units.equals("imperial") ? nearest.tempC() * 9 / 5 + 32
                : units.equals("metric") ? nearest.tempC() : nearest.tempC() + 273.15;
        send(exchange, 200, String.format(Locale.ROOT,
                "{\"coord\":{\"lat\":%s,\"lon\":%s},\"weather\":[{\"id\":%d}],\"main\":{\"temp\":%.2f},\"name\":\"%s\",\"cod\":200}",
                lat, lon, nearest.conditionId(), temp, nearest.name()));
    }

    /**
     * Great-circle distance in radians.
     */
    static double distance(double lat, double lon, Place place) {
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(place.lat());
        double dl = Math.toRadians(place.lon() - lon);
        return Math.acos(Math.max(-1, Math.min(1, Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl))));
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(exchange.getRequestURI() + " -> " + status + " " + body);
    }
}
