package es.rentador.salamaq;

// Every event that is not deleted
public class ConferencesFragment extends EventListFragment {

    public ConferencesFragment() {
        andWhere = " and eliminado<>1";
        showAll = true;
    }
}
