package se.drarezo.pager

/** An RPC call of the app, as the alarm-server stand-in printed it: its call id, method and parameters. */
class RpcCallSeen(val callId: String, val method: String, val params: String)

private val rpcLine = Regex("""^client \d+: rpc call id=(\S+) method=(\S+) serverClientId=\S+ context="(.*)"$""")

/**
 * Runs the app until the stand-in has printed a line that holds this text, and takes that line
 * (the lines around it stay for later calls).
 */
fun AppHost.awaitPrinted(text: String, millis: Long = 15000): String {
    var found: String? = null
    waitFor({
        found = lines.firstOrNull { text in it }?.also { lines.remove(it) }
        found != null
    }, millis)
    return found ?: throw AssertionError("the stand-in did not print: $text")
}

/** Runs the app until the stand-in has printed its call of this method, and returns it. */
fun AppHost.awaitRpc(method: String, millis: Long = 15000): RpcCallSeen {
    val match = rpcLine.find(awaitPrinted(" method=$method ", millis))!!
    // The stand-in quotes the parameters: \n, \" and \\ stand for a line break, a quote and a backslash
    val params = Regex("""\\(.)""").replace(match.groupValues[3]) { if (it.groupValues[1] == "n") "\n" else it.groupValues[1] }
    return RpcCallSeen(match.groupValues[1], method, params)
}

/** The stand-in answers the call with this JSON. */
fun AppHost.reply(call: RpcCallSeen, json: String) {
    send("rpc reply ${call.callId} $json")
}

/** The app's FlexUDP client id, as registration stored it. */
val AppHost.clientId: Int get() = prefs().getInt("clientId", 0)
