/*
 * Offers two ways to drop ads: a billing purchase of the "remove_ads" product, or one rewarded
 * video. Either success writes its own flag through SharedPrefHelper and saves it, then close runs
 * the caller's callback and pops this fragment off the back stack. Failures show a toast and leave
 * the fragment open. Callbacks from billing and the ad SDK may arrive after the fragment is gone,
 * so each checks isAdded before touching the context.
 */
package com.belribex.nightvisioncamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.belribex.nightvisioncamera.databinding.FragmentRemoveAdsBinding;
import com.belribex.nightvisioncamera.utils.SharedPrefHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.List;

/** Offers to remove ads by a payment or by watching one rewarded video; then it closes. */
public class RemoveAdsFragment extends Fragment implements PurchasesUpdatedListener {
    /**
     * Product id matched against each purchase's products in onPurchasesUpdated.
     */
    static final String PRODUCT_REMOVE_ADS = "remove_ads";
    private Runnable callback;
    private BillingClient billingClient;

    /**
     * The callback is kept only in a field, not in the arguments, so a fragment the system
     * rebuilds has none; close checks it for null.
     */
    public static RemoveAdsFragment getInstance(Runnable callback) {
        RemoveAdsFragment fragment = new RemoveAdsFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentRemoveAdsBinding binding = FragmentRemoveAdsBinding.inflate(inflater, container, false);
        // A new client is built each time the view is created, with this fragment receiving the
        // purchase updates.
        billingClient = BillingClient.newBuilder(requireContext()).setListener(this).build();
        binding.paymentBtn.setOnClickListener(view -> billingClient.launchBillingFlow(requireActivity(),
                BillingFlowParams.newBuilder().setProductId(PRODUCT_REMOVE_ADS).build()));
        binding.videoBtn.setOnClickListener(view -> showRewardedVideo());
        return binding.getRoot();
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (!isAdded()) return;
        // A null list or any code other than OK, including a user cancel, falls through to the
        // failure toast.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // The first purchase that contains the product ends the loop; the flag is set and
                // saved before closing.
                if (purchase.getProducts().contains(PRODUCT_REMOVE_ADS)) {
                    SharedPrefHelper.getInstance().setAdsRemoved(true);
                    SharedPrefHelper.getInstance().save();
                    close();
                    return;
                }
            }
        }
        Toast.makeText(requireContext(), R.string.payment_failed, Toast.LENGTH_SHORT).show();
    }

    private void showRewardedVideo() {
        RewardedAd.load(requireContext(), getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                if (!isAdded()) return;
                // Dismissal closes the fragment whether or not the reward was earned; the flag is
                // written only in the reward listener below.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        close();
                    }
                });
                ad.show(requireActivity(), reward -> {
                    // Stored under its own key, apart from the purchase flag; SplashActivity
                    // treats either one as ads removed.
                    SharedPrefHelper.getInstance().setAdsRemovedWithRewardedVideo(true);
                    SharedPrefHelper.getInstance().save();
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                if (isAdded()) Toast.makeText(requireContext(), R.string.video_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void close() {
        if (callback != null) callback.run();
        // Popping needs an attached fragment manager; when the fragment is detached, only the
        // callback runs.
        if (isAdded()) getParentFragmentManager().popBackStack();
    }
}
