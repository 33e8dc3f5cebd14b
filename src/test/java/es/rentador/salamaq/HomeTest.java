package es.rentador.salamaq;

import static es.rentador.salamaq.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startShowsHomeWithItsMenu() throws Exception {
        MainActivity activity = start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals("Inicio", activity.getSupportActionBar().getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.action_settings));
        assertNotNull(menu.findItem(R.id.inicio_actualiza));
    }

    @Test
    public void daysLeftAreRoundedAndHiddenOncePassed() throws Exception {
        Date date = Config.FECHA_EVENTO;
        try {
            Config.FECHA_EVENTO = new Date(System.currentTimeMillis() + (10 * 24 + 13) * 3600 * 1000L);
            MainActivity activity = start();
            assertEquals("11 días", text(activity, R.id.lblDiasFaltanTexto));
            assertTrue(shown(activity, R.id.rlDiasFaltan));
            Config.FECHA_EVENTO = new Date(System.currentTimeMillis() - 1000);
            assertFalse(shown(start(), R.id.rlDiasFaltan));
        } finally {
            Config.FECHA_EVENTO = date;
        }
    }

    @Test
    public void howToGetThereOpensTheMap() throws Exception {
        MainActivity activity = start();
        tap(activity, R.id.rlComoLlegar);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.geoPosRecinto), intent.getDataString());
    }

    @Test
    public void registrationLinkIsTheFirstRowOfTheLanguage() throws Exception {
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
}
