/*
 * Binds the main_alarmbutton layout by view id, giving typed access to its LinearLayout root and
 * the alarm ImageButton. The inflate overloads end in bind, which looks the button up and throws
 * when it is absent.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

/**
 * View binding for the {@code main_alarmbutton} layout, exposing its alarm ImageButton.
 */
public final class MainAlarmbuttonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imageButtonAlarm;

  private MainAlarmbuttonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton imageButtonAlarm) {
    this.rootView = rootView;
    this.imageButtonAlarm = imageButtonAlarm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainAlarmbuttonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainAlarmbuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view afterwards, so the inflated root is returned
    // rather than the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.main_alarmbutton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainAlarmbuttonBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out to one shared error path. rootView must
    // itself be a LinearLayout, or the cast below throws.
    missingId: {
      id = R.id.imageButtonAlarm;
      ImageButton imageButtonAlarm = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonAlarm == null) {
        break missingId;
      }

      return new MainAlarmbuttonBinding((LinearLayout) rootView, imageButtonAlarm);
    }
    // Names the missing view by its resource name rather than its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
