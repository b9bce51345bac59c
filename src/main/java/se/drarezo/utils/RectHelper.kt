package se.drarezo.utils

import android.graphics.RectF

object RectHelper {
  /**
   * Shrinks the rectangle in place by amount on each side.
   */
  fun pad(rect: RectF, amount: Float) {
    rect.left += amount;
    rect.right -= amount;
    rect.top += amount;
    rect.bottom -= amount;
  }
}
