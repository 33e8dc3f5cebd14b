/*
 * Lets the user tick favourite sectors in a multiple-choice list. Sector ids and names come from
 * two queries with the same ordering, so position i in each refers to the same sector, and the
 * favourite ids set the starting ticks. Each tap writes to sectorfavorito straight away, as one
 * insert or delete, with no separate save step.
 */
package es.rentador.salamaq;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import es.rentador.salamaq.model.AppDatabase;

import java.util.List;

// Every sector in the current language, the favourites ticked; a tick adds or removes a favourite
public class SeleccionSectorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppDatabase database = new AppDatabase(this);
        // Built from the language suffix: "descripcion" for Spanish, "descripcion_en" for English.
        String description = "descripcion" + LocaleHelper.getColumnSuffix(this);
        // Its order must match the names query below, because taps are mapped back to ids by
        // position.
        final List<String> ids = database.queryValues(String.class, "select idsector from sector order by " + description);
        List<String> names = database.queryValues(String.class, "select " + description + " from sector order by " + description);
        List<String> favourites = database.queryValues(String.class, "select idsector from sectorfavorito");
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Both lists hold strings from getString, so a stored id 2 matches as "2".
        for (int i = 0; i < ids.size(); i++) list.setItemChecked(i, favourites.contains(ids.get(i)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the ListView toggles the tick before calling this
                // listener, so isItemChecked gives the new state: ticked inserts, unticked
                // deletes.
                String sql = list.isItemChecked(position) ? "insert into sectorfavorito (idsector) values (?)" : "delete from sectorfavorito where idsector=?";
                // The id is bound as a parameter rather than pasted into the SQL.
                database.writableDatabase().execSQL(sql, new Object[]{ids.get(position)});
            }
        });
        setContentView(list);
    }
}
