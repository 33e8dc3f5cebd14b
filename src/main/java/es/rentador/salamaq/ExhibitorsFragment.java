/*
 * Keeps EventListFragment's view setup but replaces items with a single alphabetical query of
 * exhibitor names, so andWhere, showAll and date play no part here.
 */
package es.rentador.salamaq;

import es.rentador.salamaq.model.AppDatabase;

import java.util.List;

// The exhibitors' names
public class ExhibitorsFragment extends EventListFragment {

    @Override
    List<String> items(AppDatabase database) {
        return database.queryValues(String.class, "select nombre from expositor order by nombre");
    }
}
