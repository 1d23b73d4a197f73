/*
 * Holds typed references to the views of the activity_guest_agrement layout. Either inflate
 * overload builds the view tree and hands its root to bind. bind looks up nine child views by ID,
 * wraps the toolbar child in its own LayoutToolbarBinding, and passes everything to the private
 * constructor. The constructor is private and bind calls it only after every lookup has succeeded,
 * so each public field of an instance is non-null. A missing view makes bind throw instead of
 * returning a partial binding.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.weltatia.sp_reservations.R;
import com.weltatia.sp_reservations.views.ButtonWithLoader;

public final class ActivityGuestAgrementBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, whose covariant return type lets callers use it as
     * a ConstraintLayout without a cast.
     */
    private final ConstraintLayout rootView;

    public final TextView agreementTv;

    public final ButtonWithLoader btnAgree;

    public final CheckBox checkbox;

    public final EditText etPhoneNumber;

    public final Flow flowPhone;

    public final TextInputLayout lytCountryCode;

    /**
     * Not a view but a nested binding, built from the view found under R.id.lyt_toolbar; that
     * view's own children are resolved by LayoutToolbarBinding.bind, not here.
     */
    public final LayoutToolbarBinding lytToolbar;

    public final AutoCompleteTextView tvCountryCode;

    public final TextView tvHeader;

    private ActivityGuestAgrementBinding(ConstraintLayout rootView, TextView agreementTv,
            ButtonWithLoader btnAgree, CheckBox checkbox, EditText etPhoneNumber, Flow flowPhone,
            TextInputLayout lytCountryCode, LayoutToolbarBinding lytToolbar,
            AutoCompleteTextView tvCountryCode, TextView tvHeader) {
        this.rootView = rootView;
        this.agreementTv = agreementTv;
        this.btnAgree = btnAgree;
        this.checkbox = checkbox;
        this.etPhoneNumber = etPhoneNumber;
        this.flowPhone = flowPhone;
        this.lytCountryCode = lytCountryCode;
        this.lytToolbar = lytToolbar;
        this.tvCountryCode = tvCountryCode;
        this.tvHeader = tvHeader;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityGuestAgrementBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static ActivityGuestAgrementBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false even when a parent is given. With true, LayoutInflater would
        // return the parent, and bind needs the layout's own root, so attaching is done separately
        // below.
        View root = inflater.inflate(R.layout.activity_guest_agrement, parent, false);
        if (attachToParent) {
            // Precondition: parent must be non-null when attachToParent is true, otherwise this
            // call throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityGuestAgrementBinding bind(View rootView) {
        // id is reassigned before each lookup, so when a check fails it still holds the ID just
        // tried, and the error names exactly that view. Lookups stop at the first miss: if both
        // checkbox and tv_header are absent, only checkbox is reported.
        int id = R.id.agreement_tv;
        TextView agreementTv = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (agreementTv != null) {
            id = R.id.btn_agree;
            ButtonWithLoader btnAgree = (ButtonWithLoader) ViewBindings.findChildViewById(rootView, id);
            if (btnAgree != null) {
                id = R.id.checkbox;
                CheckBox checkbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
                if (checkbox != null) {
                    id = R.id.et_phone_number;
                    EditText etPhoneNumber = (EditText) ViewBindings.findChildViewById(rootView, id);
                    if (etPhoneNumber != null) {
                        id = R.id.flow_phone;
                        Flow flowPhone = (Flow) ViewBindings.findChildViewById(rootView, id);
                        if (flowPhone != null) {
                            id = R.id.lyt_country_code;
                            TextInputLayout lytCountryCode = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                            if (lytCountryCode != null) {
                                id = R.id.lyt_toolbar;
                                View lytToolbarView = ViewBindings.findChildViewById(rootView, id);
                                if (lytToolbarView != null) {
                                    LayoutToolbarBinding lytToolbar = LayoutToolbarBinding.bind(lytToolbarView);
                                    id = R.id.tv_country_code;
                                    AutoCompleteTextView tvCountryCode = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tvCountryCode != null) {
                                        id = R.id.tv_header;
                                        TextView tvHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (tvHeader != null) {
                                            // The cast assumes the layout root is a
                                            // ConstraintLayout; another root type fails with
                                            // ClassCastException rather than the missing-view
                                            // error.
                                            return new ActivityGuestAgrementBinding((ConstraintLayout) rootView,
                                                    agreementTv, btnAgree, checkbox, etPhoneNumber, flowPhone,
                                                    lytCountryCode, lytToolbar, tvCountryCode, tvHeader);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric ID into its package:type/entry resource name so the message is
        // readable; the exception is a NullPointerException although nothing null was
        // dereferenced.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
