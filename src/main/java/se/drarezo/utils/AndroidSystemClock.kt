package se.drarezo.utils

import android.os.SystemClock

class AndroidSystemClock : ISystemClock {
	override fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()
}
