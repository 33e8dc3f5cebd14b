/*
 * Hosts the home screen and the full data refresh. onCreate puts the first app row into Config.app
 * and adds HomeFragment only on a fresh start. refreshData checks the network and starts DataTask.
 * DataTask downloads DameDatos, rewrites each named table in one transaction, and on success
 * reloads Config.app and shows home again.
 */
package es.rentador.salamaq;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.rentador.salamaq.model.App;
import es.rentador.salamaq.model.AppDatabase;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadApp();
        // After a recreation the fragment manager restores the existing home, so adding one again
        // here would stack a second copy.
        if (savedInstanceState == null) showHome();
    }

    void loadApp() {
        // Empty where and order clauses select every row of app; only the first is used.
        List<App> apps = new AppDatabase(this).query(App.class, "", "");
        // With no rows a blank App with null fields is used, so Config.app is never null once this
        // has run.
        Config.app = (apps.size() > 0) ? apps.get(0) : new App();
    }

    void showHome() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
    }

    /**
     * Downloads the fair's data and replaces the rows of each table it holds, then shows home
     * again. The user's favourite sectors are not in the download, so they stay.
     */
    public void refreshData() {
        if (!LocaleHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.internet_requerido), Toast.LENGTH_LONG).show();
            return;
        }
        new DataTask().execute();
    }

    class DataTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... args) {
            String jsonString = HttpUtils.downloadString(Config.URL_SERVICIOS + "DameDatos");
            AppDatabase database = new AppDatabase(MainActivity.this);
            SQLiteDatabase db = database.writableDatabase();
            // Everything below runs in one transaction. A bad download, including the "" that
            // HttpUtils gives on failure, which JSONObject rejects, rolls back every delete and
            // insert, and the old data stays.
            db.beginTransaction();
            try {
                JSONObject data = new JSONObject(jsonString);
                for (Iterator<String> tables = data.keys(); tables.hasNext(); ) {
                    String table = tables.next();
                    JSONArray rows = data.getJSONArray(table);
                    // Each top-level key names a table that is emptied and refilled from its
                    // array; the rows must only use keys that are columns of that table.
                    db.execSQL("delete from " + table);
                    for (int i = 0; i < rows.length(); i++) database.insert(table, rows.getJSONObject(i));
                }
                // Without this mark, endTransaction in finally rolls the whole refresh back.
                db.setTransactionSuccessful();
                return true;
            } catch (JSONException e) {
                return false;
            } finally {
                db.endTransaction();
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (ok) {
                // Reloaded because the download may have replaced the app table that Config.app
                // came from.
                loadApp();
                showHome();
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.error_actualizando), Toast.LENGTH_LONG).show();
            }
        }
    }
}
