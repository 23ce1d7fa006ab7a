package server;

import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the replacement server (stubs/server): one request as the handlers read it. Its fields
 * come from the query, a url-encoded form or a multipart form (files apart); "extend" is the
 * app's Des3("token,time,random") and names the user of the token.
 */
public class Req {

    /** An uploaded file part. */
    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String path;
    private final String rest;
    private final Store store;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
    private final List<Upload> uploads = new ArrayList<Upload>();
    private final List<String> uploadNames = new ArrayList<String>();
    private final Map<String, String> cookies = new LinkedHashMap<String, String>();
    private final com.sun.net.httpserver.Headers headers;
    final Map<String, String> setCookies = new LinkedHashMap<String, String>();
    private String newSession;

    Req(HttpExchange exchange, Store store, String rest) throws IOException {
        this.store = store;
        this.rest = rest;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        headers = exchange.getRequestHeaders();
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.<String>emptyList())) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    /** The field, or "" when it was not sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** A request header, or "" when it was not sent. */
    public String header(String name) {
        String value = headers.getFirst(name);
        return value == null ? "" : value;
    }

    public boolean has(String name) {
        return params.containsKey(name) && params.get(name).length() > 0;
    }

    public long longParam(String name, long def) {
        try {
            return Long.parseLong(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int intParam(String name, int def) {
        return (int) longParam(name, def);
    }

    public Upload file(String name) {
        return files.get(name);
    }

    /** The first uploaded file, whatever its field name. */
    public Upload anyFile() {
        return files.isEmpty() ? null : files.values().iterator().next();
    }

    public Map<String, Upload> files() {
        return files;
    }

    /** Every file uploaded under this field name, in the order sent (a name may repeat). */
    public List<Upload> files(String name) {
        List<Upload> out = new ArrayList<Upload>();
        for (int i = 0; i < uploads.size(); i++) {
            if (uploadNames.get(i).equals(name)) {
                out.add(uploads.get(i));
            }
        }
        return out;
    }

    /** The path after the prefix a handler was registered under. */
    public String rest() {
        return rest;
    }

    /** The session id of the request's cookie; a new one (set on the answer) when it has none. */
    public String session() {
        String id = cookies.get("JSESSIONID");
        if (id == null) {
            if (newSession == null) {
                newSession = UUID.randomUUID().toString();
                setCookies.put("Set-Cookie", "JSESSIONID=" + newSession + "; Path=/");
            }
            id = newSession;
        }
        return id;
    }

    /** The token that "extend" carries, or "" for none. */
    public String token() {
        if (!has("extend")) {
            return "";
        }
        try {
            String plain = Des3.decode(param("extend"));
            int comma = plain.indexOf(',');
            return comma < 0 ? plain : plain.substring(0, comma);
        } catch (Exception e) {
            return "";
        }
    }

    /** The user of the request's token, or null. */
    public JSONObject user() {
        return store.userByToken(token());
    }

    /** The user of the request's token; a refusal under key when there is none. */
    public JSONObject needUser(String key, int failCode) throws Server.Fail {
        JSONObject user = user();
        if (user == null) {
            throw new Server.Fail(key, failCode, "请重新登录");
        }
        return user;
    }

    private void parseForm(String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, marker, 0);
        while (start >= 0) {
            int headStart = start + marker.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, marker, headStart);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    String type = "application/octet-stream";
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            type = line.substring(13).trim();
                        }
                    }
                    files.put(name, new Upload(fileName, type, data));
                    uploads.add(files.get(name));
                    uploadNames.add(name);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String head, String name) {
        String key = " " + name + "=\"";
        int i = head.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = head.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int end = head.indexOf('"', i + key.length());
        return head.substring(i + key.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
