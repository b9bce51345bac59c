package se.drarezo.pager.client

import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.beacons.Advertiser

/**
 * Geolocation and the position reports beacons join, with the app online to the
 * alarm-server stand-in: the device's fixes and the known beacons seen go to the server in
 * LOC_REPORT every interval; beacons no longer seen leave the reports and the alarms.
 */
@RunWith(RobolectricTestRunner::class)
class PositionReportingTest {
    private lateinit var host: AppHost
    private lateinit var pager: Pager
    private lateinit var air: Advertiser
    private val locationManager by lazy { host.app.getSystemService(LocationManager::class.java) }

    @Before
    fun startOnline() {
        host = AppHost.start()
        host.presetRegistration()
        air = Advertiser(host)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        pager = host.launch(Pager::class.java)
        assertNotNull(host.awaitLine("client ${host.prefs().getInt("clientId", 0)} connected", 20000))
        host.send("notify Beacons 4")
        host.send("rpc reply ${rpcCall("BE_GET_DATABASE")[0]} {\"version\":4,\"beacons\":[" +
            "{\"id\":\"2:100-7\",\"position\":\"Ward 5\"},{\"id\":\"2:200-1\",\"position\":\"Ward 6\"}]}")
    }

    @After
    fun stop() = host.close()

    private fun rpcCall(method: String) = host.awaitRpcCall(method, 15000) ?: throw AssertionError("no $method call")

    private fun configure(flags: Int) {
        host.send("config write flags=$flags location_reporting=10 servers=127.0.0.1:${host.port()}:{ServerId}")
        host.waitFor({ host.prefs().getInt("locationReportInterval", 0) == 10 }, 10000)
        host.run(300)
    }

    private fun fix(latitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        longitude = 18.06
        accuracy = 5f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    private fun skip(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun reportsTheFixAndTheKnownBeaconsEveryInterval() {
        configure(0x1001000)
        shadowOf(locationManager).simulateLocation(fix(59.33))
        air.advertise(100 to 7)
        skip(8)
        val first = JSONObject(rpcCall("LOC_REPORT")[1])
        assertEquals(59.33, first.getJSONObject("location").getDouble("latitude"), 1e-9)
        assertEquals(18.06, first.getJSONObject("location").getDouble("longitude"), 1e-9)
        assertEquals("2:100-7", first.getJSONArray("beacons").getJSONObject(0).getString("id"))

        shadowOf(locationManager).simulateLocation(fix(59.34))
        air.advertise(100 to 7)
        skip(8)
        val next = JSONObject(rpcCall("LOC_REPORT")[1])
        assertEquals(59.34, next.getJSONObject("location").getDouble("latitude"), 1e-9)
        assertEquals("2:100-7", next.getJSONArray("beacons").getJSONObject(0).getString("id"))
    }

    @Test
    fun beaconsNoLongerSeenLeaveTheReportAndThePanicAlarm() {
        configure(0x1000)
        air.advertise(100 to 7, 200 to 1)
        skip(20)
        assertEquals(0, JSONObject(rpcCall("LOC_REPORT")[1]).getJSONArray("beacons").length())
        pager.alarmSender.sendAlarm("Button")
        assertEquals(0, JSONObject(rpcCall("AL_PANIC_ALARM")[1]).getJSONArray("beacons").length())
    }
}
