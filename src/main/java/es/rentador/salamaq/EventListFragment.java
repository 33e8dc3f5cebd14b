package es.rentador.salamaq;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import es.rentador.salamaq.model.AppDatabase;
import es.rentador.salamaq.model.Evento;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The events that match andWhere, by start time, each with its title and start time. Unless
 * showAll is set, only those that have not ended at date are listed.
 */
public class EventListFragment extends ListFragment {

    public boolean showAll;
    Date date;
    String andWhere = "";

    public static EventListFragment newInstance(Date date, String search, boolean favourites, String andWhere) {
        EventListFragment fragment = new EventListFragment();
        fragment.date = date;
        fragment.andWhere = andWhere;
        return fragment;
    }

    List<String> items(AppDatabase database) {
        String where = " where 1=1" + andWhere + (showAll ? "" : " and fechafin>=" + (date.getTime() + Config.GMT_OFFSET));
        // Times are stored in the GMT_OFFSET-shifted clock, so they are shown as GMT
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM HH:mm");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        List<String> items = new ArrayList<String>();
        for (Evento e : database.query(Evento.class, where, " order by fechainicio ")) {
            items.add(e.Titulo + "\n" + df.format(e.FechaInicio));
        }
        return items;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opaque and clickable, so home neither shows nor takes taps through it
        view.setBackgroundColor(Color.WHITE);
        view.setClickable(true);
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items(new AppDatabase(getActivity()))));
    }
}
