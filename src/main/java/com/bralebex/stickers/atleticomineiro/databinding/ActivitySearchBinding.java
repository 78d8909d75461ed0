/*
 * Inflates the search screen's layout without a parent and looks up its toolbar, search view, pack
 * list and loading animation once, so callers reach them as fields and pass getRoot() to
 * setContentView.
 */
package com.bralebex.stickers.atleticomineiro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bralebex.stickers.atleticomineiro.R;

/**
 * What view binding generates for activity_search.xml, written by hand: no generator runs under
 * Maven.
 */
public final class ActivitySearchBinding {
    private final View rootView;
    public final Toolbar toolBar;
    public final SearchView searchView;
    public final RecyclerView rvPacks;
    public final LottieAnimationView animationLoading;

    /**
     * Each lookup runs once at construction, and a field is null when the layout has no view with
     * that id.
     */
    private ActivitySearchBinding(View rootView) {
        this.rootView = rootView;
        toolBar = rootView.findViewById(R.id.toolBar);
        searchView = rootView.findViewById(R.id.searchView);
        rvPacks = rootView.findViewById(R.id.rvPacks);
        animationLoading = rootView.findViewById(R.id.animationLoading);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * The view is inflated with a null parent and is not attached, so the caller must attach
     * getRoot() itself.
     */
    public static ActivitySearchBinding inflate(LayoutInflater inflater) {
        return new ActivitySearchBinding(inflater.inflate(R.layout.activity_search, null, false));
    }
}
