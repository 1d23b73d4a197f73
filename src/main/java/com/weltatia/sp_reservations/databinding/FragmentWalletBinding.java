/*
 * Holds the views of the fragment_wallet layout under a ConstraintLayout root: an add-card
 * TextView, a charge ButtonWithLoader, a first-bonus banner LinearLayout with its message
 * TextView, a FrameLayout of buttons, a payment ProgressBar, a RecyclerView list and a skip
 * TextView. Callers use inflate, which builds the tree and passes its root to bind. bind resolves
 * the IDs in sequence and either returns a fully populated binding or throws, naming the first ID
 * it could not find.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentWalletBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addCardButton;

  @NonNull
  public final ButtonWithLoader buttonCharge;

  @NonNull
  public final LinearLayout firstBonusBanner;

  @NonNull
  public final TextView firstBonusMessage;

  @NonNull
  public final FrameLayout lytButtons;

  @NonNull
  public final ProgressBar pbPaymentLoading;

  /**
   * Nothing here sets an adapter or layout manager on the list; the caller must supply both.
   */
  @NonNull
  public final RecyclerView walletList;

  @NonNull
  public final TextView walletSkip;

  private FragmentWalletBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addCardButton, @NonNull ButtonWithLoader buttonCharge,
      @NonNull LinearLayout firstBonusBanner, @NonNull TextView firstBonusMessage,
      @NonNull FrameLayout lytButtons, @NonNull ProgressBar pbPaymentLoading,
      @NonNull RecyclerView walletList, @NonNull TextView walletSkip) {
    this.rootView = rootView;
    this.addCardButton = addCardButton;
    this.buttonCharge = buttonCharge;
    this.firstBonusBanner = firstBonusBanner;
    this.firstBonusMessage = firstBonusMessage;
    this.lytButtons = lytButtons;
    this.pbPaymentLoading = pbPaymentLoading;
    this.walletList = walletList;
    this.walletSkip = walletSkip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and adds the view separately, so the binding's root is the
   * inflated layout root even when it is attached.
   */
  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // IDs in this layout mix camelCase and snake_case names; each constant must match R.id
      // exactly as declared.
      id = R.id.addCardButton;
      TextView addCardButton = ViewBindings.findChildViewById(rootView, id);
      if (addCardButton == null) {
        break missingId;
      }

      id = R.id.button_charge;
      ButtonWithLoader buttonCharge = ViewBindings.findChildViewById(rootView, id);
      if (buttonCharge == null) {
        break missingId;
      }

      id = R.id.firstBonusBanner;
      LinearLayout firstBonusBanner = ViewBindings.findChildViewById(rootView, id);
      if (firstBonusBanner == null) {
        break missingId;
      }

      id = R.id.firstBonusMessage;
      TextView firstBonusMessage = ViewBindings.findChildViewById(rootView, id);
      if (firstBonusMessage == null) {
        break missingId;
      }

      id = R.id.lyt_buttons;
      FrameLayout lytButtons = ViewBindings.findChildViewById(rootView, id);
      if (lytButtons == null) {
        break missingId;
      }

      id = R.id.pb_paymentLoading;
      ProgressBar pbPaymentLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbPaymentLoading == null) {
        break missingId;
      }

      id = R.id.wallet_list;
      RecyclerView walletList = ViewBindings.findChildViewById(rootView, id);
      if (walletList == null) {
        break missingId;
      }

      id = R.id.wallet_skip;
      TextView walletSkip = ViewBindings.findChildViewById(rootView, id);
      if (walletSkip == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root cast requires a ConstraintLayout.
      return new FragmentWalletBinding((ConstraintLayout) rootView, addCardButton, buttonCharge,
          firstBonusBanner, firstBonusMessage, lytButtons, pbPaymentLoading, walletList, walletSkip);
    }
    // If pb_paymentLoading is absent, id still holds that constant, so the message ends in
    // id/pb_paymentLoading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
