package es.rentador.salamaq;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    /**
     * The data language chosen in the settings, else the device's when it is "es" or "en", else
     * "es".
     */
    public static String getLanguage(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("idioma", Locale.getDefault().getLanguage());
        return language.equals("en") ? "en" : "es";
    }

    // Suffix of the columns that hold the current language's text: "" for es, "_en" for en
    public static String getColumnSuffix(Context context) {
        return getLanguage(context).equals("en") ? "_en" : "";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
