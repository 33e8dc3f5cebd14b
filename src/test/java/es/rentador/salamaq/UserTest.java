/*
 * Tests the user's own data under Robolectric against the stub event service: linking a badge
 * code, showing the badge, ticking sectors of interest and choosing the data language. Each test
 * seeds SharedPreferences or the database before start(), so that the home screen reads that state
 * when it is built. The tests then tap views and check labels and stored rows through Start's
 * helpers. A screen opened from home is followed by taking the next started intent and building
 * that activity from it.
 */
package es.rentador.salamaq;

import static es.rentador.salamaq.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The user's own data: the badge, the sectors of interest and the data language
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    /**
     * The preferences file named by Config.PACKAGE, which the tests seed and read back for keys
     * such as RentadorCode and NombreContacto.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);
    }

    /**
     * Types a code and presses associate, then waits until the dialog closes on success or the
     * field shows an error, so either outcome ends the wait.
     */
    static void associate(AccreditationDialog dialog, String code) {
        dialog.codeText.setText(code);
        dialog.associateButton.performClick();
        waitUntil(() -> !dialog.isShowing() || dialog.codeText.getError() != null);
    }

    @Test
    public void associateStoresAKnownCode() {
        // A code stored beforehand should prefill the dialog's field, which the test checks with
        // X1.
        prefs().edit().putString("RentadorCode", "X1").apply();
        MainActivity activity = start();
        tap(activity, R.id.rlAsociaAcreditacion);
        AccreditationDialog dialog = (AccreditationDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.asociar_acreditacion), shadowOf(dialog).getTitle());
        assertEquals("X1", dialog.codeText.getText().toString());
        // A1234 is expected to be known to the stub service, so the dialog closes and the returned
        // contact name is stored and shown on home.
        associate(dialog, "A1234");
        assertFalse(dialog.isShowing());
        assertEquals("Ana García", prefs().getString("NombreContacto", ""));
        assertEquals("Localizador: A1234\nNombre: Ana García", text(activity, R.id.lblAsociaAcreditacionDatos));
    }

    @Test
    public void associateRefusesAnEmptyOrUnknownCodeAndNeedsInternet() {
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.click_to_link_badge), text(activity, R.id.lblAsociaAcreditacionDatos));
        tap(activity, R.id.rlAsociaAcreditacion);
        AccreditationDialog dialog = (AccreditationDialog) ShadowDialog.getLatestDialog();
        // Checks a blank code and an unknown one; both must leave the dialog open with an error
        // and store no code.
        for (String code : new String[]{" ", "Z9"}) {
            // Clears the last error first; otherwise associate's wait would end at once on the old
            // error.
            dialog.codeText.setError(null);
            associate(dialog, code);
            assertEquals(activity.getString(R.string.codigo_no_valido), dialog.codeText.getError().toString());
            assertTrue(dialog.isShowing());
            assertFalse(prefs().contains("RentadorCode"));
        }
        dialog.dismiss();
        // With no active network the tap shows a toast instead of opening the dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(activity, R.id.rlAsociaAcreditacion);
        assertEquals(activity.getString(R.string.internet_requerido), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showBadgeOpensTheBadgeOverHome() {
        prefs().edit().putString("RentadorCode", "B5678").putString("NombreContacto", "Luis Martín").apply();
        MainActivity activity = start();
        tap(activity, R.id.btnAsociaAcreditacionMostrarBadge);
        // The badge is a fragment tagged acreditacion whose root view is a TextView holding the
        // code and the name.
        TextView badge = (TextView) activity.getSupportFragmentManager().findFragmentByTag("acreditacion").getView();
        assertEquals("Localizador: B5678\nNombre: Luis Martín", badge.getText().toString());
    }

    /**
     * Checks that the next started intent targets class c, then builds and sets up that activity
     * from the same intent.
     */
    static <T extends Activity> T open(MainActivity activity, Class<T> c) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Inserts by column position: id, Spanish name, English name. Only sector 3 starts as a
     * favourite.
     */
    static void sectors() {
        sql("insert into sector values (1, 'Ganadería', 'Livestock'), (2, 'Alimentación', 'Food'), (3, 'Maquinaria', 'Machinery')");
        sql("insert into sectorfavorito values (3)");
    }

    @Test
    public void sectorsTickAndUntickFavourites() {
        sectors();
        MainActivity activity = start();
        tap(activity, R.id.rlPreferencias);
        SeleccionSectorActivity sectors = open(activity, SeleccionSectorActivity.class);
        ListView list = (ListView) ((ViewGroup) sectors.findViewById(android.R.id.content)).getChildAt(0);
        // The list is sorted by name, so positions 0, 1 and 2 are sectors 2, 1 and 3, and only
        // position 2 starts ticked.
        assertEquals("Alimentación", list.getItemAtPosition(0));
        assertTrue(!list.isItemChecked(0) && !list.isItemChecked(1) && list.isItemChecked(2));
        // Ticks Alimentación (2), unticks Maquinaria (3) and ticks Ganadería (1), which leaves
        // favourites 1 and 2.
        for (int position : new int[]{0, 2, 1}) list.performItemClick(null, position, 0);
        assertEquals("[1, 2]", values("select idsector from sectorfavorito order by 1"));
        // A fresh start() rebuilds home so the label reads the new favourites, listed by name.
        assertEquals("Sectores de interés: Alimentación, Ganadería", text(start(), R.id.lblPreferenciasTexto));
    }

    @Test
    public void settingsChooseTheDataLanguage() {
        sectors();
        // One text per language for the same code, so the label shows whichever row matches the
        // chosen language.
        String insert = "insert into appstring (Codigo, Idioma, Orden, Texto, Descripcion) values ('url_acreditacion', ?, 1, ?, '')";
        sql(insert, "es", "Inscríbete");
        sql(insert, "en", "Register");
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        ((ListPreference) open(activity, SettingsActivity.class).findPreference("idioma")).setValue("en");
        // Home is rebuilt after English is chosen, so both the app string and the favourite
        // sector's name are read in English.
        activity = start();
        assertEquals("Register", text(activity, R.id.lblUrlInscripcionRotulo));
        assertEquals("Sectores de interés: Machinery", text(activity, R.id.lblPreferenciasTexto));
    }

    @Test
    public void languageIsTheDevicesWhenEsOrEnElseSpanish() {
        // Keeps the device locale so it can be restored at the end, leaving later tests
        // unaffected.
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.UK);
        assertEquals("_en", LocaleHelper.getColumnSuffix(RuntimeEnvironment.getApplication()));
        Locale.setDefault(Locale.FRANCE);
        assertEquals("", LocaleHelper.getColumnSuffix(RuntimeEnvironment.getApplication()));
        Locale.setDefault(device);
    }
}
