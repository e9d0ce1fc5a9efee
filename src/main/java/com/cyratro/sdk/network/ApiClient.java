/*
 * Sends encrypted POST requests to a single ad API endpoint and fires plain GET requests at
 * arbitrary URLs, all on AsyncTask executors. getInstance builds one shared client whose key and
 * base URL are fixed at first use. sendRequest encrypts the payload string with encrypt and posts
 * it, decrypts a 200 or 202 body with decrypt, and passes the text to the ResponseCallback on the
 * main thread. The parallel, serial and idle-only variants differ only in which executor they use
 * and in whether the shared task field gates a new request. fetchUrls reads each response and
 * discards it.
 */
package com.cyratro.sdk.network;

import android.net.Uri;
import android.os.AsyncTask;

import com.cyratro.sdk.Ads;
import com.cyratro.sdk.util.Base64Codec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;

public final class ApiClient {

    /**
     * Holds the last request started by sendIfIdle; the other send methods never set it, so they
     * neither block it nor are blocked by it.
     */
    public AsyncTask<RequestPayload, Void, String> task = null;
    private ApiClient(String secretKey, String baseUrl) {
        this.secretKey = secretKey;
        this.baseUrl = baseUrl;
    }

    final String secretKey;
    final String baseUrl;
    private static final String defaultBaseUrl = "https://ads-api.example/";

    /**
     * Lazily creates the one shared client under the class lock. The app id and the
     * cyratro.api.url system property (or defaultBaseUrl) are read only on the first call, so
     * later changes to either are not seen.
     */
    public static final synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient(Ads.getAppId(), System.getProperty("cyratro.api.url", defaultBaseUrl));
        }
        return instance;
    }

    private static ApiClient instance;
    private static final int readTimeoutMs = 15000;
    private static final int connectTimeoutMs = 15000;

    /**
     * Joins the body line by line with readLine, which drops line terminators, so a multi-line
     * body comes back as one line. The reader decodes with the platform default charset, and both
     * streams are closed before returning.
     */
    private static String readStream(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        for (String line; (line = r.readLine()) != null; ) {
            sb.append(line);
        }
        r.close();
        in.close();
        return sb.toString();
    }

    /**
     * Repeats the key over the payload; for example, a 3-byte key on a 5-byte payload uses key
     * bytes 0, 1, 2, 0, 1, so the same call both encodes and decodes. An empty key throws even
     * when the payload is empty, because the check runs before the loop.
     */
    static byte[] xorCipher(byte[] payload, byte[] secretKey) {
        byte[] output = new byte[payload.length];
        int keyPos = 0;
        if (secretKey.length == 0) {
            throw new IllegalArgumentException("empty security key");
        }
        for (int i = 0; i != payload.length; ++keyPos, ++i) {
            if (keyPos >= secretKey.length) {
                keyPos = 0;
            }
            output[i] = (byte) (payload[i] ^ secretKey[keyPos]);
        }
        return output;
    }

    /**
     * Uses the 32 hex characters of md5(secretKey) as the XOR key and prepends those same 32
     * bytes, so decrypt can recover the key from the front of the message; for example, a 2-byte
     * body becomes 34 bytes before Base64.
     */
    private String encrypt(String data, final String secretKey) {
        byte[] md5Bytes = md5(secretKey).getBytes(Charset.defaultCharset());
        byte[] xorResult = xorCipher(data.getBytes(Charset.defaultCharset()), md5Bytes);
        byte[] payloadBytes = new byte[md5Bytes.length + xorResult.length];
        System.arraycopy(md5Bytes, 0, payloadBytes, 0, md5Bytes.length);
        System.arraycopy(xorResult, 0, payloadBytes, md5Bytes.length, xorResult.length);
        return String.valueOf(Base64Codec.encodeToChars(payloadBytes));
    }

    /**
     * Returns the digest as lowercase hex, with 16 bytes giving 32 characters, or null if MD5 is
     * unavailable.
     */
    static String md5(final String secretKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hashBytes = digest.digest(secretKey.getBytes(Charset.defaultCharset()));

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < hashBytes.length; i++) {
                // OR-ing with 0x100 forces three hex digits and substring(1, 3) keeps the low two,
                // so byte 0x0A becomes "10a" and then "0a", keeping the leading zero.
                sb.append(Integer.toHexString(0x100 | hashBytes[i] & 0xFF).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ignore) {
            return null;
        }
    }

    /**
     * Sends the UTF-8 bytes and closes the stream; the fixed-length streaming mode set by the
     * caller must equal this byte count.
     */
    private static void writeBody(OutputStream out, String params) throws IOException {
        byte[] data = params.getBytes("UTF-8");
        out.write(data);
        out.flush();
        out.close();
    }

    /**
     * Matches the 32-character hex key that encrypt prepends; decrypt splits each response at this
     * offset.
     */
    int keyLength = 32;

    /**
     * Expects Base64 of a 32-byte key followed by the XOR data, the layout encrypt produces. Null
     * or empty input yields an empty string, and the result is decoded with the platform default
     * charset.
     */
    private String decrypt(String encData) {
        if (encData == null || encData.isEmpty()) return "";
        byte[] bytes = Base64Codec.decodeToBytes(encData);
        byte[] key = Arrays.copyOfRange(bytes, 0, keyLength);
        byte[] data = Arrays.copyOfRange(bytes, keyLength, bytes.length);
        return new String(xorCipher(data, key));
    }

    private static void init() {
    }

    public AsyncTask<RequestPayload, Void, String> sendRequest(Executor executor, RequestPayload request, final ResponseCallback callback) {
        AsyncTask<RequestPayload, Void, String> task = new AsyncTask<RequestPayload, Void, String>() {
            HttpURLConnection c = null;

            @Override
            protected String doInBackground(RequestPayload... args) {
                try {
                    RequestPayload payload = args[0];

                    Uri uri = Uri.parse(baseUrl);
                    uri = uri.buildUpon().build();
                    String urlStr = uri.toString();
                    // Encryption runs on the background thread, before any connection is opened.
                    String params = encrypt(payload.getPayload(), secretKey);

                    URL url = new URL(urlStr);
                    c = url.getProtocol().equalsIgnoreCase("https") ? (HttpsURLConnection) url.openConnection() : (HttpURLConnection) url.openConnection();
                    c.setReadTimeout(readTimeoutMs);
                    c.setConnectTimeout(connectTimeoutMs);
                    c.setRequestMethod("POST");
                    c.setDoInput(true);
                    c.setDoOutput(true);
                    // Declaring the exact byte length up front lets the body stream without
                    // buffering, and it must match what writeBody writes.
                    c.setFixedLengthStreamingMode(params.getBytes("UTF-8").length);
                    writeBody(c.getOutputStream(), params);

                    c.connect();

                    int statusCode = c.getResponseCode();
                    // Only 200 and 202 responses are decrypted; any other status, and any
                    // exception caught below, yields null, which onPostExecute treats as failure.
                    switch (statusCode) {
                        case HttpURLConnection.HTTP_OK:
                        case HttpURLConnection.HTTP_ACCEPTED:
                            String response = readStream(c.getInputStream());
                            return decrypt(response);
                        default:
                            return null;
                    }

                } catch (UnsupportedEncodingException ignore) {
                } catch (IllegalStateException ignore) {
                } catch (IOException ignore) {
                } catch (Exception ignore) {

                } finally {
                    // Runs on every path, including after a return inside the try, so the
                    // connection is released each time.
                    if (c != null) {
                        c.disconnect();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String responseStr) {
                if (responseStr != null) {
                    callback.onSuccess(responseStr);
                }
                callback.onFinish();
            }
        };

        task.executeOnExecutor(executor, request);


        return task;
    }

    /**
     * THREAD_POOL_EXECUTOR lets separate requests overlap, whereas SERIAL_EXECUTOR in sendSerial
     * runs them one at a time in submission order.
     */
    public final void sendParallel(RequestPayload payload, ResponseCallback callback) {
        sendRequest(AsyncTask.THREAD_POOL_EXECUTOR, payload, callback);
    }

    /**
     * Even on the thread pool, all the given URLs share one task and are fetched in order; only
     * separate calls run concurrently.
     */
    public final void fetchInParallel(String... urls) {
        fetchUrls(AsyncTask.THREAD_POOL_EXECUTOR, urls);
    }

    public final void sendSerial(RequestPayload payload, ResponseCallback callback) {
        sendRequest(AsyncTask.SERIAL_EXECUTOR, payload, callback);
    }

    public final void fetchInSequence(String... urls) {
        fetchUrls(AsyncTask.SERIAL_EXECUTOR, urls);
    }

    /**
     * Starts a serial request only when no earlier sendIfIdle request is pending or running, and
     * returns false otherwise; a finished or absent task lets the new one through.
     */
    public final boolean sendIfIdle(RequestPayload payload, ResponseCallback callback) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            return false;
        }

        task = sendRequest(AsyncTask.SERIAL_EXECUTOR, payload, callback);

        return true;
    }

    // пытается подключиться к ссылкам и ничего не возвращает
    private void fetchUrls(Executor executor, String... urls) {
        // Fetches the URLs one after another inside a single task; a failure on one URL is
        // swallowed and the loop moves on to the next.
        new AsyncTask<String, Void, Void>() {
            HttpURLConnection c = null;

            @Override
            protected Void doInBackground(String... urls) {
                for (String urlStr : urls) {
                    try {
                        URL url = new URL(urlStr);
                        c = url.getProtocol().equalsIgnoreCase("https") ? (HttpsURLConnection) url.openConnection() : (HttpURLConnection) url.openConnection();

                        c.setReadTimeout(readTimeoutMs);
                        c.setConnectTimeout(connectTimeoutMs);
                        c.setRequestMethod("GET");
                        c.connect();

                        int statusCode = c.getResponseCode();
                        switch (statusCode) {
                            case HttpURLConnection.HTTP_OK:
                            case HttpURLConnection.HTTP_ACCEPTED:
                                // Reads the body only to drain it and then discards it; other
                                // statuses skip reading.
                                InputStream isw = c.getInputStream();
                                readStream(isw);
                        }
                    } catch (IllegalStateException ignore) {
                    } catch (IOException ignore) {
                    } catch (Exception ex) {
                    } finally {
                        if (c != null) {
                            c.disconnect();
                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(executor, urls);
    }
}
