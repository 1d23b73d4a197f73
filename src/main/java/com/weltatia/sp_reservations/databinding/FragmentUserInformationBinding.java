/*
 * Holds typed references to the views in the fragment_user_information layout, so callers can
 * reach btnNext, chbAgree, the three edit texts and their TextInputLayout wrappers, the
 * document-type radio group and the rest without repeated lookups. Callers normally go through
 * inflate, which inflates the layout and hands its root to bind; bind can also be called directly
 * on a view that is already inflated. bind looks up the thirteen IDs one after another and
 * constructs the object only when every one is found; otherwise it throws, naming the first ID it
 * could not find.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class FragmentUserInformationBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is private and reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonWithLoader btnNext;

  @NonNull
  public final CheckBox chbAgree;

  @NonNull
  public final AppCompatEditText etFullName;

  @NonNull
  public final AppCompatEditText etGender;

  @NonNull
  public final AppCompatEditText etIdNo;

  @NonNull
  public final RadioButton rbtnPassport;

  @NonNull
  public final RadioButton rbtnTurkishId;

  @NonNull
  public final RadioGroup rgDocumentType;

  @NonNull
  public final TextInputLayout tilFullName;

  @NonNull
  public final TextInputLayout tilGender;

  @NonNull
  public final TextInputLayout tilIdNo;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so whatever view class the layout uses under view_for_menu satisfies the
   * lookup.
   */
  @NonNull
  public final View viewForMenu;

  /**
   * Private, so instances come only from bind, which passes a non-null reference for every
   * argument.
   */
  private FragmentUserInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonWithLoader btnNext, @NonNull CheckBox chbAgree,
      @NonNull AppCompatEditText etFullName, @NonNull AppCompatEditText etGender,
      @NonNull AppCompatEditText etIdNo, @NonNull RadioButton rbtnPassport,
      @NonNull RadioButton rbtnTurkishId, @NonNull RadioGroup rgDocumentType,
      @NonNull TextInputLayout tilFullName, @NonNull TextInputLayout tilGender,
      @NonNull TextInputLayout tilIdNo, @NonNull TextView tvTitle, @NonNull View viewForMenu) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.chbAgree = chbAgree;
    this.etFullName = etFullName;
    this.etGender = etGender;
    this.etIdNo = etIdNo;
    this.rbtnPassport = rbtnPassport;
    this.rbtnTurkishId = rbtnTurkishId;
    this.rgDocumentType = rgDocumentType;
    this.tilFullName = tilFullName;
    this.tilGender = tilGender;
    this.tilIdNo = tilIdNo;
    this.tvTitle = tvTitle;
    this.viewForMenu = viewForMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the view is not attached to anything, and the caller must add getRoot
   * to a container.
   */
  @NonNull
  public static FragmentUserInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root itself rather than
    // parent; attaching is done by hand so that bind always receives the layout root.
    View root = inflater.inflate(R.layout.fragment_user_information, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserInformationBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so that, after an early exit, the error message can name
    // it.
    int id;
    // Labeled block: a failed lookup breaks out to the throw below and skips construction; success
    // leaves only through the return inside.
    missingId: {
      id = R.id.btn_next;
      ButtonWithLoader btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Checks run in field order, so if both chb_agree and et_gender are missing, the message
      // names chb_agree.
      id = R.id.chb_agree;
      CheckBox chbAgree = ViewBindings.findChildViewById(rootView, id);
      if (chbAgree == null) {
        break missingId;
      }

      id = R.id.et_full_name;
      AppCompatEditText etFullName = ViewBindings.findChildViewById(rootView, id);
      if (etFullName == null) {
        break missingId;
      }

      id = R.id.et_gender;
      AppCompatEditText etGender = ViewBindings.findChildViewById(rootView, id);
      if (etGender == null) {
        break missingId;
      }

      id = R.id.et_id_no;
      AppCompatEditText etIdNo = ViewBindings.findChildViewById(rootView, id);
      if (etIdNo == null) {
        break missingId;
      }

      id = R.id.rbtn_passport;
      RadioButton rbtnPassport = ViewBindings.findChildViewById(rootView, id);
      if (rbtnPassport == null) {
        break missingId;
      }

      id = R.id.rbtn_turkish_id;
      RadioButton rbtnTurkishId = ViewBindings.findChildViewById(rootView, id);
      if (rbtnTurkishId == null) {
        break missingId;
      }

      id = R.id.rg_document_type;
      RadioGroup rgDocumentType = ViewBindings.findChildViewById(rootView, id);
      if (rgDocumentType == null) {
        break missingId;
      }

      id = R.id.til_full_name;
      TextInputLayout tilFullName = ViewBindings.findChildViewById(rootView, id);
      if (tilFullName == null) {
        break missingId;
      }

      id = R.id.til_gender;
      TextInputLayout tilGender = ViewBindings.findChildViewById(rootView, id);
      if (tilGender == null) {
        break missingId;
      }

      id = R.id.til_id_no;
      TextInputLayout tilIdNo = ViewBindings.findChildViewById(rootView, id);
      if (tilIdNo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_for_menu;
      View viewForMenu = ViewBindings.findChildViewById(rootView, id);
      if (viewForMenu == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentUserInformationBinding((ConstraintLayout) rootView, btnNext, chbAgree,
          etFullName, etGender, etIdNo, rbtnPassport, rbtnTurkishId, rgDocumentType, tilFullName,
          tilGender, tilIdNo, tvTitle, viewForMenu);
    }
    // getResourceName gives the package:type/entry form of the ID, so a failed til_gender lookup
    // produces a message ending in id/til_gender.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
