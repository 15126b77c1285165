/*
 * Performs HTTP requests for the engine with HttpURLConnection, starting a new thread per request.
 * All three create methods go through fetch, which posts when given a non-empty body and otherwise
 * makes a GET, reads the response and hands it to ZalreNixActivity.httpClientBuffers under the
 * caller's id. Only the large downloader splits the body into CHUNK_SIZE pieces as it arrives; the
 * other two deliver it in one final buffer.
 */
package com.ZalreNix.lib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class ZalreNixHttpClient implements ZalreNixHttpClientPlugin {

    // a large download reaches the engine in buffers of this size
    private static final int CHUNK_SIZE = 65536;

    @Override
    public String getCategory(){
        return "HttpClient";
    }

    @Override
    public String getTypeName(){
        return "HttpURLConnection";
    }

    @Override
    public void initPlugin(String config){
    }

    @Override
    public void createHttpRequest(final int id, final String strUrl, final String strPostField) {
        fetch(id, strUrl, strPostField, false);
    }

    @Override
    public void createLargeDownloader(final int id, final String strUrl) {
        fetch(id, strUrl, "", true);
    }

    @Override
    public void createTinyDownloader(final int id, final String strUrl) {
        fetch(id, strUrl, "", false);
    }

    // answers through httpClientBuffers: tag is the HTTP status (-1 when the connection failed),
    // type 0 while more of the body follows and 1 for the last buffer
    private void fetch(final int id, final String strUrl, final String strPostField, final boolean inChunks) {
        final ZalreNixActivity activity = ZalreNixActivity.getInstance();
        // callbacks run on this worker thread, not the UI thread, and answers to different ids may
        // arrive in any order
        new Thread(new Runnable() { @Override public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(strUrl).openConnection();
                // a null or empty post field leaves the default GET method
                if (strPostField != null && !strPostField.isEmpty()) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(strPostField.getBytes("UTF-8"));
                    out.close();
                }
                int status = connection.getResponseCode();
                // for status 400 and above the error body is read, so error pages still reach the
                // engine with their status; a null error stream skips the loop and sends an empty
                // final buffer
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[CHUNK_SIZE];
                int length;
                while (in != null && (length = in.read(buffer)) != -1) {
                    body.write(buffer, 0, length);
                    // each read adds at most CHUNK_SIZE bytes and a send follows once the total
                    // passes CHUNK_SIZE, so body never holds more than CHUNK_SIZE between reads:
                    // two reads of 40000 give 80000, the first 65536 go out with type 0 and 14464
                    // stay
                    if (inChunks && body.size() > CHUNK_SIZE) {
                        byte[] bytes = body.toByteArray();
                        activity.httpClientBuffers(id, status, 0, Arrays.copyOf(bytes, CHUNK_SIZE));
                        body.reset();
                        body.write(bytes, CHUNK_SIZE, bytes.length - CHUNK_SIZE);
                    }
                }
                // always sent, even when empty, and marks the end of the response
                activity.httpClientBuffers(id, status, 1, body.toByteArray());
            } catch (IOException e) {
                Log.d("ccLOG", "HttpClient " + strUrl + " failed: " + e);
                // a failure after some type 0 buffers have gone out still ends with this -1 buffer
                // holding the exception text
                activity.httpClientBuffers(id, -1, 1, e.toString().getBytes());
            } finally {
                // runs on success and failure alike, releasing the connection
                if (connection != null) connection.disconnect();
            }
        }}).start();
    }

    @Override
    public void flushData(){
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean handleActivityResult(int requestCode, int responseCode, Intent intent) {
        return false;
    }
}
