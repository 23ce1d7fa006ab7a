/*
 * Builds a multipart/form-data body in memory on each getBody call. It writes every ParamItem in
 * list order as a text or file part, then each form parameter from the map the base class filled,
 * then the closing boundary. The public constructor hands a fresh map to WDJsonObjectRequest and
 * keeps the same map, so whatever the base constructor puts in it reaches the body. Files are read
 * whole into memory. The Content-Type header carries the boundary fixed at construction.
 */
package com.ralsarex.mobile72.studywithme.http;

import com.android.volley.Response;
import com.ralsarex.lib.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A WDJsonObjectRequest whose body is multipart/form-data: the text fields and files of the
 * ParamItems (a name may repeat), then "origin" and "extend" as the form request sends them.
 * The answer is read as one JSONObject.
 */
public class WDJsonObjectMultipartRequest extends WDJsonObjectRequest {

    /**
     * Used to encode every header and text value, and named in each text part's Content-Type.
     */
    private static final String CHARSET = "utf-8";
    /**
     * Multipart lines end in CRLF, as the form-data format requires.
     */
    private static final String CRLF = "\r\n";

    /**
     * May be null, which sends only the form parameters.
     */
    private final List<ParamItem> mItems;
    /** origin and extend, put in by WDJsonObjectRequest. */
    private final HashMap<String, String> mFormParams;
    private final String mBoundary;

    public WDJsonObjectMultipartRequest(String requestUrl, int method, List<ParamItem> params,
            Boolean needAuth, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        // The empty map is the one the base constructor receives as params and the one getBody
        // reads back.
        this(requestUrl, method, params, needAuth, listener, errorListener,
                new HashMap<String, String>());
    }

    private WDJsonObjectMultipartRequest(String requestUrl, int method, List<ParamItem> params,
            Boolean needAuth, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener, HashMap<String, String> formParams) {
        super(requestUrl, method, formParams, needAuth, listener, errorListener);
        mItems = params;
        mFormParams = formParams;
        // Fixed for the request's life, so getBodyContentType and every getBody call agree.
        mBoundary = "----WDFormBoundary" + Long.toHexString(System.currentTimeMillis());
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() {
        // A new body on each call, so a retried request reads its files again.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (mItems != null) {
                for (ParamItem item : mItems) {
                    // Only TYPE_FILE makes a file part; every other type is written as text.
                    if (item.getType() == ParamItem.TYPE_FILE) {
                        writeFile(out, item.getName(), String.valueOf(item.getValue()));
                    } else {
                        writeText(out, item.getName(), String.valueOf(item.getValue()));
                    }
                }
            }
            // HashMap order, so the order of these fields is not fixed.
            for (Map.Entry<String, String> entry : mFormParams.entrySet()) {
                writeText(out, entry.getKey(), entry.getValue());
            }
            // The closing delimiter adds "--" after the boundary.
            write(out, "--" + mBoundary + "--" + CRLF);
        } catch (IOException e) {
            LogUtils.e("multipart body", e);
        }
        return out.toByteArray();
    }

    private void writeText(ByteArrayOutputStream out, String name, String value)
            throws IOException {
        // Each part opens with "--", the boundary and CRLF, and its headers end with a blank line.
        write(out, "--" + mBoundary + CRLF);
        write(out, "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF);
        write(out, "Content-Type: text/plain; charset=" + CHARSET + CRLF + CRLF);
        // A null value becomes an empty field.
        write(out, value == null ? "" : value);
        write(out, CRLF);
    }

    /**
     * A file part; an empty or unreadable path gives a part with no file name and no content.
     */
    private void writeFile(ByteArrayOutputStream out, String name, String path)
            throws IOException {
        // null and "" both mean no file.
        File file = path == null || path.length() == 0 ? null : new File(path);
        byte[] content = new byte[0];
        String fileName = "";
        // A directory or a missing file is logged and then sent like an empty path.
        if (file != null && file.isFile()) {
            content = readFile(file);
            fileName = file.getName();
        } else if (file != null) {
            LogUtils.w("multipart: no file at " + path);
        }
        write(out, "--" + mBoundary + CRLF);
        write(out, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + fileName + "\"" + CRLF);
        // An empty file name falls through to application/octet-stream.
        write(out, "Content-Type: " + mimeType(fileName) + CRLF + CRLF);
        out.write(content);
        write(out, CRLF);
    }

    private static byte[] readFile(File file) throws IOException {
        // Closed in the finally even when a read fails; the IOException then goes up to getBody.
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Matches the suffix without regard to case: "IMG_01.JPG" gives image/jpeg, and "a.webp" falls
     * to application/octet-stream.
     */
    private static String mimeType(String fileName) {
        String lower = fileName.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    private static void write(ByteArrayOutputStream out, String text)
            throws UnsupportedEncodingException, IOException {
        // Always UTF-8, so non-ASCII names and values are sent as UTF-8 bytes.
        out.write(text.getBytes(CHARSET));
    }
}
