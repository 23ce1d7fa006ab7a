/*
 * Builds and sends one HTTP request for AbstractAsyncRequestTask.request and turns the answer into
 * a result or a typed exception. request first calls initialHttpParams and builds the URL. It then
 * opens the connection and keeps it in mConnection so stop can disconnect it from another thread.
 * Next it writes the body through writeMultipart or writeUrlEncoded, as mMethod decides. readBody
 * decodes the answer and the Set-Cookie values go to getCookie; only after that is the status
 * judged.
 */
package com.ralsarex.lib.task;

import android.text.TextUtils;

import com.ralsarex.lib.exception.NetworkNotAvaiableException;
import com.ralsarex.lib.exception.SchoolException;
import com.ralsarex.lib.exception.ServerException;
import com.ralsarex.lib.model.HttpStringPart;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * An HTTP request over HttpURLConnection. The URL is host + "/" + getRequestInterface(), or the
 * interface alone when it is already absolute. The text fields (mParams) go out as the method
 * says (see RequestMethod); the name/value pairs are url-encoded fields for POST_URLENCODED and
 * request headers for every other method. A 2xx answer is handed to handleResponse; an error
 * status becomes a SchoolException when the answer is a JSON object with a "desc", else a
 * ServerException; a failed connection becomes a NetworkNotAvaiableException.
 */
public abstract class HttpImplRequestTask<T> extends AbstractAsyncRequestTask<T> {

    /**
     * Both connecting and reading wait up to 30000 ms; running out raises an IOException, which is
     * reported as NetworkNotAvaiableException.
     */
    private static final int TIMEOUT_MS = 30 * 1000;
    /**
     * Used to percent-encode fields, to encode request bodies and to decode answers that name no
     * charset.
     */
    private static final String CHARSET = "UTF-8";

    private String mHost;
    private RequestMethod mMethod;
    private List<NameValuePair> mPairs;
    /**
     * Volatile because stop reads it from another thread while request sets and clears it on the
     * worker.
     */
    private volatile HttpURLConnection mConnection;

    /**
     * Protected so initialHttpParams can append fields; it may be null, which the encoders treat
     * as no fields.
     */
    protected LinkedList<HttpStringPart> mParams;

    public HttpImplRequestTask(String host, RequestMethod method, LinkedList<HttpStringPart> params) {
        this(host, method, params, null);
    }

    public HttpImplRequestTask(String host, RequestMethod method, LinkedList<HttpStringPart> params,
            List<NameValuePair> pairs) {
        mHost = host;
        mMethod = method;
        mParams = params;
        mPairs = pairs;
    }

    /**
     * Runs on the worker thread just before the request is built; subclasses add fields or files.
     */
    protected void initialHttpParams() throws Exception {
    }

    protected abstract String getRequestInterface();

    protected abstract T handleResponse(String body) throws Exception;

    @Override
    public void stop() {
        super.stop();
        // Read once into a local so the null check and the disconnect use the same value if
        // request clears the field meanwhile. A disconnect mid-transfer makes the worker's I/O
        // fail, and deliver then stays silent because the task is stopped.
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    protected T request() throws Exception {
        // Runs first so that any fields and files it adds are in place before the query or body is
        // built.
        initialHttpParams();
        String url = getRequestInterface();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = mHost + "/" + url;
        }
        if (mMethod == RequestMethod.GET) {
            // Only mParams go into the query; the pairs become headers further down.
            String query = urlEncode(mParams, null);
            if (query.length() > 0) {
                // Example: "api/list?page=1" with the field size=10 gives
                // "api/list?page=1&size=10".
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
        }

        HttpURLConnection connection;
        int status;
        String body;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Stored before any network step, so stop can interrupt connecting, writing and
            // reading alike.
            mConnection = connection;
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            if (!TextUtils.isEmpty(mCookie)) {
                connection.setRequestProperty("Cookie", mCookie);
            }
            // Request properties must be set before the body is opened, because HttpURLConnection
            // refuses them after connecting; pairs with null values are skipped.
            if (mMethod != RequestMethod.POST_URLENCODED && mPairs != null) {
                for (NameValuePair pair : mPairs) {
                    if (pair.getValue() != null) {
                        connection.setRequestProperty(pair.getName(), pair.getValue());
                    }
                }
            }
            switch (mMethod) {
            case POST:
                connection.setRequestMethod("POST");
                // Sent as multipart even with no files; then only the text parts and the closing
                // boundary go out.
                writeMultipart(connection);
                break;
            case POST_URLENCODED:
                connection.setRequestMethod("POST");
                // For this method the pairs are form fields after mParams instead of headers.
                writeUrlEncoded(connection, urlEncode(mParams, mPairs));
                break;
            case PUT:
                connection.setRequestMethod("PUT");
                writeUrlEncoded(connection, urlEncode(mParams, null));
                break;
            default:
                connection.setRequestMethod("GET");
                break;
            }
            // Sends the request if the body step has not already done so, and blocks until the
            // status line arrives.
            status = connection.getResponseCode();
            // For status 400 and above the body comes from the error stream, which may be null and
            // then reads as an empty string.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            body = readBody(in, connection.getContentType());
        } catch (FileNotFoundException e) {
            // a file part that is not there: not a network fault
            throw e;
        } catch (IOException e) {
            // Every other I/O failure is reported as a network fault, including timeouts, unknown
            // hosts, resets and a disconnect caused by stop.
            throw new NetworkNotAvaiableException(e);
        } finally {
            // Cleared on every exit, so a stop that comes after the exchange has ended does not
            // touch the finished connection.
            mConnection = null;
        }

        // Runs for error answers too, before the status check, so cookies set alongside an error
        // still reach the subclass.
        getCookie(readSetCookies(connection));
        // Anything outside 200..299 is an error, including any 1xx or 3xx status that reaches
        // here.
        if (status < 200 || status >= 300) {
            String desc = null;
            try {
                // Example: status 403 with body {"desc":"closed"} throws
                // SchoolException("closed"). An empty body, non-JSON text, or an object without
                // desc (optString gives "") ends in ServerException(403).
                desc = new JSONObject(body).optString("desc");
            } catch (Exception e) {
                // not a JSON answer
            }
            if (!TextUtils.isEmpty(desc)) {
                throw new SchoolException(desc);
            }
            throw new ServerException(status);
        }
        // Only 2xx bodies reach the subclass's parser; any exception it throws goes to onFailed.
        return handleResponse(body);
    }

    /**
     * "a=1&b=2" of the fields with a value, then of the pairs with a value.
     */
    private static String urlEncode(List<HttpStringPart> params, List<NameValuePair> pairs) throws IOException {
        // Example: fields a="1" and b=null plus pair c="x y" give "a=1&c=x+y", because URLEncoder
        // writes a space as "+".
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (HttpStringPart part : params) {
                appendField(sb, part.getName(), part.getValue());
            }
        }
        if (pairs != null) {
            for (NameValuePair pair : pairs) {
                appendField(sb, pair.getName(), pair.getValue());
            }
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, String value) throws IOException {
        if (value == null) {
            return;
        }
        // The separator is added only after an earlier field, so skipped null fields leave no
        // stray "&".
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(URLEncoder.encode(name, CHARSET)).append('=').append(URLEncoder.encode(value, CHARSET));
    }

    private static void writeUrlEncoded(HttpURLConnection connection, String form) throws IOException {
        // The encoded length sets Content-Length up front, so the body streams without the
        // connection buffering it; an empty form sends a zero-length body.
        byte[] bytes = form.getBytes(CHARSET);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /**
     * Writes the fields with a value, then the files, as multipart/form-data of a known length.
     */
    private void writeMultipart(HttpURLConnection connection) throws IOException {
        // A random boundary of "----" plus 32 hex digits makes a clash with part contents
        // unlikely.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        // byte[] pieces and File pieces, in order
        List<Object> pieces = new ArrayList<Object>();
        if (mParams != null) {
            for (HttpStringPart part : mParams) {
                if (part.getValue() == null) {
                    continue;
                }
                // Each text part is a boundary line, a disposition with the field name, a
                // text/plain type, a blank line, then the value and CRLF.
                pieces.add(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + part.getName() + "\"\r\n"
                        + "Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n"
                        + part.getValue() + "\r\n").getBytes(CHARSET));
            }
        }
        for (FilePart part : mPostBodyFiles) {
            // Files without a content type are sent as application/octet-stream.
            String contentType = TextUtils.isEmpty(part.contentType) ? "application/octet-stream" : part.contentType;
            pieces.add(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\""
                    + part.file.getName() + "\"\r\n"
                    + "Content-Type: " + contentType + "\r\n\r\n").getBytes(CHARSET));
            // The File itself is kept, not its bytes, so large files are streamed from disk rather
            // than held in memory.
            pieces.add(part.file);
            pieces.add("\r\n".getBytes(CHARSET));
        }
        // The closing boundary ends with "--", as multipart/form-data requires.
        pieces.add(("--" + boundary + "--\r\n").getBytes(CHARSET));

        // The full length must be known before getOutputStream, because fixed-length streaming
        // mode has to be set before connecting. Example: byte pieces of 100 and 6 bytes around a
        // 2048-byte file give 2154.
        long length = 0;
        for (Object piece : pieces) {
            if (piece instanceof File) {
                // A missing file or a directory fails here, before anything is sent; request
                // rethrows this exception as it is rather than as a network fault.
                if (!((File) piece).isFile()) {
                    throw new FileNotFoundException(((File) piece).getAbsolutePath());
                }
                length += ((File) piece).length();
            } else {
                length += ((byte[]) piece).length;
            }
        }
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(length);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        try {
            // Files are copied in 8 KB chunks.
            byte[] buffer = new byte[8192];
            for (Object piece : pieces) {
                if (piece instanceof File) {
                    InputStream in = new FileInputStream((File) piece);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) piece);
                }
            }
        } finally {
            out.close();
        }
    }

    private static String readBody(InputStream in, String contentType) throws IOException {
        if (in == null) {
            return "";
        }
        // Answers without a charset parameter are decoded as UTF-8.
        String charset = CHARSET;
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                param = param.trim();
                if (param.toLowerCase().startsWith("charset=")) {
                    // Example: "text/html; charset=\"GBK\"" yields GBK; if several charset
                    // parameters appear, the last one wins.
                    charset = param.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
        return bytes.toString(charset);
    }

    /**
     * The name=value parts of the answer's Set-Cookie headers, joined with ";".
     */
    private static String readSetCookies(HttpURLConnection connection) {
        StringBuilder sb = new StringBuilder();
        // The status line's entry has a null key, which equalsIgnoreCase rejects, so it is
        // skipped.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String value : header.getValue()) {
                // Example: "SID=abc; Path=/" and "u=1; HttpOnly" give "SID=abc;u=1"; the
                // attributes after the first ";" are dropped.
                String pair = value.split(";", 2)[0].trim();
                if (pair.length() > 0) {
                    if (sb.length() > 0) {
                        sb.append(';');
                    }
                    sb.append(pair);
                }
            }
        }
        return sb.toString();
    }
}
