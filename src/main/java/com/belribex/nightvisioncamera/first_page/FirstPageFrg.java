/*
 * Shows the first page layout inside a SplashActivity and hands taps on the startWithAds image to
 * the activity's showAd. The view is inflated once and cached in the fragment, and later
 * onCreateView calls return the same tree.
 */
package com.belribex.nightvisioncamera.first_page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belribex.nightvisioncamera.R;
import com.belribex.nightvisioncamera.SplashActivity;

public class FirstPageFrg extends Fragment {
    private SplashActivity context;
    private View rootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching this fragment to any activity other than SplashActivity fails with
        // ClassCastException, because the click handler needs showAd.
        this.context = (SplashActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and its listener set only on the first call. Later calls reuse
        // rootView, so the listener is not added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_first_page, container, false);
            ImageView startWithAds = rootView.findViewById(R.id.startWithAds);
            startWithAds.setOnClickListener(view -> context.showAd());
        }
        return rootView;
    }

}
