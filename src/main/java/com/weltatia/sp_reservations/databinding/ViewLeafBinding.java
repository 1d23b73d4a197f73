/*
 * Binds the three texts of the view_leaf merge layout. Merge content cannot stand alone, so the
 * only inflate overload needs a parent, inflates into it and binds the parent itself. bind then
 * requires tv_amount, tv_subtitle and tv_title beneath whatever root it is given and keeps that
 * root uncast.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weltatia.sp_reservations.R;

/**
 * Binding for view_leaf, a merge layout: its views are attached straight to the parent, which
 * becomes the root.
 */
public final class ViewLeafBinding implements ViewBinding {
  /**
   * Held as a plain View because the root is whichever parent the content was merged into.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private ViewLeafBinding(@NonNull View rootView, @NonNull TextView tvAmount,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvAmount = tvAmount;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLeafBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards the parent even though it is annotated non-null, failing early with a
    // NullPointerException whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the merged children straight to parent, so binding parent
    // then finds them among its children.
    inflater.inflate(R.layout.view_leaf, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewLeafBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewLeafBinding(rootView, tvAmount, tvSubtitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
