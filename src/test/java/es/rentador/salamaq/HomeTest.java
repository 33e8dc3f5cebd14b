/*
 * Robolectric tests of the home screen rows: the title and menu, the days-left row, the map
 * intent, the registration link chosen from appstring, and the rows that open the app row's URLs
 * in a tagged WebView fragment.
 */
package es.rentador.salamaq;

import static es.rentador.salamaq.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startShowsHomeWithItsMenu() {
        MainActivity activity = start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals("Inicio", activity.getSupportActionBar().getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.action_settings));
        assertNotNull(menu.findItem(R.id.inicio_actualiza));
    }

    @Test
    public void daysLeftAreRoundedAndHiddenOncePassed() {
        // FECHA_EVENTO is static and shared by every test, so it is restored in finally.
        Date date = Config.FECHA_EVENTO;
        try {
            // 10 days 13 hours ahead is 253 h, or about 10.54 days, which is rounded to "11 días".
            Config.FECHA_EVENTO = new Date(System.currentTimeMillis() + (10 * 24 + 13) * 3600 * 1000L);
            MainActivity activity = start();
            assertEquals("11 días", text(activity, R.id.lblDiasFaltanTexto));
            assertTrue(shown(activity, R.id.rlDiasFaltan));
            // One second in the past is enough to hide the row.
            Config.FECHA_EVENTO = new Date(System.currentTimeMillis() - 1000);
            assertFalse(shown(start(), R.id.rlDiasFaltan));
        } finally {
            Config.FECHA_EVENTO = date;
        }
    }

    @Test
    public void howToGetThereOpensTheMap() {
        MainActivity activity = start();
        tap(activity, R.id.rlComoLlegar);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.geoPosRecinto), intent.getDataString());
    }

    @Test
    public void registrationLinkIsTheFirstRowOfTheLanguage() {
        String insert = "insert into appstring (Codigo, Idioma, Orden, Texto, Descripcion) values (?, ?, ?, ?, ?)";
        sql(insert, "url_acreditacion", "es", 2, "Segunda", "http://b");
        sql(insert, "URL_Acreditacion", "es", 1, "Primera", "http://a");
        sql(insert, "url_acreditacion", "en", 0, "English", "http://en");
        sql(insert, "otra", "es", 0, "Otra", "http://otra");
        MainActivity activity = start();
        assertEquals("Primera", text(activity, R.id.lblUrlInscripcionRotulo));
        assertEquals("http://a", text(activity, R.id.lblUrlInscripcion));
        tap(activity, R.id.rlUrlInscripcion);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://a", intent.getDataString());
    }

    /**
     * Taps the row, then reads the last URL loaded by the WebView that is the tagged fragment's
     * view.
     */
    static String loaded(MainActivity activity, int row, String tag) {
        tap(activity, row);
        return shadowOf((WebView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()).getLastLoadedUrl();
    }

    /**
     * Seeds the single app row with the voting page and the given URLMenu2, bound as a parameter.
     */
    static MainActivity startWith(String urlMenu2) {
        sql("insert into app (URLVotacion, URLMenu2) values ('http://votos', ?)", urlMenu2);
        return start();
    }

    @Test
    public void votingOpensTheVotingPage() {
        assertEquals("http://votos", loaded(startWith(""), R.id.rlVotacion, "votacion"));
    }

    @Test
    public void link1OpensTheVotingPage() {
        // Link 1 shows its fixed label and opens the same voting URL.
        MainActivity activity = startWith("");
        assertEquals(activity.getString(R.string.link1Texto), text(activity, R.id.lblInicioLink1Texto));
        assertEquals("http://votos", loaded(activity, R.id.rlInicioLink1, "link1"));
    }

    @Test
    public void securityOpensItsPageOrIsHidden() {
        // A URLMenu2 of one space hides the row. After the update, a fresh start reloads
        // Config.app and the row loads the new URL.
        assertFalse(shown(startWith(" "), R.id.rlSeguridadInicio));
        sql("update app set URLMenu2 = 'http://seguridad'");
        assertEquals("http://seguridad", loaded(start(), R.id.rlSeguridadInicio, "seguridadhigiene"));
    }
}
