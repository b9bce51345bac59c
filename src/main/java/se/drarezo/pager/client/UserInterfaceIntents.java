/*
 * Builds the Intent that opens the app's user interface from any Context.
 */
package se.drarezo.pager.client;

import android.content.Context;
import android.content.Intent;

import se.drarezo.pager.Pager;
import se.drarezo.pager.PagerPopup;

public class UserInterfaceIntents {

  public static Intent getUiDisplayIntent(Context context, boolean showPopup) {
    Intent intent;

    // A true showPopup targets PagerPopup and false targets Pager. Both get NEW_TASK, which is
    // needed to start an activity from a non-activity context, and CLEAR_TOP, which drops
    // activities above an existing instance.
    if (showPopup) {
      intent = new Intent(context, PagerPopup.class);
      intent.setFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK |
          Intent.FLAG_ACTIVITY_CLEAR_TOP);

      return intent;
    } else {
      intent = new Intent(context, Pager.class);
      intent.setFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK |
          Intent.FLAG_ACTIVITY_CLEAR_TOP);

      return intent;
    }
  }
}
