/*
 * Binds the activity_main layout to typed fields, so callers reach its views without repeated
 * lookups. One of the two inflate overloads builds the view tree from R.layout.activity_main and
 * passes the root to bind. bind looks up each required child by id in a fixed order. It either
 * builds an instance holding all of them or throws an exception that names the first id it could
 * not find. The constructor is private, so instances come only from bind, and every field of a
 * returned object refers to a view that was present in the tree. The root itself must be a
 * RelativeLayout, and getRoot returns it.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belvetec.ang.R;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Holds one final reference for each required view of activity_main, plus the root. Each reference
 * is set once in the constructor and cannot be reassigned, so a binding stays tied to the tree it
 * was bound against.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot; its static type fixes the RelativeLayout return
   * type of getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The public view fields carry no null checks of their own. They are non-null because bind
   * throws instead of calling the constructor when any lookup fails.
   */
  @NonNull
  public final FancyButton btnBack;

  @NonNull
  public final FancyButton btnBackMessage;

  @NonNull
  public final FancyButton btnBackNotification;

  @NonNull
  public final FancyButton btnLogout;

  @NonNull
  public final FancyButton btnOpenAddMessage;

  @NonNull
  public final FancyButton btnSendMessage;

  @NonNull
  public final FancyButton btnUpdateServersList;

  @NonNull
  public final CardView cdServersList;

  @NonNull
  public final CardView cdSmartConnection;

  @NonNull
  public final TextView day;

  @NonNull
  public final EditText edtMessage;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FABProgressCircle fabProgressCircle;

  @NonNull
  public final ImageView imgButton;

  @NonNull
  public final ImageView imgMessage;

  @NonNull
  public final ImageView imgProfile;

  @NonNull
  public final ImageView imgRestartVpn;

  /**
   * This field is filled from the id layout_test, so searching the layout for layoutTest will not
   * find the view.
   */
  @NonNull
  public final LinearLayout layoutTest;

  @NonNull
  public final LinearLayout lnBackgroundButton;

  @NonNull
  public final LinearLayout lnButtonBorder;

  @NonNull
  public final LinearLayout lnMessage;

  @NonNull
  public final LinearLayout lnProfileBg;

  @NonNull
  public final LinearLayout lnServers;

  @NonNull
  public final LinearLayout lnUpdate;

  @NonNull
  public final ProgressBar progressSmartConnection;

  @NonNull
  public final RecyclerView rcMessage;

  /**
   * This field is filled from the id recycler_view. It is a separate view from rcMessage, which is
   * looked up under its own id.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rtAddMessage;

  @NonNull
  public final RelativeLayout rtMessage;

  @NonNull
  public final RelativeLayout rtNotification;

  @NonNull
  public final RelativeLayout rtProfile;

  /**
   * This field is filled from the id tv_test_state, not from an id spelled like the field.
   */
  @NonNull
  public final TextView tvTestState;

  @NonNull
  public final TextView txtCode;

  @NonNull
  public final TextView txtConnect;

  @NonNull
  public final TextView txtConnectionType;

  @NonNull
  public final TextView txtDownload;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtExpVol;

  @NonNull
  public final TextView txtNotification;

  @NonNull
  public final TextView txtServerName;

  @NonNull
  public final TextView txtTimer;

  @NonNull
  public final TextView txtTypeUser;

  @NonNull
  public final TextView txtUpload;

  @NonNull
  public final TextView txtVol;

  @NonNull
  public final TextView txtinfo;

  @NonNull
  public final WebView webViewButton;

  /**
   * Arguments are taken positionally in field order, and bind passes them in that same order. Many
   * parameters share a type, for example all the TextView ones. A reorder here that is not matched
   * at the call in bind would still compile, but it would put the wrong view in a field.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull FancyButton btnBack,
      @NonNull FancyButton btnBackMessage, @NonNull FancyButton btnBackNotification,
      @NonNull FancyButton btnLogout, @NonNull FancyButton btnOpenAddMessage,
      @NonNull FancyButton btnSendMessage, @NonNull FancyButton btnUpdateServersList,
      @NonNull CardView cdServersList, @NonNull CardView cdSmartConnection, @NonNull TextView day,
      @NonNull EditText edtMessage, @NonNull FloatingActionButton fab,
      @NonNull FABProgressCircle fabProgressCircle, @NonNull ImageView imgButton,
      @NonNull ImageView imgMessage, @NonNull ImageView imgProfile,
      @NonNull ImageView imgRestartVpn, @NonNull LinearLayout layoutTest,
      @NonNull LinearLayout lnBackgroundButton, @NonNull LinearLayout lnButtonBorder,
      @NonNull LinearLayout lnMessage, @NonNull LinearLayout lnProfileBg,
      @NonNull LinearLayout lnServers, @NonNull LinearLayout lnUpdate,
      @NonNull ProgressBar progressSmartConnection, @NonNull RecyclerView rcMessage,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rtAddMessage,
      @NonNull RelativeLayout rtMessage, @NonNull RelativeLayout rtNotification,
      @NonNull RelativeLayout rtProfile, @NonNull TextView tvTestState,
      @NonNull TextView txtCode, @NonNull TextView txtConnect,
      @NonNull TextView txtConnectionType, @NonNull TextView txtDownload,
      @NonNull TextView txtEmail, @NonNull TextView txtExpVol, @NonNull TextView txtNotification,
      @NonNull TextView txtServerName, @NonNull TextView txtTimer, @NonNull TextView txtTypeUser,
      @NonNull TextView txtUpload, @NonNull TextView txtVol, @NonNull TextView txtinfo,
      @NonNull WebView webViewButton) {
    // Only assigns the arguments. The non-null promise rests on bind having checked every argument
    // before this runs.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBackMessage = btnBackMessage;
    this.btnBackNotification = btnBackNotification;
    this.btnLogout = btnLogout;
    this.btnOpenAddMessage = btnOpenAddMessage;
    this.btnSendMessage = btnSendMessage;
    this.btnUpdateServersList = btnUpdateServersList;
    this.cdServersList = cdServersList;
    this.cdSmartConnection = cdSmartConnection;
    this.day = day;
    this.edtMessage = edtMessage;
    this.fab = fab;
    this.fabProgressCircle = fabProgressCircle;
    this.imgButton = imgButton;
    this.imgMessage = imgMessage;
    this.imgProfile = imgProfile;
    this.imgRestartVpn = imgRestartVpn;
    this.layoutTest = layoutTest;
    this.lnBackgroundButton = lnBackgroundButton;
    this.lnButtonBorder = lnButtonBorder;
    this.lnMessage = lnMessage;
    this.lnProfileBg = lnProfileBg;
    this.lnServers = lnServers;
    this.lnUpdate = lnUpdate;
    this.progressSmartConnection = progressSmartConnection;
    this.rcMessage = rcMessage;
    this.recyclerView = recyclerView;
    this.rtAddMessage = rtAddMessage;
    this.rtMessage = rtMessage;
    this.rtNotification = rtNotification;
    this.rtProfile = rtProfile;
    this.tvTestState = tvTestState;
    this.txtCode = txtCode;
    this.txtConnect = txtConnect;
    this.txtConnectionType = txtConnectionType;
    this.txtDownload = txtDownload;
    this.txtEmail = txtEmail;
    this.txtExpVol = txtExpVol;
    this.txtNotification = txtNotification;
    this.txtServerName = txtServerName;
    this.txtTimer = txtTimer;
    this.txtTypeUser = txtTypeUser;
    this.txtUpload = txtUpload;
    this.txtVol = txtVol;
    this.txtinfo = txtinfo;
    this.webViewButton = webViewButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root view on every call; the binding never builds a new tree.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent. The root gets no layout params derived from a parent, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent while still keeping attach false. The inflater can then use parent to create
    // layout params for the root, and attaching is left to the explicit step below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach. If bind throws, the root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any already-built view tree that holds these ids, not only one from inflate. The same
   * lookups and exception apply in both cases.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the missing id. A
    // full success returns from inside the block, so the code after it runs only on failure.
    missingId: {
      // Lookups follow field order, and the first missing id in that order is the one reported.
      // Example: btnBack and btnBackMessage are found but btnBackNotification is not. The block
      // exits with id equal to R.id.btnBackNotification, and none of the later views are looked
      // up.
      id = R.id.btnBack;
      // findChildViewById returns null when no view with this id is found, rather than throwing.
      // Its return type is inferred from the variable, so a view that has the right id but a
      // different class fails here with a ClassCastException. It does not take the missing-view
      // path.
      FancyButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBackMessage;
      FancyButton btnBackMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnBackMessage == null) {
        break missingId;
      }

      id = R.id.btnBackNotification;
      FancyButton btnBackNotification = ViewBindings.findChildViewById(rootView, id);
      if (btnBackNotification == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      FancyButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnOpenAddMessage;
      FancyButton btnOpenAddMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenAddMessage == null) {
        break missingId;
      }

      id = R.id.btnSendMessage;
      FancyButton btnSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMessage == null) {
        break missingId;
      }

      id = R.id.btnUpdateServersList;
      FancyButton btnUpdateServersList = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateServersList == null) {
        break missingId;
      }

      id = R.id.cdServersList;
      CardView cdServersList = ViewBindings.findChildViewById(rootView, id);
      if (cdServersList == null) {
        break missingId;
      }

      id = R.id.cdSmartConnection;
      CardView cdSmartConnection = ViewBindings.findChildViewById(rootView, id);
      if (cdSmartConnection == null) {
        break missingId;
      }

      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.edtMessage;
      EditText edtMessage = ViewBindings.findChildViewById(rootView, id);
      if (edtMessage == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fabProgressCircle;
      FABProgressCircle fabProgressCircle = ViewBindings.findChildViewById(rootView, id);
      if (fabProgressCircle == null) {
        break missingId;
      }

      id = R.id.imgButton;
      ImageView imgButton = ViewBindings.findChildViewById(rootView, id);
      if (imgButton == null) {
        break missingId;
      }

      id = R.id.imgMessage;
      ImageView imgMessage = ViewBindings.findChildViewById(rootView, id);
      if (imgMessage == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      ImageView imgProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.imgRestartVpn;
      ImageView imgRestartVpn = ViewBindings.findChildViewById(rootView, id);
      if (imgRestartVpn == null) {
        break missingId;
      }

      // The id is layout_test while the field is layoutTest, so renaming either side must keep
      // this pairing.
      id = R.id.layout_test;
      LinearLayout layoutTest = ViewBindings.findChildViewById(rootView, id);
      if (layoutTest == null) {
        break missingId;
      }

      id = R.id.lnBackgroundButton;
      LinearLayout lnBackgroundButton = ViewBindings.findChildViewById(rootView, id);
      if (lnBackgroundButton == null) {
        break missingId;
      }

      id = R.id.lnButtonBorder;
      LinearLayout lnButtonBorder = ViewBindings.findChildViewById(rootView, id);
      if (lnButtonBorder == null) {
        break missingId;
      }

      id = R.id.lnMessage;
      LinearLayout lnMessage = ViewBindings.findChildViewById(rootView, id);
      if (lnMessage == null) {
        break missingId;
      }

      id = R.id.lnProfileBg;
      LinearLayout lnProfileBg = ViewBindings.findChildViewById(rootView, id);
      if (lnProfileBg == null) {
        break missingId;
      }

      id = R.id.lnServers;
      LinearLayout lnServers = ViewBindings.findChildViewById(rootView, id);
      if (lnServers == null) {
        break missingId;
      }

      id = R.id.lnUpdate;
      LinearLayout lnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (lnUpdate == null) {
        break missingId;
      }

      id = R.id.progressSmartConnection;
      ProgressBar progressSmartConnection = ViewBindings.findChildViewById(rootView, id);
      if (progressSmartConnection == null) {
        break missingId;
      }

      id = R.id.rcMessage;
      RecyclerView rcMessage = ViewBindings.findChildViewById(rootView, id);
      if (rcMessage == null) {
        break missingId;
      }

      // The id recycler_view maps to the field recyclerView, which differs from the id spelling.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rtAddMessage;
      RelativeLayout rtAddMessage = ViewBindings.findChildViewById(rootView, id);
      if (rtAddMessage == null) {
        break missingId;
      }

      id = R.id.rtMessage;
      RelativeLayout rtMessage = ViewBindings.findChildViewById(rootView, id);
      if (rtMessage == null) {
        break missingId;
      }

      id = R.id.rtNotification;
      RelativeLayout rtNotification = ViewBindings.findChildViewById(rootView, id);
      if (rtNotification == null) {
        break missingId;
      }

      id = R.id.rtProfile;
      RelativeLayout rtProfile = ViewBindings.findChildViewById(rootView, id);
      if (rtProfile == null) {
        break missingId;
      }

      // The id tv_test_state maps to the field tvTestState.
      id = R.id.tv_test_state;
      TextView tvTestState = ViewBindings.findChildViewById(rootView, id);
      if (tvTestState == null) {
        break missingId;
      }

      id = R.id.txtCode;
      TextView txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txtConnect;
      TextView txtConnect = ViewBindings.findChildViewById(rootView, id);
      if (txtConnect == null) {
        break missingId;
      }

      id = R.id.txtConnectionType;
      TextView txtConnectionType = ViewBindings.findChildViewById(rootView, id);
      if (txtConnectionType == null) {
        break missingId;
      }

      id = R.id.txtDownload;
      TextView txtDownload = ViewBindings.findChildViewById(rootView, id);
      if (txtDownload == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtExpVol;
      TextView txtExpVol = ViewBindings.findChildViewById(rootView, id);
      if (txtExpVol == null) {
        break missingId;
      }

      id = R.id.txtNotification;
      TextView txtNotification = ViewBindings.findChildViewById(rootView, id);
      if (txtNotification == null) {
        break missingId;
      }

      id = R.id.txtServerName;
      TextView txtServerName = ViewBindings.findChildViewById(rootView, id);
      if (txtServerName == null) {
        break missingId;
      }

      id = R.id.txtTimer;
      TextView txtTimer = ViewBindings.findChildViewById(rootView, id);
      if (txtTimer == null) {
        break missingId;
      }

      id = R.id.txtTypeUser;
      TextView txtTypeUser = ViewBindings.findChildViewById(rootView, id);
      if (txtTypeUser == null) {
        break missingId;
      }

      id = R.id.txtUpload;
      TextView txtUpload = ViewBindings.findChildViewById(rootView, id);
      if (txtUpload == null) {
        break missingId;
      }

      id = R.id.txtVol;
      TextView txtVol = ViewBindings.findChildViewById(rootView, id);
      if (txtVol == null) {
        break missingId;
      }

      id = R.id.txtinfo;
      TextView txtinfo = ViewBindings.findChildViewById(rootView, id);
      if (txtinfo == null) {
        break missingId;
      }

      // The last lookup. It is reached only when every earlier view was found.
      id = R.id.webViewButton;
      WebView webViewButton = ViewBindings.findChildViewById(rootView, id);
      if (webViewButton == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only here, after every lookup. A root of another type
      // that holds all these ids passes each check and then fails with a ClassCastException
      // instead of the missing-view exception.
      return new ActivityMainBinding((RelativeLayout) rootView, btnBack, btnBackMessage,
          btnBackNotification, btnLogout, btnOpenAddMessage, btnSendMessage, btnUpdateServersList,
          cdServersList, cdSmartConnection, day, edtMessage, fab, fabProgressCircle, imgButton,
          imgMessage, imgProfile, imgRestartVpn, layoutTest, lnBackgroundButton, lnButtonBorder,
          lnMessage, lnProfileBg, lnServers, lnUpdate, progressSmartConnection, rcMessage,
          recyclerView, rtAddMessage, rtMessage, rtNotification, rtProfile, tvTestState, txtCode,
          txtConnect, txtConnectionType, txtDownload, txtEmail, txtExpVol, txtNotification,
          txtServerName, txtTimer, txtTypeUser, txtUpload, txtVol, txtinfo, webViewButton);
    }
    // getResourceName gives the full package:type/entry name, for example one ending in
    // id/btnLogout. It throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the @NonNull promise on bind's result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
