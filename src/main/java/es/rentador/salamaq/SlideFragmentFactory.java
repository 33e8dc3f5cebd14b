/*
 * Builds carousel pages. create puts the URL into the fragment's arguments bundle, which the
 * system keeps when it recreates the fragment. SlideFragment reads the URL back in onCreateView
 * and hands it to ImageLoader, which fills the image later.
 */
package es.rentador.salamaq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import es.rentador.salamaq.util.ImageLoader;

public class SlideFragmentFactory {

    // A carousel page showing the image at url
    public static Fragment create(String url) {
        SlideFragment fragment = new SlideFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public static class SlideFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is returned empty; its bitmap arrives when the download ends and never
            // arrives if the download fails.
            ImageView image = new ImageView(getActivity());
            new ImageLoader(getActivity()).load(getArguments().getString("url"), image);
            return image;
        }
    }
}
