/*
 * Gives typed access to the cluster_item layout: a background frame, a booked-scooter image and a
 * title text. inflate builds the tree and passes it to bind, which finds the three children by id
 * in a fixed order and creates the holder. A missing child ends bind with an exception instead of
 * returning a partial binding.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

public final class ClusterItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bgFrame;

  @NonNull
  public final ImageView bookedScooterIv;

  @NonNull
  public final TextView clusterTitle;

  private ClusterItemBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout bgFrame,
      @NonNull ImageView bookedScooterIv, @NonNull TextView clusterTitle) {
    this.rootView = rootView;
    this.bgFrame = bgFrame;
    this.bookedScooterIv = bookedScooterIv;
    this.clusterTitle = clusterTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClusterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClusterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the parent's layout parameters while the view is added by
    // hand below. When attachToParent is true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.cluster_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClusterItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each search, so the break leaves it naming the absent child. If
    // bgFrame is present but booked_scooter_iv is not, the message reports booked_scooter_iv and
    // clusterTitle is never searched.
    missingId: {
      id = R.id.bg_frame;
      FrameLayout bgFrame = ViewBindings.findChildViewById(rootView, id);
      if (bgFrame == null) {
        break missingId;
      }

      id = R.id.booked_scooter_iv;
      ImageView bookedScooterIv = ViewBindings.findChildViewById(rootView, id);
      if (bookedScooterIv == null) {
        break missingId;
      }

      id = R.id.clusterTitle;
      TextView clusterTitle = ViewBindings.findChildViewById(rootView, id);
      if (clusterTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type fails with
      // ClassCastException.
      return new ClusterItemBinding((ConstraintLayout) rootView, bgFrame, bookedScooterIv,
          clusterTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
