/*
 * Binds the comment item, a LinearLayout root holding a counter TextView and an EditText. The
 * inflate overloads delegate to bind. bind reuses the root itself as commentLayout and finds the
 * other two children by id, throwing with the name of the first one that is missing.
 */
package com.weltatia.sp_reservations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weltatia.sp_reservations.R;

public final class ItemCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * commentLayout refers to the same object as rootView; it is not a separate child view.
   */
  @NonNull
  public final LinearLayout commentLayout;

  @NonNull
  public final TextView commentSize;

  @NonNull
  public final EditText editComment;

  private ItemCommentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout commentLayout,
      @NonNull TextView commentSize, @NonNull EditText editComment) {
    this.rootView = rootView;
    this.commentLayout = commentLayout;
    this.commentSize = commentSize;
    this.editComment = editComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a non-LinearLayout root throws ClassCastException even
    // when both children exist.
    LinearLayout commentLayout = (LinearLayout) rootView;

    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // comment_size is checked before edit_comment, so if both are absent the message names
    // comment_size.
    missingId: {
      id = com.weltatia.link.R.id.comment_size;
      TextView commentSize = rootView.findViewById(com.weltatia.link.R.id.comment_size);
      if (commentSize == null) {
        break missingId;
      }

      id = com.weltatia.link.R.id.edit_comment;
      EditText editComment = rootView.findViewById(com.weltatia.link.R.id.edit_comment);
      if (editComment == null) {
        break missingId;
      }

      // rootView and commentLayout are passed as the same instance, giving two fields for one
      // view.
      return new ItemCommentBinding((LinearLayout) rootView, commentLayout, commentSize,
          editComment);
    }
    // Only reached via a break, when id holds the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
