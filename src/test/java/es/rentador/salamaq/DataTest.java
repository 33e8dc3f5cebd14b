/*
 * Robolectric tests of the data shown from home. Each test seeds rows through the statically
 * imported sql helper, starts MainActivity, then reads home labels or the list fragment a home row
 * opens. The update tests press the refresh menu item and wait for its result: new tables on
 * success, or a toast and the old rows on failure.
 */
package es.rentador.salamaq;

import static es.rentador.salamaq.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;

import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    // An event starting and ending the given minutes from now, open for comments from and to;
    // gives its title and start time as the event lists show them
    static String event(String title, int start, int end, int deleted, int comments, int from, int to) {
        // now is shifted by GMT_OFFSET, as stored event times are, and min is 60,000 ms; a start
        // of 29 is stored as now + 1,740,000.
        long now = System.currentTimeMillis() + Config.GMT_OFFSET, min = 60 * 1000;
        sql("insert into evento (Titulo, FechaInicio, FechaFin, Eliminado, TieneComentarios, CuestionarioInicio, CuestionarioFin)"
                + " values (?, ?, ?, ?, ?, ?, ?)", title, now + start * min, now + end * min, deleted, comments, now + from * min, now + to * min);
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM HH:mm");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Formatted the same way as EventListFragment.items, so the assertions can compare whole
        // list entries.
        return title + "\n" + df.format(new Date(now + start * min));
    }

    /**
     * Taps a home row, finds the list fragment it opened by tag, and renders its entries as a list
     * string, such as "[A\n09-Sep 10:00, B\n09-Sep 11:00]".
     */
    static String items(MainActivity activity, int row, String tag) {
        tap(activity, row);
        ListAdapter adapter = ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getListAdapter();
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
        return items.toString();
    }

    @Test
    public void updateReplacesEachTableAndShowsIt() {
        sql("insert into expositor (nombre) values ('Viejo')");
        sql("insert into sectorfavorito (idsector) values (2)");
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.inicio_actualiza);
        // URLVotacion is null in the blank App from the empty database, so it turns non-null only
        // after a successful DataTask has called loadApp.
        waitUntil(() -> Config.app.URLVotacion != null);
        assertEquals("http://127.0.0.1:8089/ivent/seguridad.html", Config.app.URLMenu2);
        assertEquals("Inscríbete en la feria", text(activity, R.id.lblUrlInscripcionRotulo));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pagerCarrusel)).getAdapter().getCount());
        assertEquals("Sectores de interés: Maquinaria agrícola", text(activity, R.id.lblPreferenciasTexto));
        assertEquals("[Cooperativa del Campo, Quesos de la Sierra, Tractores Tormes]", values("select nombre from expositor order by 1"));
    }

    @Test
    public void updateOfflineOrFailingKeepsTheData() {
        sql("insert into expositor (nombre) values ('Viejo')");
        // The first refresh fails and shows error_actualizando. With the network then removed, the
        // second stops at the connectivity check, so Viejo is never deleted.
        MainActivity activity = start("nada/");
        shadowOf(activity).clickMenuItem(R.id.inicio_actualiza);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error_actualizando), ShadowToast.getTextOfLatestToast());
        // With no active network, LocaleHelper.isNetworkAvailable returns false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.inicio_actualiza);
        // No wait is needed: the offline toast is shown before any task starts.
        assertEquals(activity.getString(R.string.internet_requerido), ShadowToast.getTextOfLatestToast());
        assertEquals("[Viejo]", values("select nombre from expositor"));
    }

    @Test
    public void nowListsTheEventsStartingOrEndingWithinHalfAnHour() {
        // The window is 30 minutes either side of now: ends at -29 and starts at 29 are listed,
        // -31 and 31 are not. "En curso" runs from -60 to 60, so neither its start nor its end
        // falls inside the window. Results come by start, -90 before 29.
        String ends = event("Acabó dentro", -90, -29, 0, 0, 0, 0);
        String starts = event("Empieza dentro", 29, 90, 0, 0, 0, 0);
        event("Empieza fuera", 31, 90, 0, 0, 0, 0);
        event("Acabó fuera", -90, -31, 0, 0, 0, 0);
        event("En curso", -60, 60, 0, 0, 0, 0);
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.conferencias_recientes_proximas, 2), text(activity, R.id.lblAhoraTexto));
        assertEquals("[" + ends + ", " + starts + "]", items(activity, R.id.rlInicioAhora, "conferencias_ahora"));
    }

    @Test
    public void nowWithNoEventsChecksAgainOnTap() {
        MainActivity activity = start();
        // Inserted after start, so home first counted 0; the tap has to query again to show 1.
        event("Empieza", 5, 60, 0, 0, 0, 0);
        tap(activity, R.id.rlInicioAhora);
        assertEquals(activity.getString(R.string.conferencias_recientes_proximas, 1), text(activity, R.id.lblAhoraTexto));
    }

    @Test
    public void commentsListsTheEventsOpenForComments() {
        String open = event("Abierta", -200, -100, 0, 1, -60, 60);
        event("Borrada", -200, -100, 1, 1, -60, 60);
        event("Cerrada", -200, -100, 0, 1, -60, -1);
        event("Sin comentarios", -200, -100, 0, 0, -60, 60);
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.enviar_comentarios_texto, 1), text(activity, R.id.lblInicioEnviaComentariosTexto));
        assertEquals("[" + open + "]", items(activity, R.id.rlInicioEnviaComentarios, "conferencias_comentarios"));
    }

    @Test
    public void conferencesListsTheEventsNotDeletedByStartTime() {
        // Segunda is inserted before Primera but starts later, so the expected order comes from
        // fechainicio, not insertion; Borrada is dropped by eliminado<>1.
        String second = event("Segunda", 120, 180, 0, 0, 0, 0);
        event("Borrada", 60, 90, 1, 0, 0, 0);
        String first = event("Primera", 60, 90, 0, 0, 0, 0);
        MainActivity activity = start();
        assertEquals("[" + first + ", " + second + "]", items(activity, R.id.rlConferenciasInicio, "Conferencias"));
    }

    @Test
    public void exhibitorsListsTheNames() {
        // Inserted as Tractores then Abonos; the list is alphabetical.
        sql("insert into expositor (nombre) values ('Tractores'), ('Abonos')");
        assertEquals("[Abonos, Tractores]", items(start(), R.id.rlExpositoresInicio, "Expositores"));
    }
}
