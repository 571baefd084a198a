/*
 * Builds its whole view as a new WebView and loads the "url" string from the fragment's arguments;
 * the tests read that URL back through Robolectric's WebView shadow.
 */
package com.dallalor.android.source.Arc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

// One page of the story pager: a WebView showing the story's "url" argument.
public class StoryWebViewArcFragment extends Fragment {

    public static StoryWebViewArcFragment create() {
        return new StoryWebViewArcFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        // create() sets no arguments, so the caller must call setArguments before the view is
        // built, or the WebView is returned without loading anything.
        if (getArguments() != null) {
            webView.loadUrl(getArguments().getString("url"));
        }
        return webView;
    }
}
