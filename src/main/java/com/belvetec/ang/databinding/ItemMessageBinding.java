/*
 * Binds item_message, a layout with a RelativeLayout root, to that root and two TextViews. inflate
 * builds the tree and passes it to bind. bind treats the root itself as itemBg, then looks up
 * txtAnswer and txtMessage below it, and throws with the first id that is missing.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as the root that getRoot returns, not a separate child view.
   */
  @NonNull
  public final RelativeLayout itemBg;

  @NonNull
  public final TextView txtAnswer;

  @NonNull
  public final TextView txtMessage;

  /**
   * Private, so only bind creates instances, and the root is always passed both as rootView and as
   * itemBg.
   */
  private ItemMessageBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout itemBg,
      @NonNull TextView txtAnswer, @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.itemBg = itemBg;
    this.txtAnswer = txtAnswer;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_message, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a RelativeLayout fails at once
      // with a ClassCastException. itemBg needs no null check because it is the root that was
      // passed in.
      RelativeLayout itemBg = (RelativeLayout) rootView;

      // If txtAnswer is missing, txtMessage is not looked up, and the exception names txtAnswer.
      id = R.id.txtAnswer;
      TextView txtAnswer = ViewBindings.findChildViewById(rootView, id);
      if (txtAnswer == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as itemBg, so both fields point to one
      // view.
      return new ItemMessageBinding((RelativeLayout) rootView, itemBg, txtAnswer, txtMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
