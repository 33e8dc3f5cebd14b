/*
 * Tests the home screen's weather panel and image carousel under Robolectric with the stub event
 * service. The weather tests seed a stored reading and check whether a fetched one replaces it.
 * The carousel test seeds image rows, then follows the automatic paging, the dots that mark the
 * current page and the paging after a pause and resume.
 */
package es.rentador.salamaq;

import static es.rentador.salamaq.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherCarouselTest {

    /**
     * Joins the current, highest and lowest temperature labels into one string for comparison.
     */
    static String temps(MainActivity activity) {
        return text(activity, R.id.lblMeteoTemp) + text(activity, R.id.lblMeteoTempMax) + text(activity, R.id.lblMeteoTempMin);
    }

    @Test
    public void weatherFetchesAFreshReadingAndKeepsOnlyIt() {
        sql("insert into meteo (Temp, MaxTemp, MinTemp, Actualizado) values (10.9, 15.2, -0.5, 0)");
        MainActivity activity = start();
        waitUntil(() -> ((ImageView) activity.findViewById(R.id.imgMeteo)).getDrawable() != null);
        // Fetched values replace the seeded 10.9, 15.2 and -0.5. Temperatures show without
        // decimals: the stored 21.7 is shown as 21.
        assertEquals("21º27º12º", temps(activity));
        // Formats the expected time with the same pattern and the default locale and zone, so the
        // check holds in any time zone.
        assertEquals(new SimpleDateFormat("dd-MMM HH:mm").format(new Date(1820484000000L)), text(activity, R.id.lblMeteoActualizado));
        assertEquals("[21.7]", values("select Temp from meteo"));
        tap(activity, R.id.rlTiempo);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.google.es/#q=weather%20Salamanca", intent.getDataString());
    }

    @Test
    public void weatherKeepsTheStoredReadingWhenTheServiceAnswersNothing() {
        sql("insert into meteo (Temp, MaxTemp, MinTemp, Actualizado) values (10.9, 15.2, -0.5, 0)");
        // Points the service at stubs/data/nada/, where the stub answers 404 for any file it
        // lacks.
        MainActivity activity = start("nada/");
        // Nothing is expected to change, so the test waits a fixed half second and does not poll.
        LockSupport.parkNanos(500000000);
        idle();
        // The stored reading stays: 10.9 is shown as 10 and -0.5 as 0.
        assertEquals("10º15º0º", temps(activity));
        assertEquals("[10.9]", values("select Temp from meteo"));
    }

    static boolean full(LinearLayout dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.ic_circle_full;
    }

    @Test
    public void carouselShowsEachImageWithItsDotAndAdvances() {
        String insert = "insert into appimage (Grupo, URL, Titulo) values (?, ?, '')";
        // Three carrusel rows, two with the same URL, plus one row in another group. The three
        // pages expected show that duplicates are kept and other groups are left out.
        for (int i : new int[]{1, 2, 1}) sql(insert, "carrusel", "http://127.0.0.1:8089/ivent/carrusel" + i + ".png");
        sql(insert, "otro", "http://127.0.0.1:8089/ivent/sol.png");
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pagerCarrusel);
        LinearLayout dots = activity.findViewById(R.id.llCarruselDots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        waitUntil(() -> pager.getCurrentItem() == 1);
        assertTrue(!full(dots, 0) && full(dots, 1) && !full(dots, 2));
        pager.setCurrentItem(2);
        // Moving to the last page and waiting for page 0 shows that paging wraps around.
        waitUntil(() -> pager.getCurrentItem() == 0);
        assertTrue(full(dots, 0) && !full(dots, 1) && !full(dots, 2));
        // Passing through pause, stop, start and resume must not stop the automatic paging, which
        // moves on from page 0 to page 1.
        controller.pause().stop().start().resume();
        waitUntil(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
        // Page 0's fragment loads its image from the stub, so the test waits for its drawable.
        ImageView page = (ImageView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        waitUntil(() -> page.getDrawable() != null);
        assertNotNull(page.getDrawable());
    }

    @Test
    public void carouselIsHiddenWithoutImages() {
        assertFalse(shown(start(), R.id.rlCarrusel));
    }
}
