/*
 * Runs init on a new thread: it builds the request from EventTracker's values and a stored install
 * referrer, fetches and parses the answer, fills InterstitialManager and AppController, then marks
 * the SDK ready and reports through APCPromo before any auto-cache starts. The request URL is kept
 * so that later downloads resolve relative image paths against it, so download must not run before
 * a boot has built it. The answer and the images both go through get, which fails on any status
 * but 200.
 */
package com.briviria.apcp.init;

import android.content.Context;

import com.briviria.apcp.APCPromo;
import com.briviria.apcp.Interstitial.InterstitialManager;
import com.briviria.apcp.MoreGames.AppController;
import com.briviria.apcp.R;
import com.briviria.apcp.core.EventTracker;
import com.briviria.apcp.core.SdkInfo;
import com.briviria.apcp.device.DeviceInfo;
import com.briviria.apcp.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Asks the promo server for the campaigns and hands them to the interstitial and more-games
 * classes. All of the SDK's HTTP goes through here; image paths are resolved against the request
 * URL.
 */
public final class SdkBootstrap {
    /**
     * Null until a boot builds it, which happens before any caching; download threads then read
     * it.
     */
    private static URL requestUrl;

    public static void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boot();
            }
        }).start();
    }

    private static void boot() {
        Context context = EventTracker.getContext();
        String lang = EventTracker.getCustomLang();
        // A null or empty custom language falls back to the device locale's language, e.g. "en".
        if (lang == null || lang.length() == 0) {
            lang = Locale.getDefault().getLanguage();
        }
        String referrer = "";
        try {
            // This is the file CampaignTrackingService writes; when it is absent the referrer is
            // sent empty.
            referrer = new String(read(context.openFileInput("apcpInstallData")), "UTF-8");
        } catch (IOException e) {
            Logger.debug("No stored install referrer");
        }

        try {
            // Every value is URL-encoded, e.g. the referrer "utm_source=friend" becomes
            // "utm_source%3Dfriend", so its "=" and "&" cannot split the query.
            requestUrl = new URL(context.getString(R.string.apcp_server_url) + "promo?gameId=" + encode(EventTracker.getGameId())
                    + "&deviceId=" + encode(DeviceInfo.getDeviceId()) + "&customId=" + encode(EventTracker.getCustomId())
                    + "&lang=" + encode(lang) + "&referrer=" + encode(referrer));
            Logger.debug("Request: " + requestUrl);
            JSONObject answer = new JSONObject(new String(get(requestUrl), "UTF-8"));
            // "interstitials" is required and its absence fails init; "moreGames" is optional, and
            // without it AppController gets null content.
            InterstitialManager.getInstance().setContent(answer.getJSONObject("interstitials"));
            AppController.getInstance().setContent(answer.optJSONObject("moreGames"));
        } catch (IOException | JSONException e) {
            Logger.error("APCPromo init failed: " + e);
            // Returning here skips setReady, so the SDK stays not ready and no auto-cache runs.
            APCPromo.notifyInitResult(false, e.toString());
            return;
        }

        // Ready is set before notifying, so a listener that checks readiness in its success
        // callback sees true.
        SdkInfo.setReady(true);
        APCPromo.notifyInitResult(true, null);
        // Auto-caching starts only after notifyInitResult has returned.
        if (EventTracker.isAutoCacheInterstitial()) {
            InterstitialManager.getInstance().cacheAll();
        }
        if (EventTracker.isAutoCacheMoreGame()) {
            AppController.getInstance().cache();
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // Null becomes an empty parameter rather than the text "null".
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Reads to the end in 8 KB chunks and closes the stream even when reading throws.
     */
    private static byte[] read(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            return output.toByteArray();
        } finally {
            input.close();
        }
    }

    private static byte[] get(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Ten-second limits on connecting and on each read keep an unanswering server from holding
        // the thread; a timeout surfaces as IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status but 200, e.g. 204 or 404, fails with the status and URL in the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            return read(connection.getInputStream());
        } finally {
            // Disconnect runs on success and on failure alike.
            connection.disconnect();
        }
    }

    /**
     * Where the image at a server path is kept: in the app's cache directory.
     */
    public static File cacheFile(String path) {
        // Slashes become underscores so every path fits one flat directory, e.g. "img/a.png" gives
        // "apcp_img_a.png".
        return new File(EventTracker.getContext().getCacheDir(), "apcp_" + path.replace('/', '_'));
    }

    /**
     * Downloads the image at a path of the init answer into its cache file. Call it off the UI
     * thread. Locations can share an image, so each download writes a file of its own and then
     * renames it over the cache file.
     */
    public static void download(String path) throws IOException {
        File file = cacheFile(path);
        // The thread id in the name keeps two threads fetching the same path from writing into one
        // file.
        File part = new File(file.getPath() + "." + Thread.currentThread().getId());
        FileOutputStream output = new FileOutputStream(part);
        try {
            // new URL(requestUrl, path) resolves the path relative to the request, e.g.
            // "img/a.png" against ".../promo?..." gives ".../img/a.png"; an absolute URL is used
            // as it stands.
            output.write(get(new URL(requestUrl, path)));
        } finally {
            output.close();
        }
        // A failed rename throws, so the caller reports a cache error instead of marking the
        // content ready.
        if (!part.renameTo(file)) {
            throw new IOException("Cannot store " + file);
        }
    }
}
