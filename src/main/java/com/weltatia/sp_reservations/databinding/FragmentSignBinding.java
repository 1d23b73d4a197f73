/*
 * Wraps the sign layout's LinearLayout root and its one Button. The inflate overloads inflate the
 * layout and hand the root to bind. bind finds the button by id and throws an exception naming
 * that id if it is absent.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class FragmentSignBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button signButton;

  private FragmentSignBinding(@NonNull LinearLayout rootView, @NonNull Button signButton) {
    this.rootView = rootView;
    this.signButton = signButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflate call so that bind always receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // With a single lookup there is one way to break out, so a failure message always names
    // signButton.
    missingId: {
      id = R.id.signButton;
      Button signButton = rootView.findViewById(R.id.signButton);
      if (signButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type fails this cast before a holder exists.
      return new FragmentSignBinding((LinearLayout) rootView, signButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
