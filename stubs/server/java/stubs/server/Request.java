// Stand-in for the platform's servers, for tests and the example; not the real service. This file: reads one incoming request.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * One request, with query, form, JSON and multipart fields merged into {@link #params} (nested
 * JSON values are kept as JSON text) and multipart file parts listed in {@link #files}.
 */
final class Request {
    final String method;
    final String host;
    final String service;
    final String path;
    final String remoteIp;
    final Map<String, String> params = new LinkedHashMap<>();
    /** Each file part as field, fileName and size (bytes, as text); the content itself is not kept. */
    final List<Map<String, String>> files = new ArrayList<>();

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.toLowerCase(Locale.ROOT);
        service = serviceOf(host);
        // A request line such as "//uout/x" parses as authority "uout", path "/x": put it back together.
        URI uri = ex.getRequestURI();
        String raw = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) raw = "/" + uri.getRawAuthority() + raw;
        path = raw.replaceAll("/{2,}", "/");
        remoteIp = ex.getRemoteAddress().getAddress().getHostAddress();
        decodeForm(ex.getRequestURI().getRawQuery());

        byte[] body = readAll(ex.getRequestBody());
        // a GET the Facebook library sends is marked gzip with no body at all
        if (body.length > 0 && "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            decodeMultipart(type, body);
        } else if (type.contains("json") || text.startsWith("{")) {
            Object o = Json.parse(text);
            if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    Object v = e.getValue();
                    params.put(String.valueOf(e.getKey()),
                            v == null ? "" : (v instanceof Map || v instanceof List) ? Json.write(v) : v.toString());
                }
            }
        } else if (!text.isEmpty()) {
            decodeForm(text);
        }
    }

    /** Which platform server the Host header names: safeapi, data-collector, push-api, static, center, csm, graph (Facebook) or "". */
    static String serviceOf(String host) {
        String h = host.replaceFirst(":\\d+$", "");
        int dot = h.indexOf('.');
        String label = (dot < 0 ? h : h.substring(0, dot)).replaceFirst("-(qa|dev)$", "");
        switch (label) {
            case "safeapi": case "push-api": case "static": case "center": case "csm": case "graph": return label;
            case "data-collector-api": return "data-collector";
            default: return "";
        }
    }

    /** The value, or "" when absent. */
    String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** The first non-empty value among the keys, or "". */
    String first(String... keys) {
        for (String k : keys) if (!get(k).isEmpty()) return get(k);
        return "";
    }

    private void decodeForm(String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private void decodeMultipart(String type, byte[] body) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String delim = "--" + type.substring(b + 9).replaceAll("[\";].*$|^\"", "").trim();
        // ISO-8859-1 maps bytes one to one, so offsets in the string are offsets in the body.
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            if (s.startsWith("\r\n", start)) start += 2;
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = s.substring(start, next);
            int split = part.indexOf("\r\n\r\n");
            String headers = split < 0 ? part : part.substring(0, split);
            String content = split < 0 ? "" : part.substring(split + 4);
            Matcher name = NAME.matcher(headers);
            Matcher file = FILE.matcher(headers);
            String field = name.find() ? name.group(1) : "";
            if (file.find()) {
                Map<String, String> f = new LinkedHashMap<>();
                f.put("field", field);
                f.put("fileName", new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                f.put("size", String.valueOf(content.length()));
                files.add(f);
            } else {
                params.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
