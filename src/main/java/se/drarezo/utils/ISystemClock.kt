package se.drarezo.utils

interface ISystemClock {
	fun elapsedRealtime(): Long
}
