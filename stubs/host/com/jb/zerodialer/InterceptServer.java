package com.jb.zerodialer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the intercept server, http://indchat.example (port 80; the hosts file maps the
 * name to this machine). POSTs of the form handle, shandle, data=JSON, by funid: 4 the cloud
 * blacklist databases, 1 the tag list, 2 marks given, 3 the marks of numbers. GETs serve the files
 * (the databases, the tag icons), with Range. It answers from what the test put in and records
 * what it was sent. It also answers data-service.example, the location server (funid 6), and on
 * port 8080 the language server (POST json=, at api.example/CountryInterface/holiday), on port 8888
 * the update check (GET /versions/check, at update.example).
 */
public class InterceptServer implements HttpHandler {
    /** {country, uri, type, dataVer}; listed unless the request names that dataVer. */
    public final List<JSONObject> cloudDbs = new ArrayList<JSONObject>();
    /** {markType, markName, markIconUrl, funType}. */
    public final List<JSONObject> tags = new ArrayList<JSONObject>();
    /** Files by path, e.g. "/cdb/us.db". */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
    /** The data of each POST, with its "funid" added; the language server's json as sent. */
    public final List<JSONObject> posts = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** "path" or "path bytes=N-" of each GET. */
    public final List<String> gets = Collections.synchronizedList(new ArrayList<String>());
    /** The marks received, {phoneNumber, markType}; the mark query counts these. */
    public final List<JSONObject> marks = Collections.synchronizedList(new ArrayList<JSONObject>());

    /** The location database on offer, {uri, country, dataVer}: the answer to funid 6. */
    public JSONObject location;
    /** The language server's answer, {retCode, dataVersion, langs:{url_pre, langs:[...]}}. */
    public JSONObject languages;
    /** The update check's answer, {versionCode, message, url}. */
    public JSONObject version;
    private final List<HttpServer> mServers = new ArrayList<HttpServer>();

    public InterceptServer() throws IOException {
        for (int port : new int[] {80, 8080, 8888}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this);
            server.start();
            mServers.add(server);
        }
    }

    public void stop() {
        for (HttpServer server : mServers) {
            server.stop(0);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex);
            } else {
                Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
                if (form.containsKey("json")) {
                    posts.add(new JSONObject(form.get("json")));
                    reply(ex, 200, languages.toString().getBytes("UTF-8"));
                    return;
                }
                JSONObject data = new JSONObject(form.get("data"));
                String funid = parse(ex.getRequestURI().getRawQuery()).get("funid");
                posts.add(data.put("funid", funid));
                reply(ex, 200, answer(funid, data).toString().getBytes("UTF-8"));
            }
        } catch (JSONException e) {
            reply(ex, 400, e.toString().getBytes());
        }
    }

    private JSONObject answer(String funid, JSONObject data) throws JSONException {
        JSONArray list = new JSONArray();
        if ("4".equals(funid)) {
            JSONObject known = data.optJSONObject("dataVers");
            for (JSONObject db : cloudDbs) {
                if (known == null || !db.getString("dataVer").equals(known.optString("dataVer"))) {
                    list.put(db);
                }
            }
            return new JSONObject().put("datas", list);
        }
        if ("6".equals(funid)) {
            return new JSONObject().put("result", new JSONObject().put("status", 1)).put("location", location);
        }
        if ("1".equals(funid)) {
            return new JSONObject().put("typeList", new JSONArray(tags));
        }
        if ("2".equals(funid)) {
            JSONArray given = data.getJSONArray("markList");
            for (int i = 0; i < given.length(); i++) {
                marks.add(given.getJSONObject(i));
            }
            return new JSONObject().put("result", new JSONObject().put("status", 1));
        }
        // 3: per number, its most given mark and how often it was given
        JSONArray numbers = data.getJSONArray("phoneNumbers");
        for (int i = 0; i < numbers.length(); i++) {
            Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
            int top = -1;
            for (JSONObject mark : new ArrayList<JSONObject>(marks)) {
                if (numbers.getString(i).equals(mark.getString("phoneNumber"))) {
                    int type = mark.getInt("markType");
                    counts.put(type, counts.containsKey(type) ? counts.get(type) + 1 : 1);
                    top = top < 0 || counts.get(type) > counts.get(top) ? type : top;
                }
            }
            if (top >= 0) {
                list.put(new JSONObject().put("markType", top).put("count", counts.get(top)).put("markName", tagName(top)));
            }
        }
        return new JSONObject().put("markList", list);
    }

    private String tagName(int markType) throws JSONException {
        for (JSONObject tag : tags) {
            if (tag.getInt("markType") == markType) {
                return tag.getString("markName");
            }
        }
        return "";
    }

    private void get(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        gets.add(range == null ? path : path + " " + range);
        byte[] file = "/versions/check".equals(path) ? version.toString().getBytes("UTF-8") : files.get(path);
        if (file == null) {
            reply(ex, 404, new byte[0]);
        } else if (range == null) {
            reply(ex, 200, file);
        } else {
            // Only the start of the range is read, so bytes=N-M is served from N to the end of the
            // file. HTTP range requests ask for bytes N through M only.
            int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (from >= file.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                reply(ex, 416, new byte[0]);
            } else {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
                reply(ex, 206, Arrays.copyOfRange(file, from, file.length));
            }
        }
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
