/*
 * Binds the views of the main layout to typed fields, four of which are bindings for nested panels
 * rather than plain views. A caller gets an instance from inflate, which builds the view tree and
 * passes it to bind, or calls bind on a tree it already has. bind looks up every required view in
 * a fixed order and throws for the first one it cannot find. Each field is set once by the private
 * constructor, which only bind calls, so every field of a returned instance is non-null.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import se.drarezo.pager.R;

public final class MainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MainEmbStatusBinding EmbStatusPanel;

  @NonNull
  public final LinearLayout LinearLayout02;

  @NonNull
  public final MainTimetrackingpanelBinding TimeTrackingPanel;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ListView drawerList;

  @NonNull
  public final RelativeLayout leftDrawer;

  @NonNull
  public final MainAlarmbuttonBinding linearLayoutAlarmButton;

  @NonNull
  public final FrameLayout mainFragment;

  @NonNull
  public final MainStatusbarBinding statusbar;

  @NonNull
  public final MaterialToolbar topAppBar;

  @NonNull
  public final AppBarLayout topBar;

  private MainBinding(@NonNull LinearLayout rootView, @NonNull MainEmbStatusBinding EmbStatusPanel,
      @NonNull LinearLayout LinearLayout02,
      @NonNull MainTimetrackingpanelBinding TimeTrackingPanel,
      @NonNull DrawerLayout drawerLayout, @NonNull ListView drawerList,
      @NonNull RelativeLayout leftDrawer,
      @NonNull MainAlarmbuttonBinding linearLayoutAlarmButton,
      @NonNull FrameLayout mainFragment, @NonNull MainStatusbarBinding statusbar,
      @NonNull MaterialToolbar topAppBar, @NonNull AppBarLayout topBar) {
    this.rootView = rootView;
    this.EmbStatusPanel = EmbStatusPanel;
    this.LinearLayout02 = LinearLayout02;
    this.TimeTrackingPanel = TimeTrackingPanel;
    this.drawerLayout = drawerLayout;
    this.drawerList = drawerList;
    this.leftDrawer = leftDrawer;
    this.linearLayoutAlarmButton = linearLayoutAlarmButton;
    this.mainFragment = mainFragment;
    this.statusbar = statusbar;
    this.topAppBar = topAppBar;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached; the
    // caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false is passed whatever attachToParent says, so the inflater returns the layout's own root
    // rather than the parent; parent still supplies layout params, and attaching is done just
    // below.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      // parent is nullable in the signature, but a null parent with attachToParent true throws a
      // NullPointerException here before any binding is done.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A null from any lookup leaves this labeled block with id naming that view, and the lines
    // after the block run only on that path, because success returns from inside the block.
    missingId: {
      id = R.id.EmbStatusPanel;
      View EmbStatusPanel = ViewBindings.findChildViewById(rootView, id);
      if (EmbStatusPanel == null) {
        break missingId;
      }
      // The nested bind runs as soon as the panel is found, so a view missing inside the panel
      // throws from MainEmbStatusBinding with its own id before the lookups below are tried.
      MainEmbStatusBinding EmbStatusPanel_binding = MainEmbStatusBinding.bind(EmbStatusPanel);

      id = R.id.LinearLayout02;
      LinearLayout LinearLayout02 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout02 == null) {
        break missingId;
      }

      id = R.id.TimeTrackingPanel;
      View TimeTrackingPanel = ViewBindings.findChildViewById(rootView, id);
      if (TimeTrackingPanel == null) {
        break missingId;
      }
      MainTimetrackingpanelBinding TimeTrackingPanel_binding = MainTimetrackingpanelBinding.bind(TimeTrackingPanel);

      id = R.id.drawerLayout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      // Only the first absent view in this order is reported: if drawerLayout is found but
      // drawer_list is not, id is R.id.drawer_list when the block is left, and the message ends in
      // a name of the form "package:id/drawer_list".
      id = R.id.drawer_list;
      ListView drawerList = ViewBindings.findChildViewById(rootView, id);
      if (drawerList == null) {
        break missingId;
      }

      id = R.id.left_drawer;
      RelativeLayout leftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawer == null) {
        break missingId;
      }

      id = R.id.linearLayoutAlarmButton;
      View linearLayoutAlarmButton = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutAlarmButton == null) {
        break missingId;
      }
      MainAlarmbuttonBinding linearLayoutAlarmButton_binding = MainAlarmbuttonBinding.bind(linearLayoutAlarmButton);

      id = R.id.mainFragment;
      FrameLayout mainFragment = ViewBindings.findChildViewById(rootView, id);
      if (mainFragment == null) {
        break missingId;
      }

      id = R.id.statusbar;
      View statusbar = ViewBindings.findChildViewById(rootView, id);
      if (statusbar == null) {
        break missingId;
      }
      MainStatusbarBinding statusbar_binding = MainStatusbarBinding.bind(statusbar);

      id = R.id.topAppBar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      id = R.id.topBar;
      AppBarLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root is cast only after every lookup has succeeded; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new MainBinding((LinearLayout) rootView, EmbStatusPanel_binding, LinearLayout02,
          TimeTrackingPanel_binding, drawerLayout, drawerList, leftDrawer,
          linearLayoutAlarmButton_binding, mainFragment, statusbar_binding, topAppBar, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
