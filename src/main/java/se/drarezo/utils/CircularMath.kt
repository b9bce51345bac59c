package se.drarezo.utils

class CircularMath(private val min: Int, private val max: Int) {
  /**
   * Signed shortest step around the ring; with min 0 and max 359, going from 350 to 10 gives 20.
   */
  fun distance(from: Int, to: Int): Int {
    val width = max - min + 1;
    val halfWidth = width / 2
    var diff = to - from;
    if (diff < -halfWidth) {
      return (to + width) - from;
    }
    if (diff > halfWidth) {
      return to - (from + width);
    }
    return diff;
  }

  fun increment(value: Int): Int {
    // Both ends are inclusive; max wraps to min.
    val decidedValue = value + 1;
    if (decidedValue > max)
      return min;
    return decidedValue;
  }
}
