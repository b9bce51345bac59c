/*
 * Turns an NFC NDEF message into a WirelessDeviceModel by reading the first record as a URI and
 * branching on its prefix. For Climax F1 tags, it rebuilds the code from the URI text and chooses
 * model, alarm type and supervision interval from that code. For Ralberix tags, it reads a MAC
 * address from the second record and asks RalberixApiClient for a database id. Any other URI
 * throws.
 */
package se.drarezo.pager.accessories

import android.nfc.NdefMessage
import android.util.Log
import java.io.IOException
import se.drarezo.pager.ralberix.RalberixApiClient
import se.drarezo.utils.logging.IBxoLog

open class AccessoryTagDecoder (val ralberixApiClient: RalberixApiClient, val log: IBxoLog){
    private val typeAwareDeviceType = "TypeAwareWirelessDevice"
    private val simpleDeviceType = "SimpleWirelessDevice"
    private val logTag = "AccessoryTagDecoder"

    @Throws(IOException::class)
    suspend fun decodeNdefMessage(message: NdefMessage): WirelessDeviceModel {
        val uri = message.records.first().toUri()

        val alarmType = uri.getQueryParameter("t")

        var model = "Unknown"
        var vendor = "Unknown"
        var code: String
        var deviceType: String = simpleDeviceType
        var supervisionInterval = 0

        val idOverride = uri.getQueryParameter("a")

        val uriString = uri.toString()
        if (uriString.startsWith(AccessoryTagHelper.climaxF1Prefix)) {
            vendor = "Climax Technologies F1"

            val fullCode = uriString.substring(
                AccessoryTagHelper.climaxF1Prefix.length
            )
            // Reverses the order of the byte pairs, and also swaps the two digits of the first
            // pair, for example "12345678" becomes "87563412". The suffix must be at least 8
            // characters long or substring throws.
            code = fullCode.substring(7, 8) + fullCode.substring(6, 7) + fullCode.substring(4, 6)
                .toString() + fullCode.substring(2, 4) + fullCode.substring(0, 2)

            var localAlarmType = "EMERGENCY"

            // Parses the first character of the rebuilt code, taken from character 7 of the
            // suffix, as hex. A non-hex character throws NumberFormatException. Unlisted digits
            // keep the defaults: model "Unknown", interval 0 and alarm type EMERGENCY.
            when (code.substring(0, 1).toInt(16)) {
                1 -> {
                    model = "DC"
                    supervisionInterval = 7200
                    localAlarmType = "DOOR"
                }
                2 -> {
                    localAlarmType = "?"
                    model = "GPT"
                    supervisionInterval = 172800
                    deviceType = typeAwareDeviceType
                }
                3 -> {
                    model = "Unknown"
                    supervisionInterval = 6000
                    localAlarmType = "MOTION"
                }
                10 -> {
                    model = "Unknown"
                    supervisionInterval = 172800
                }
            }

            // The "t" query parameter overrides the alarm type that was chosen from the code.
            if(alarmType != null) {
                localAlarmType = alarmType
            }

            return WirelessDeviceModel(vendor, model, "3:$code", localAlarmType, supervisionInterval, deviceType, idOverride)
        }
        else if(uriString.startsWith(AccessoryTagHelper.ralberixPrefix))
        {
            vendor = "Ralberix"
            model = "YooBee Tracker"
            deviceType = typeAwareDeviceType

            // The MAC address is carried in a second record.
            if(message.records.size < 2)
            {
                throw Exception("Missing MAC address record")
            }
            val macRecord = message.records[1].payload

            if(macRecord.size != 6)
            {
                throw Exception("Invalid MAC address record")
            }

            // Each byte is written as two lowercase hex digits, so 0x0A becomes "0a".
            val macAddress = macRecord.joinToString(":") {
                String.format("%02x", it)
            }

            log.log(Log.DEBUG, logTag, "Programming accessory: $uri, $macAddress")

            // This suspends until the API client answers, and the id it returns becomes the "8:"
            // code.
            val databaseId = ralberixApiClient.findDatabaseId(macAddress)

            return WirelessDeviceModel(vendor, model, "8:$databaseId", "EMERGENCY", supervisionInterval, deviceType, idOverride)
        }
        else
        {
            throw Exception("Unknown tag")
        }
    }
}
