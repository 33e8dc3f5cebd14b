/*
 * Shows a web page in a white, clickable WebView. newInstance keeps the URL, the link mode and the
 * title in fields. onCreateView uses them to set the activity title when showToolbar is set,
 * choose how links open, and load the URL. showToolbar is public so a caller can clear it before
 * the view is created.
 */
package es.rentador.salamaq;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class WebViewFragment extends Fragment {

    public boolean showToolbar = true;
    String url;
    boolean linksInside;
    String title;

    public static WebViewFragment newInstance(String url, boolean linksInside, String data, String title) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.url = url;
        fragment.linksInside = linksInside;
        fragment.title = title;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setBackgroundColor(Color.WHITE);
        webView.setClickable(true);
        // The links that are followed open in this same view
        if (linksInside) webView.setWebViewClient(new WebViewClient());
        // Sets the title of the host activity, not of this fragment.
        if (showToolbar) getActivity().setTitle(title);
        webView.loadUrl(url);
        return webView;
    }
}
