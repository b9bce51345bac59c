/*
 * Keeps an in-memory, versioned copy of the beacon list fetched over RPC and answers lookups
 * against it. download asks for the database only when the advertised version is newer, and hands
 * the reply to parseDatabase. parseDatabase builds fresh collections and swaps them in under the
 * lock only if the version still increases. Readers take the same lock, so they see either the
 * whole old list or the whole new one.
 */
package se.drarezo.pager.beacons

import android.util.Log

import javax.inject.Inject
import javax.inject.Singleton

import org.json.JSONException
import org.json.JSONObject

import se.drarezo.pager.client.RpcClient
import se.drarezo.utils.logging.IBxoLog

@Singleton
class BeaconDatabase
    @Inject
    constructor(
        private val rpcClient: RpcClient,
        private val log: IBxoLog,
    ) {
        companion object {
            private const val logTag = "Beacons"
        }

        // Starts at 0, so a database whose version is 0 or below is never accepted.
        private var currentVersion: Int = 0

        // Guards beaconIds, beaconList and updates of currentVersion; the collections are replaced
        // whole, never mutated.
        private val lock = Any()

        // You must take lock before using
        private var beaconIds = HashMap<String, Boolean>()

        // You must take lock before using
        private var beaconList: List<BeaconConfiguration> = ArrayList()

        // A missing key or wrong type aborts the whole update and leaves the previous data
        // untouched, since nothing shared is assigned before the swap.
        fun parseDatabase(json: JSONObject) {
            try {
                // Built outside the lock so that parsing does not block readers.
                val newBeaconList: ArrayList<BeaconConfiguration> = ArrayList()
                val newBeaconIds = HashMap<String, Boolean>()

                val beaconsJson = json.getJSONArray("beacons")
                val nItems = beaconsJson.length()

                for (i in 0 until nItems) {
                    val beacon = beaconsJson.getJSONObject(i)
                    val bc =
                        BeaconConfiguration(
                            beacon.getString("id"),
                            beacon.getString("position"),
                        )
                    // A duplicate id keeps one key here but appears twice in the list; findBeacon
                    // returns the first match.
                    newBeaconIds[bc.id] = true
                    newBeaconList.add(bc)
                }

                // Read after the array, so a missing version also discards the beacons already
                // parsed.
                val version = json.getInt("version")

                synchronized(lock) {
                    // The check is strictly greater: receiving version 5 while holding 5 is logged
                    // and ignored.
                    if (version > currentVersion) {
                        currentVersion = version
                        beaconList = newBeaconList
                        beaconIds = newBeaconIds
                    } else {
                        log.log(
                            Log.INFO,
                            logTag,
                            "Received a beacon database with an older version number than the current one",
                        )
                    }
                }
            } catch (ex: JSONException) {
                log.log(Log.WARN, logTag, "Exception while decoding beacon database.")
                ex.printStackTrace()
            }
        }

        fun download(availableVersion: Int) {
            log.log(
                Log.VERBOSE,
                logTag,
                "Latest beacon db version is: $availableVersion, current version is: $currentVersion",
            )

            // Example: availableVersion 3 with currentVersion 3 sends nothing, while 4 triggers a
            // request; -1 is skipped whatever currentVersion is.
            if (availableVersion != -1 && availableVersion > currentVersion) {
                // A new scope is created for each call, and both the error path and the reply path
                // destroy it.
                val rpcScope = rpcClient.createScope()
                rpcScope.callRpc(
                    "BE_GET_DATABASE",
                    "",
                    object : RpcClient.RpcReplyListener {
                        override fun errorOccurred() {
                            log.log(Log.WARN, logTag, "Error downloading beacon database")
                            rpcScope.destroy()
                        }

                        override fun replyReceived(data: JSONObject) {
                            rpcScope.destroy()
                            // parseDatabase repeats the version check, so a slower reply cannot
                            // replace a newer list.
                            parseDatabase(data)
                        }

                        override fun statusUpdated(
                            isWaitingForConnection: Boolean,
                            isCallSent: Boolean,
                        ) {
                            log.log(
                                Log.VERBOSE,
                                logTag,
                                "Beacon download status updated. isWaitingForConnection = $isWaitingForConnection, isCallSent = $isCallSent",
                            )
                        }
                    },
                )
            }
        }

        // Scans the list linearly and returns null for an unknown id.
        fun findBeacon(id: String): BeaconConfiguration? {
            synchronized(lock) {
                for (bc in beaconList) {
                    if (bc.id == id) return bc
                }
                return null
            }
        }

        // Returns a copy, so callers can change it without touching the shared list.
        val all: ArrayList<BeaconConfiguration>
            get() {
                synchronized(lock) {
                    return ArrayList(beaconList)
                }
            }

        // Checks the id map instead of scanning beaconList.
        fun hasBeacon(id: String): Boolean = synchronized(lock) { beaconIds.containsKey(id) }
    }
