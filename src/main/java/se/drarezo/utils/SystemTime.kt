/*
 * Shared swappable clock: mockClock installs a mock, reset a new AndroidSystemClock.
 */
package se.drarezo.utils

object SystemTime {
	var clock: ISystemClock = AndroidSystemClock()

	fun mockClock(): MockSystemClock {
		val mockClock = MockSystemClock()
		clock = mockClock
		return mockClock
	}

	fun reset() {
		clock = AndroidSystemClock()
	}
}
