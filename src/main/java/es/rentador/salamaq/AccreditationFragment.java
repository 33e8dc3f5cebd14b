/*
 * Shows the linked badge as one centred, white, clickable TextView, built from the RentadorCode
 * and NombreContacto values that AccreditationDialog writes to the Config.PACKAGE preferences. The
 * values are read once, when the view is created. A badge linked later only appears once the view
 * is built again.
 */
package es.rentador.salamaq;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

// The linked badge: its code and the contact's name
public class AccreditationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences prefs = getActivity().getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);
        TextView view = new TextView(getActivity());
        // Missing keys fall back to "", so before any badge is linked both labels show with
        // nothing after the colon.
        view.setText(getString(R.string.localizador) + ": " + prefs.getString("RentadorCode", "") + "\n"
                + getString(R.string.nombre) + ": " + prefs.getString("NombreContacto", ""));
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        // A white background and clickable view keep the screen underneath hidden and stop taps
        // reaching it.
        view.setClickable(true);
        return view;
    }
}
