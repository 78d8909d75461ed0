/*
 * Runs one MockWebServer per JVM that answers each request from the file under stubs/server with
 * the same relative path, or with 404 when that file cannot be read. serve publishes the server's
 * URL through the server.base.url property, which ApiRest reads when it builds its Retrofit. The
 * other helpers build a known pack, collect logged analytics event names and poll the main looper.
 */
package com.bralebex.stickers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralebex.stickers.cloud.whatsapp.Sticker;
import com.bralebex.stickers.cloud.whatsapp.StickerPack;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Serves stubs/server, the content stand-in, on a local port that the app's base URL points at;
 * a path in ANSWERS gets that answer instead of its file. Also makes the pack "crests" as the tabs
 * make it from that server.
 */
public final class TestContent {
    /**
     * Keys are request paths without the leading slash, such as "crests/1.webp". The map is
     * concurrent because dispatch runs on the server's threads.
     */
    public static final Map<String, MockResponse> ANSWERS = new ConcurrentHashMap<>();
    private static MockWebServer server;

    /** Call before the app first uses ApiRest: its Retrofit keeps the base URL it was built with. */
    public static void serve() throws IOException {
        // Overrides from an earlier test are cleared on every call, even when the server is
        // already running.
        ANSWERS.clear();
        if (server != null) {
            return;
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // substring(1) drops the leading slash, so /crests/tray.png maps to
                // stubs/server/crests/tray.png.
                String path = request.getRequestUrl().encodedPath().substring(1);
                File file = new File("stubs/server", path);
                // An override wins over a file at the same path.
                if (ANSWERS.containsKey(path)) {
                    return ANSWERS.get(path);
                }
                try {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
        // server.url("/") ends with a slash, so relative resolves in the app keep the whole path.
        System.setProperty("server.base.url", server.url("/").toString());
    }

    public static StickerPack crests() {
        StickerPack stickerPack = new StickerPack("crests", "Crests", "Sample Sticker Studio", "tray.png",
                "contact@stickers-publisher.example", "", "", "", "1", false, false);
        stickerPack.setStickers(Arrays.asList(new Sticker("1.webp", Arrays.asList("⚽", "🏆"), false),
                new Sticker("2.webp", new ArrayList<>(), false), new Sticker("3.webp", new ArrayList<>(), false)));
        return stickerPack;
    }

    /** The names of the events logged through the analytics stand-in, in order. */
    public static List<String> analyticsEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The first space-separated word of each log message is taken as the event name.
            events.add(item.msg.split(" ")[0]);
        }
        return events;
    }

    /** Runs the main looper until the condition holds: answers arrive from OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, sleeping 10 ms and advancing the looper 10 ms each time, which
        // gives about five seconds before the assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }
}
