/*
 * Inflates the fragment_parking_education layout and binds its LinearLayout root to the finishTrip
 * button, a ButtonWithLoader. Both inflate overloads end in bind, which makes one lookup by id and
 * throws NullPointerException with that id's resource name when the button is absent. The private
 * constructor runs only after the button is found, so finishTrip is never null on an instance.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentParkingEducationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonWithLoader finishTrip;

  private FragmentParkingEducationBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonWithLoader finishTrip) {
    this.rootView = rootView;
    this.finishTrip = finishTrip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParkingEducationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingEducationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; the root is attached once by the addView below when
    // asked.
    View root = inflater.inflate(R.layout.fragment_parking_education, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent reaches this call and throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParkingEducationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its id.
    int id;
    missingId: {
      // This id comes from com.weltatia.link.R. The view found must be a ButtonWithLoader,
      // or the assignment throws ClassCastException.
      id = com.weltatia.link.R.id.finishTrip;
      ButtonWithLoader finishTrip = rootView.findViewById(id);
      if (finishTrip == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after the button
      // was found.
      return new FragmentParkingEducationBinding((LinearLayout) rootView, finishTrip);
    }
    // Reached only when finishTrip is absent; id still holds that id, resolved to its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
