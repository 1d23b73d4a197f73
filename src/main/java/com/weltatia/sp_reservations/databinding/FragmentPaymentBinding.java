/*
 * Holds typed references to the fragment_payment layout, whose root is a NestedScrollView holding
 * a card list, a loading ProgressBar, and title and message text views. The inflate overloads
 * create the tree and delegate to bind, which resolves five children by id in a set order. The
 * result is either an instance with every field filled or a NullPointerException naming the first
 * id not found.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class FragmentPaymentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView cardsList;

  @NonNull
  public final TextView firstBonusMessage;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView preAuthMessage;

  @NonNull
  public final TextView textPaymentTitle;

  private FragmentPaymentBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView cardsList, @NonNull TextView firstBonusMessage,
      @NonNull ProgressBar pbLoading, @NonNull TextView preAuthMessage,
      @NonNull TextView textPaymentTitle) {
    this.rootView = rootView;
    this.cardsList = cardsList;
    this.firstBonusMessage = firstBonusMessage;
    this.pbLoading = pbLoading;
    this.preAuthMessage = preAuthMessage;
    this.textPaymentTitle = textPaymentTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the layout root here whether or not it was attached, because inflate ran with
    // attach off.
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from any check skips the later lookups. If cards_list and firstBonusMessage are
    // present but pb_loading is not, id equals R.id.pb_loading when control reaches the throw.
    missingId: {
      id = R.id.cards_list;
      RecyclerView cardsList = ViewBindings.findChildViewById(rootView, id);
      if (cardsList == null) {
        break missingId;
      }

      id = R.id.firstBonusMessage;
      TextView firstBonusMessage = ViewBindings.findChildViewById(rootView, id);
      if (firstBonusMessage == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.preAuthMessage;
      TextView preAuthMessage = ViewBindings.findChildViewById(rootView, id);
      if (preAuthMessage == null) {
        break missingId;
      }

      id = R.id.text_payment_title;
      TextView textPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NestedScrollView; another root type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentPaymentBinding((NestedScrollView) rootView, cardsList, firstBonusMessage,
          pbLoading, preAuthMessage, textPaymentTitle);
    }
    // Converts the integer id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
