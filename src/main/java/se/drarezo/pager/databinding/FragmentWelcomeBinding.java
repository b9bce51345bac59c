/*
 * Binds the welcome layout's image, progress bar and text view by id under a ConstraintLayout
 * root. inflate builds R.layout.fragment_welcome detached, optionally adds it to the parent, and
 * calls bind. bind checks the three children in order and throws NullPointerException with the
 * resource name of the first missing one.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

public final class FragmentWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextView textView4;

  private FragmentWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView2, @NonNull ProgressBar progressBar2,
      @NonNull TextView textView4) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.progressBar2 = progressBar2;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so layout params still come from the parent; attaching with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block exits on the first null, so id names that view; if all are found, the
    // return skips the throw.
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // Only the children are checked; a root of another type fails at this cast.
      return new FragmentWelcomeBinding((ConstraintLayout) rootView, imageView2, progressBar2,
          textView4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
