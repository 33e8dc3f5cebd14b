package es.rentador.salamaq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import es.rentador.salamaq.model.AppDatabase;
import eventservice.StubServer;

import java.io.IOException;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app: the event service stand-in serves stubs/data, MainActivity runs under
 * Robolectric, Update is tapped as a user would, and what the home screen shows is printed.
 * Run: mvn -B test -Dtest=Start (a plain mvn test leaves it out). The tests start the app here too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static HttpServer server;
    static ActivityController<MainActivity> controller;

    @Test
    public void run() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.inicio_actualiza);
        waitUntil(() -> Config.app.URLVotacion != null && ((ImageView) activity.findViewById(R.id.imgMeteo)).getDrawable() != null);
        System.out.println("[" + activity.getSupportActionBar().getTitle() + "]");
        print(activity.findViewById(R.id.container));
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    static MainActivity start() {
        return start("ivent/");
    }

    // With the service at the stand-in's folder stubs/data/path
    static MainActivity start(String path) {
        try {
            if (server == null) server = StubServer.start("stubs/data", 8089);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Config.URL_SERVICIOS = "http://127.0.0.1:8089/" + path;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets background tasks finish and post their results, for up to about 5 s
    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(10000000);
            idle();
        }
    }

    static void sql(String sql, Object... args) {
        new AppDatabase(RuntimeEnvironment.getApplication()).writableDatabase().execSQL(sql, args);
    }

    static String values(String sql) {
        return new AppDatabase(RuntimeEnvironment.getApplication()).queryValues(String.class, sql).toString();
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
