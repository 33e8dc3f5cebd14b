package es.rentador.salamaq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import es.rentador.salamaq.model.AppDatabase;
import eventservice.StubServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// Starts the app as a user does, with the event service stand-in serving stubs/data
class TestApp {
    static HttpServer server;

    static MainActivity start() throws Exception {
        if (server == null) server = StubServer.start("stubs/data", 8089);
        Config.URL_SERVICIOS = "http://127.0.0.1:8089/ivent/";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets background tasks finish and post their results, for up to about 5 s
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static void sql(String sql, Object... args) {
        new AppDatabase(RuntimeEnvironment.getApplication()).writableDatabase().execSQL(sql, args);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
