/*
 * Shows the preference screen defined in the preferencias XML resource; PreferenceActivity saves
 * its values to the default shared preferences, where LocaleHelper reads them.
 */
package es.rentador.salamaq;

import android.os.Bundle;
import android.preference.PreferenceActivity;

// The data language, read by LocaleHelper
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferencias);
    }
}
