package se.drarezo.utils

/**
 * A test clock whose elapsedRealtime returns the last value assigned to time.
 */
class MockSystemClock : ISystemClock {
  var time: Long = 0;

  override fun elapsedRealtime(): Long {
    return time;
  }
}
