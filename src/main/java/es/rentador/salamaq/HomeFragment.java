/*
 * Builds the event app's home screen as a set of optional tiles. Static Config flags decide which
 * tiles show, and their content comes from the local AppDatabase, SharedPreferences and a
 * background weather download. onCreateView binds the views and sets visibility. onActivityCreated
 * runs after it: it loads cached data, wires click handlers that add other fragments to
 * R.id.container with a back-stack entry, and starts the carousel timer and WeatherTask. onResume
 * refreshes the sector and event-count tiles and restarts the carousel timer that onStop cancels.
 */
package es.rentador.salamaq;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import es.rentador.salamaq.model.AppDatabase;
import es.rentador.salamaq.model.AppImage;
import es.rentador.salamaq.model.AppString;
import es.rentador.salamaq.model.Evento;
import es.rentador.salamaq.model.Meteo;
import es.rentador.salamaq.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a MainActivity, since the menu code and the refresh action cast
 * getActivity() to it.
 */
public class HomeFragment extends Fragment {

    /**
     * Created in onActivityCreated and then shared by refreshEventShortcuts, onResume and
     * WeatherTask, so none of them may run before that callback.
     */
    private AppDatabase database;

    RelativeLayout appointmentsLayout;
    RelativeLayout exhibitorsLayout;
    RelativeLayout conferencesLayout;
    RelativeLayout securityLayout;
    RelativeLayout imageLayout;
    RelativeLayout carouselLayout;
    Button showBadgeButton;

    // Carrusel
    ViewPager carouselPager;
    LinearLayout carouselDots;
    ImageView carouselFirstDot;
    /**
     * Null whenever no timer is running; onStop resets it to null, which is how onResume and
     * onActivityCreated decide whether to start one.
     */
    Timer carouselTimer;
    /**
     * Built once in onActivityCreated. onResume schedules a new wrapper that calls its run()
     * rather than this task itself, because a TimerTask that was already scheduled can't be
     * scheduled again.
     */
    TimerTask carouselTimerTick;

    // Meteo
    RelativeLayout weatherLayout;
    ImageView weatherImage;
    TextView weatherCity;
    TextView weatherTemp;
    TextView weatherMaxTemp;
    TextView weatherMinTemp;
    TextView weatherUpdated;
    ImageLoader imageLoader;

    RelativeLayout howToGetThereLayout;
    RelativeLayout daysLeftLayout;
    RelativeLayout preferencesLayout;
    RelativeLayout inscriptionUrlLayout;
    RelativeLayout link1Layout;
    RelativeLayout associateBadgeLayout;
    RelativeLayout layoutVoting;
    RelativeLayout nowLayout;
    RelativeLayout commentsLayout;

    TextView daysLeftText;
    TextView preferencesText;
    TextView inscriptionText;
    TextView inscriptionUrlText;
    TextView link1LabelText;
    TextView link1Text;
    TextView badgeDataText;
    TextView nowText;
    TextView commentsText;

    /**
     * Counts events for the "now" and "comments" tiles and sets each tile's click action. It is
     * called from onResume and from the tiles themselves, so counts follow the clock without a new
     * screen.
     */
    void refreshEventShortcuts(){
        // Ahora
        Date now = new Date();
        // The current time is shifted by Config.GMT_OFFSET before it is compared with the
        // fechainicio and fechafin columns.
        long nowMs = now.getTime() + Config.GMT_OFFSET;
        // The window spans one hour around now. For example, at 10:00 it is 9:30 to 10:30: an
        // event from 10:15 to 11:00 matches on its start, but one from 8:00 to 12:00 does not,
        // because neither its start nor its end falls inside.
        long halfHourAgo = nowMs - 30 * 60 * 1000;
        long halfHourLater = nowMs + 30 * 60 * 1000;
        // The same condition comes in two forms: the "where" form queries here, and the "and" form
        // is handed to EventListFragment as an extra condition.
        final String andWhereNow = " and (fechainicio between "+halfHourAgo+" and "+halfHourLater+" or fechafin between "+halfHourAgo+" and "+halfHourLater+")";
        final String whereNow = " where (fechainicio between "+halfHourAgo+" and "+halfHourLater+" or fechafin between "+halfHourAgo+" and "+halfHourLater+")";

        if(Config.TIENE_AHORA_INICIO) {
            List<Evento> nowEvents = database.query(Evento.class, whereNow, " order by fechainicio ");
            // With no matching events, the text is left as it was, and a click only re-runs this
            // method.
            if (nowEvents.size() > 0) {
                nowText.setText(getString(R.string.conferencias_recientes_proximas, nowEvents.size()));
                nowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // `now` is the Date captured when the counts were computed, not the time
                        // of the click.
                        EventListFragment efrag = EventListFragment.newInstance(now, "",false, andWhereNow);
                        efrag.showAll = true;
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.container, efrag, "conferencias_ahora")
                                .addToBackStack("conferenias_ahora")
                                .commit();
                    }
                });
            } else {
                // A click re-runs the query, so events that have moved into the window since the
                // last refresh get a working list action.
                nowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshEventShortcuts();
                    }
                });
            }
        }

        // Comentarios
        if(Config.TIENE_COMENTARIOS_INICIO) {
            // An event qualifies when it is not deleted, accepts comments, and the shifted current
            // time lies between its questionnaire start and end.
            final String andWhereComments = " and eliminado<>1 and TieneComentarios=1 and (" + nowMs + " between cuestionarioinicio  and cuestionariofin)";
            final String whereComments = " where eliminado<>1 and TieneComentarios=1 and (" + nowMs + " between cuestionarioinicio  and cuestionariofin)";
            List<Evento> commentingEvents = database.query(Evento.class, whereComments, " order by fechainicio ");
            if (commentingEvents.size() > 0) {
                // The formatted string receives the count of qualifying events.
                commentsText.setText(getString(R.string.enviar_comentarios_texto, commentingEvents.size()));
                commentsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventListFragment efrag = EventListFragment.newInstance(now, "", false, andWhereComments);
                        efrag.showAll = true;
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.container, efrag, "conferencias_comentarios")
                                .addToBackStack("conferenias_comentarios")
                                .commit();
                    }
                });
            } else {
                commentsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshEventShortcuts();
                    }
                });
            }
        }
    }

    /**
     * An empty RentadorCode means no badge is linked yet. A missing key and an empty value are
     * treated alike because the default is "". This method runs again after a successful
     * association, so the text and button follow the stored data.
     */
    void updateBadgeInfo()
    {
        // These are the same private preferences and keys that the associate-badge click reads and
        // that the dialog's success path leads back to.
        SharedPreferences prefs = getActivity().getSharedPreferences(Config.PACKAGE , getActivity().MODE_PRIVATE );
        String code = prefs.getString("RentadorCode", "");
        String name = prefs.getString("NombreContacto", "");
        if(code.equals("")) {
            badgeDataText.setText(getString(R.string.click_to_link_badge));
            showBadgeButton.setVisibility(View.GONE);
        } else {
            String badgeData = getString(R.string.localizador) + ": " + code + "\n" + getString(R.string.nombre) + ": " + name;
            badgeDataText.setText(badgeData);
            // The button is shown only when the accreditation flag is on. Otherwise it keeps the
            // visibility onCreateView gave it.
            if(Config.TIENE_ACREDITACION) {
                showBadgeButton.setVisibility(View.VISIBLE);
            }
            // setOnClickListener replaces any earlier listener, so calling this method again after
            // association leaves a single handler.
            showBadgeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccreditationFragment badgeFragment = new AccreditationFragment();
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container, badgeFragment, "acreditacion")
                            .addToBackStack("acreditacion")
                            .commit();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so every view field is already bound when the code below
        // uses it.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The database and image loader are created here, so every method or task that reads them
        // must run after this callback.
        database = new AppDatabase(getActivity());
        imageLoader = new ImageLoader(getActivity());

        // Meteo
        List<Meteo> meteos = database.query(Meteo.class, "", "");
        // Only the first stored row is shown; WeatherTask deletes all rows before saving, so at
        // most one is expected.
        if (meteos.size() > 0) {
            Meteo m = meteos.get(0);
            // The (int) cast truncates toward zero, so 21.7 shows as "21º" and -0.5 as "0º".
            weatherTemp.setText(Integer.toString((int) m.Temp) + "º");
            weatherMaxTemp.setText(Integer.toString((int) m.MaxTemp) + "º");
            weatherMinTemp.setText(Integer.toString((int) m.MinTemp) + "º");
            imageLoader.load(m.Icono, weatherImage);
            // The pattern gives the day, the abbreviated month name in the device's default
            // locale, and 24-hour time.
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM HH:mm");
            String updated = df.format(m.Actualizado);
            weatherUpdated.setText(updated);
        }

        // Carrusel
        if(Config.TIENE_CARRUSEL) {
            // Only images in the 'carrusel' group feed the pager. With none, the tile is hidden
            // even if onCreateView showed it.
            List<AppImage> images = database.query(AppImage.class, " where grupo='carrusel' ", "");
            if (images.size() == 0) {
                carouselLayout.setVisibility(View.GONE);
            } else {
                // There is one dot per image, so a page index is also an index into this list. The
                // first dot comes from the layout, and each extra image adds a dot.
                final List<ImageView> dots = new ArrayList<ImageView>();
                dots.add(carouselFirstDot);
                for (int i = 1; i < images.size(); i++) {
                    ImageView iv = new ImageView(getActivity());
                    // Each added dot reuses the first dot's layout params, so all dots get the
                    // same size and margins.
                    ViewGroup.LayoutParams llp = carouselFirstDot.getLayoutParams();
                    iv.setLayoutParams(llp);
                    iv.setImageResource(R.drawable.ic_circle_empty);
                    dots.add(iv);
                    carouselDots.addView(iv);
                }
                // The child fragment manager makes the slide fragments belong to this fragment
                // rather than to the activity.
                CarouselAdapter carouselAdapter = new CarouselAdapter(getChildFragmentManager(), images);
                carouselPager.setAdapter(carouselAdapter);
                carouselPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // All dots are emptied first, then the selected one is filled, so exactly
                        // one dot is full after each page change.
                        for (ImageView iv : dots) {
                            iv.setImageResource(R.drawable.ic_circle_empty);
                        }
                        ImageView iv = dots.get(position);
                        iv.setImageResource(R.drawable.ic_circle_full);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // Timer callbacks run on a background thread, so the page change is posted to the
                // UI thread.
                carouselTimerTick = new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The modulo wraps back to the start: with 3 images, page 2
                                // advances to page 0.
                                carouselPager.setCurrentItem((carouselPager.getCurrentItem() + 1) % carouselPager.getAdapter().getCount());
                            }
                        });
                    }
                };
                // Only one Timer runs at a time: onStop cancels and clears it, and a new view or
                // onResume starts another. The first advance comes after 2 s, then one every 4 s.
                if (carouselTimer == null) {
                    carouselTimer = new Timer();
                    carouselTimer.schedule(carouselTimerTick, 2000, 4000);
                }
            }
        }

        Date today = new Date();
        // The difference in milliseconds is converted to days and rounded. Thirty-six hours ahead
        // gives 1.5, which rounds to 2 days; twelve hours ahead gives 0.5, which rounds to 1.
        long days = Math.round((Config.FECHA_EVENTO.getTime() - today.getTime()) / 1000.0f / 60.0f / 60.0f / 24.0f);
        daysLeftText.setText(Integer.toString((int)days) + " " + getString(R.string.texto_dias));
        // Once the event date has passed, the countdown tile is hidden regardless of its flag.
        if(today.getTime() > Config.FECHA_EVENTO.getTime()) {
            daysLeftLayout.setVisibility(View.GONE);
        }

        // The weather download is attempted only with a network. Otherwise the cached reading
        // shown above stays.
        if(LocaleHelper.isNetworkAvailable(getActivity())) {
            WeatherTask wt = new WeatherTask();
            // The city name is URL-encoded before it goes into the request query string.
            wt.execute(new String[]{Uri.encode(getString(R.string.ciudad_meteo))});
        }

        // Como llegar
        howToGetThereLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The venue location string is opened with ACTION_VIEW. Any exception, such as no
                // app handling the URI, is swallowed, so the click simply does nothing.
                String url = getString(R.string.geoPosRecinto);
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception ex){}
            }
        });

        // Inscripción
        String locale = LocaleHelper.getLanguage(getActivity());
        // The first AppString for the current language whose code is 'url_acreditacion' (ignoring
        // case) is taken, using the lowest orden. Its Descripcion holds the URL, and Texto holds
        // the label.
        List<AppString> appStrings = database.query(AppString.class, " where idioma='" + locale + "'" + " and lower(codigo)='url_acreditacion' ", " order by orden ");
        if(appStrings.size() > 0) {
            final AppString curString = appStrings.get(0);
            if(Config.TIENE_FORMULARIO_INSCRIPCION) {
                inscriptionUrlLayout.setVisibility(View.VISIBLE);
            }
            inscriptionUrlText.setText(curString.Descripcion);
            inscriptionText.setText(curString.Texto);
            // The URL is also stored in the static Config.inscripcionURL, where other code can
            // read it.
            Config.inscripcionURL = curString.Descripcion;
            // Abre la URL de inscripción en un navegador
            inscriptionUrlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = curString.Descripcion;
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } catch (Exception ex) {}
                }
            });
        }

        updateBadgeInfo();

        associateBadgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Association needs a network. Otherwise only a toast is shown.
                if(LocaleHelper.isNetworkAvailable(getActivity())) {
                    SharedPreferences prefs = getActivity().getSharedPreferences(Config.PACKAGE, getActivity().MODE_PRIVATE);
                    String code = prefs.getString("RentadorCode", "");
                    // The currently stored code is passed in, possibly empty, and the dialog's
                    // success callback refreshes the badge tile.
                    AccreditationDialog ad = new AccreditationDialog(getActivity(), code);
                    ad.setTitle(getString(R.string.asociar_acreditacion));
                    ad.setOnAssociateListener(new AccreditationDialog.OnAssociateListener() {
                        @Override
                        public void onAssociate() {
                            updateBadgeInfo();
                        }
                    });
                    ad.show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.internet_requerido), Toast.LENGTH_LONG).show();
                }
            }
        });

        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city name is appended to a web search URL that opens in the browser.
                String url = "https://www.google.es/#q=weather%20" + getString(R.string.ciudad);
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception ex) {}
            }
        });

        // Preferencias
        preferencesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sector-selection activity edits the favourite sectors that onResume reads
                // back into this tile.
                Intent i = new Intent(getActivity(), SeleccionSectorActivity.class);
                startActivity(i);
            }
        });

        // Votación
        layoutVoting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Config.app.URLVotacion in a WebViewFragment with its own toolbar hidden.
                WebViewFragment wvf = WebViewFragment.newInstance(Config.app.URLVotacion, true, "", getString(R.string.votaciones));
                wvf.showToolbar = false;
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, wvf, "votacion")
                        .addToBackStack("votacion")
                        .commit();
            }
        });

        // Expositores
        exhibitorsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExhibitorsFragment efrag = new ExhibitorsFragment();
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, efrag, getString(R.string.opcion_expositores))
                        .addToBackStack(getString(R.string.opcion_expositores))
                        .commit();
            }
        });

        // Conferencias
        conferencesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConferencesFragment efrag = new ConferencesFragment();
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, efrag, getString(R.string.opcion_conferencias))
                        .addToBackStack(getString(R.string.opcion_conferencias))
                        .commit();
            }
        });

        // Seguridad
        String securityUrl = (Config.app.URLMenu2 == null) ? "" : Config.app.URLMenu2;
        // A null or blank URLMenu2 hides the security tile. This overrides the flag-based
        // visibility onCreateView set, because this callback runs later.
        if(securityUrl.trim().equals("")) {
            securityLayout.setVisibility(View.GONE);
        }
        securityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // securityUrl is captured when the view is set up, so later changes to
                // Config.app.URLMenu2 don't reach this click.
                WebViewFragment wvf = WebViewFragment.newInstance(securityUrl, true, "", getString(R.string.opcion_seguridad_higiene));
                wvf.showToolbar = false;
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, wvf, "seguridadhigiene")
                        .addToBackStack("seguridadhigiene")
                        .commit();
            }
        });

        // Citas
        appointmentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Delete the options and set them again
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.inicio, menu);

        // Change the title of the toolbar
        FragmentActivity host = this.getActivity();
        if (host != null) {
            // The cast assumes the host is a MainActivity; any other host would throw
            // ClassCastException here.
            ActionBar actionBar = ((MainActivity)host).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.opcion_inicio));
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so it is not attached here; the fragment
        // manager adds the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_inicio, null);

        weatherImage = view.findViewById(R.id.imgMeteo);
        weatherCity = view.findViewById(R.id.lblMeteoCiudad);
        weatherTemp = view.findViewById(R.id.lblMeteoTemp);
        weatherMaxTemp = view.findViewById(R.id.lblMeteoTempMax);
        weatherMinTemp = view.findViewById(R.id.lblMeteoTempMin);
        weatherUpdated = view.findViewById(R.id.lblMeteoActualizado);
        howToGetThereLayout = view.findViewById(R.id.rlComoLlegar);
        daysLeftLayout = view.findViewById(R.id.rlDiasFaltan);
        weatherLayout = view.findViewById(R.id.rlTiempo);
        preferencesLayout = view.findViewById(R.id.rlPreferencias);
        inscriptionUrlLayout = view.findViewById(R.id.rlUrlInscripcion);
        link1Layout = view.findViewById(R.id.rlInicioLink1);
        associateBadgeLayout = view.findViewById(R.id.rlAsociaAcreditacion);
        layoutVoting = view.findViewById(R.id.rlVotacion);
        appointmentsLayout = view.findViewById(R.id.rlCitas);
        exhibitorsLayout = view.findViewById(R.id.rlExpositoresInicio);
        conferencesLayout = view.findViewById(R.id.rlConferenciasInicio);
        securityLayout = view.findViewById(R.id.rlSeguridadInicio);
        carouselLayout = view.findViewById(R.id.rlCarrusel);
        imageLayout = view.findViewById(R.id.rlImagen);

        carouselPager = view.findViewById(R.id.pagerCarrusel);
        carouselDots = view.findViewById(R.id.llCarruselDots);
        carouselFirstDot = view.findViewById(R.id.imgCarruselDot1);

        daysLeftText = view.findViewById(R.id.lblDiasFaltanTexto);
        preferencesText = view.findViewById(R.id.lblPreferenciasTexto);
        inscriptionText = view.findViewById(R.id.lblUrlInscripcionRotulo);
        inscriptionUrlText = view.findViewById(R.id.lblUrlInscripcion);
        link1LabelText = view.findViewById(R.id.lblInicioLink1Rotulo);
        link1Text = view.findViewById(R.id.lblInicioLink1Texto);
        badgeDataText = view.findViewById(R.id.lblAsociaAcreditacionDatos);
        showBadgeButton = view.findViewById(R.id.btnAsociaAcreditacionMostrarBadge);
        // The badge button starts visible only when accreditation is enabled. updateBadgeInfo may
        // hide it again when no code is stored.
        showBadgeButton.setVisibility(Config.TIENE_ACREDITACION ? View.VISIBLE : View.GONE);
        nowLayout = view.findViewById(R.id.rlInicioAhora);
        nowText = view.findViewById(R.id.lblAhoraTexto);
        commentsLayout = view.findViewById(R.id.rlInicioEnviaComentarios);
        commentsText = view.findViewById(R.id.lblInicioEnviaComentariosTexto);

        // These flags are static Config values read once per view creation, so a change to them
        // only shows after the view is rebuilt.
        preferencesLayout.setVisibility(Config.notificacionPorSector ? View.VISIBLE : View.GONE);
        associateBadgeLayout.setVisibility(Config.TIENE_LOGIN_VISITANTE ? View.VISIBLE : View.GONE);
        carouselLayout.setVisibility(Config.TIENE_CARRUSEL ? View.VISIBLE : View.GONE);

        imageLayout.setVisibility(Config.TIENE_IMAGEN_INICIO ? View.VISIBLE : View.GONE);
        weatherLayout.setVisibility(Config.TIENE_METEO ? View.VISIBLE : View.GONE);
        daysLeftLayout.setVisibility(Config.TIENE_DIAS_FALTAN ? View.VISIBLE : View.GONE);
        inscriptionUrlLayout.setVisibility(Config.TIENE_FORMULARIO_INSCRIPCION ? View.VISIBLE : View.GONE);

        // Si hay link1
        if(Config.app.URLVotacion != null && !Config.app.URLVotacion.trim().equals("")) {
            // The first link tile uses the same URL as voting. It is shown only when that URL is
            // non-null and not blank, and it opens it in a WebViewFragment.
            link1Layout.setVisibility(View.VISIBLE);
            link1LabelText.setText(getString(R.string.link1Rotulo));
            link1Text.setText(getString(R.string.link1Texto));
            link1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewFragment wvf = WebViewFragment.newInstance(Config.app.URLVotacion, true, "", getString(R.string.link1Rotulo));
                    wvf.showToolbar = false;
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container, wvf, "link1")
                            .addToBackStack("link1").
                            commit();

                }
            });
        }
        else {
            link1Layout.setVisibility(View.GONE);
        }
        howToGetThereLayout.setVisibility(Config.TIENE_COMO_LLEGAR_INICIO ? View.VISIBLE : View.GONE);
        // The voting tile needs its flag and a non-null, non-empty URL. Unlike the link tile, the
        // URL is not trimmed first.
        layoutVoting.setVisibility(Config.TIENE_VOTACION_EN_INICIO && Config.app.URLVotacion != null && !Config.app.URLVotacion.equals("") ? View.VISIBLE : View.GONE);
        appointmentsLayout.setVisibility(Config.TIENE_NETWORKING_CHECK_CITAS ? View.VISIBLE : View.GONE);
        appointmentsLayout.setVisibility(View.GONE);
        nowLayout.setVisibility(Config.TIENE_AHORA_INICIO ? View.VISIBLE : View.GONE);
        commentsLayout.setVisibility(Config.TIENE_COMENTARIOS_INICIO ? View.VISIBLE : View.GONE);
        exhibitorsLayout.setVisibility(Config.TIENE_EXPOSITORES_INICIO ? View.VISIBLE : View.GONE);
        conferencesLayout.setVisibility(Config.TIENE_CONFERENCIAS_INICIO ? View.VISIBLE : View.GONE);
        securityLayout.setVisibility(Config.TIENE_SEGURIDAD_E_HIGIENE_INICIO ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings opens its own activity, and the refresh item asks MainActivity to reload data.
        // In both cases the result of the superclass method is returned.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        } else if (R.id.inicio_actualiza == id){
            MainActivity activity = (MainActivity) getActivity();
            activity.refreshData();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The suffix picks the per-language description column. The sector names are read in that
        // column's alphabetical order and joined with ", ", so ["A", "B", "C"] becomes "A, B, C".
        String idi = LocaleHelper.getColumnSuffix(getActivity());
        String q = " select sector.descripcion" + idi + " from sector inner join sectorfavorito on sector.idsector=sectorfavorito.idsector order by descripcion" + idi;
        List<String> sectores = database.queryValues(String.class, q);
        // With no favourite sectors, the text keeps whatever it held before.
        if(sectores.size() > 0) {
            String s = "";
            for (int i = 0; i < sectores.size(); i++) {
                s += sectores.get(i) + ((i == sectores.size() - 1) ? "" : ", ");
            }
            preferencesText.setText(getString(R.string.sectores_de_interes_texto) + " " + s);
        }

        // The event counts are recomputed on each resume, so returning to the screen reflects the
        // current time.
        refreshEventShortcuts();

        // A cancelled Timer can't be reused, so paging goes on with a new one after onStop.
        if (carouselTimer == null && carouselPager.getAdapter() != null) {
            carouselTimer = new Timer();
            // The wrapper delegates to carouselTimerTick. It uses the same 2 s first delay and 4 s
            // period as the first start.
            carouselTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    carouselTimerTick.run();
                }
            }, 2000, 4000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops any further ticks, and clearing the field lets onResume know it must
        // create a new Timer.
        if(carouselTimer != null) carouselTimer.cancel();
        carouselTimer = null;
    }

    /**
     * Serves one slide fragment per carousel image, with the list position as the page index.
     */
    class CarouselAdapter extends FragmentStatePagerAdapter {
        List<AppImage> images;

        public CarouselAdapter(FragmentManager fm, List<AppImage> images) {
            super(fm);
            this.images = images;
        }

        @Override
        public Fragment getItem(int index) {
            AppImage curImage = images.get(index);
            // Each page is created by SlideFragmentFactory from the image's URL.
            return SlideFragmentFactory.create(curImage.URL);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Returning POSITION_NONE makes the pager treat every page as changed and rebuild it
            // when the data set changes.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            AppImage appImage = images.get(position);
            // Each page's title is the image's Titulo.
            return appImage.Titulo;
        }
    }

    /**
     * Downloads the current weather off the UI thread and shows and caches it on the UI thread.
     */
    class WeatherTask extends AsyncTask<String, Void, Meteo> {
        @Override
        protected Meteo doInBackground(String... args) {
            // args[0] is the already-encoded city name passed by onActivityCreated.
            String url = Config.URL_SERVICIOS + "DameWeather/YOUR_API_KEY?ciudad=" + args[0];
            String jsonString = HttpUtils.downloadString(url);
            // An empty response yields null, and onPostExecute then leaves the tile and the cache
            // unchanged.
            if(jsonString.equals("")) return null;
            else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If parsing throws, jsonObject stays null and that null is what parseJson
                // receives.
                return AppDatabase.parseJson(Meteo.class, jsonObject);
            }
        }

        @Override
        protected void onPostExecute(Meteo weather) {
            // The display mirrors the cached path in onActivityCreated, with the same truncation
            // and date pattern.
            if(weather != null) {
                weatherTemp.setText(Integer.toString((int)weather.Temp) + "º");
                weatherMaxTemp.setText(Integer.toString((int)weather.MaxTemp) + "º");
                weatherMinTemp.setText(Integer.toString((int)weather.MinTemp) + "º");
                imageLoader.load(weather.Icono, weatherImage);
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM HH:mm");
                String updated = df.format(weather.Actualizado);
                weatherUpdated.setText(updated);
                // All cached rows are removed before saving, so the table holds only this reading
                // for the next onActivityCreated to show.
                database.writableDatabase().execSQL("delete from meteo");
                database.saveMeteo(weather);
            }
        }
    }
}
