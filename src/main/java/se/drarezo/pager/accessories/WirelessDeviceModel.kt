/*
 * Holds decoded tag data. The code starts with a vendor prefix such as "3:" or "8:".
 */
package se.drarezo.pager.accessories

class WirelessDeviceModel(val vendor: String, val model: String, val code: String, val alarmType: String,
                          val supervisionInterval: Int, val deviceType: String, val idOverride: String?)
