/*
 * Builds MenuItemModel trees from menu JSON. deserializeMenuItemArray and deserializeOption parse
 * the text and hand each object to parseMenuItem, which reads the text and icon, maps each action
 * type to an intent through the companion's factory helpers, and recurses into subItems. Only the
 * alarm intent uses the injected Application, because it names AlarmSendingService as an explicit
 * component. The other intents carry only extras, with a menuCommand key naming the command. On a
 * JSONException the entry points return null: the array variant prints the stack trace, and the
 * single-object variant records the exception in Crashlytics.
 */
package se.drarezo.pager.client

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Reusable
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import se.drarezo.pager.login.RoleInfo
import se.drarezo.pager.models.MenuItemModel

/*
  Deserializes a json menu structure into MenuItemModels. Each item may carry sub items (a tree of arbitrary
  depth) and a list of actions; the handled action types are turned into an intent for the click event.
 */

@Reusable
class OptionsJsonLoader @Inject constructor(
        private val application: Application
) {
    /**
     * Builds an explicit intent for AlarmSendingService with the send-alarm action, adding the
     * handling extra "startService" alongside the alarm id and type.
     */
    private fun createAlarmIntent(alarmId: String, alarmType: String): Intent {
        val intent = Intent("se.drarezo.pager.AlarmSendingService.ACTION_SEND_ALARM", null, application, AlarmSendingService::class.java)
        intent.putExtra("handling", "startService")
        intent.putExtra("menuCommand", "ALARM")
        intent.putExtra("alarmType", alarmType)
        intent.putExtra("alarmId", alarmId)
        return intent
    }


    companion object {

        /**
         * An empty callbackData yields a DIAL command with an empty number; any non-empty value
         * yields CALL. Both intents carry the value under "number".
         */
        private fun createCallIntent(callbackData: String): Intent {
            return if (callbackData.isEmpty()) {
                Intent().apply {
                    putExtra("menuCommand", "DIAL")
                    putExtra("number", callbackData)
                }
            } else Intent().apply {
                putExtra("menuCommand", "CALL")
                putExtra("number", callbackData)
            }
        }

        private fun createInfoIntent(infotextData: String): Intent {
            return Intent().apply {
                putExtra("menuCommand", "INFO")
                putExtra("infoText", infotextData)
            }
        }

        private fun createLaunchAppIntent(launchappData: String): Intent {
            return Intent().apply {
                putExtra("menuCommand", "launchapp")
                putExtra("launchappData", launchappData)
            }
        }

        private fun createLoginIntent(): Intent {
            return Intent().apply {
                putExtra("menuCommand", "LOGIN")
            }
        }

        private fun createLogoutIntent(): Intent {
            return Intent().apply {
                putExtra("menuCommand", "LOGOUT")
            }
        }

        /**
         * Builds a fresh Bundle and applies it with replaceExtras, so the intent's extras are
         * exactly this bundle. Each available entry must have id and name, or getString throws a
         * JSONException that propagates up to the null-returning entry point; users defaults to 0.
         * activeFunctions is copied as a list of strings.
         */
        private fun createRoleIntent(availableFunctions: JSONArray, activeFunctions: JSONArray): Intent {
            return Intent().apply {
                val bundle = Bundle()
                bundle.putString("menuCommand", "ROLE")

                val options = ArrayList<RoleInfo>()
                for (x in 0 until availableFunctions.length()) {
                    val option = availableFunctions.getJSONObject(x)
                    val id = option.getString("id")
                    val name = option.getString("name")
                    val users = option.optInt("users", 0)
                    options.add(RoleInfo(id, name, users))
                }

                bundle.putParcelableArrayList("roles", options)

                val active = ArrayList<String>()
                for (x in 0 until activeFunctions.length()) {
                    val item = activeFunctions.getString(x)
                    active.add(item)
                }

                bundle.putStringArrayList("active", active)

                replaceExtras(bundle)
            }
        }

        private fun createRpcIntent(serverClientId: Int, method: String, serverContext: String, clientTimeout: Int): Intent {
            return Intent().apply {
                putExtra("menuCommand", "RPC")
                putExtra("serverClientId", serverClientId)
                putExtra("method", method)
                putExtra("serverContext", serverContext)
                putExtra("clientTimeout", clientTimeout)
            }
        }

        private fun createShowModuleIntent(showmoduleData: String): Intent {
            return Intent().apply {
                putExtra("menuCommand", "showmodule")
                putExtra("showmoduleData", showmoduleData)
            }
        }

        /**
         * Creates an ACTION_VIEW intent whose data is the parsed URL. A parse failure only leaves
         * the data unset, and the raw string is still added as the url extra.
         */
        private fun createUrlIntent(url: String): Intent {
            return Intent(Intent.ACTION_VIEW).apply {
                try {
                    data = Uri.parse(url)
                } catch (e: Throwable) {
                    // intentionally ignored
                }
                putExtra("menuCommand", "URL")
                putExtra("url", url)
            }
        }

        /**
         * Only an absent field takes the default. A field that is present but cannot be read as an
         * int makes getInt throw a JSONException, whereas JSONObject.optInt would fall back.
         */
        private fun optIntField(obj: JSONObject, field: String, default: Int): Int {
            return if (obj.has(field)) {
                obj.getInt(field)
            } else default
        }

        /**
         * As with optIntField, the default applies only when the key is absent; a present key is
         * read with getString.
         */
        private fun optStringField(obj: JSONObject, field: String, default: String): String {
            return if (obj.has(field)) {
                obj.getString(field)
            } else default
        }

    }

    /**
     * text and actions are required, and getString or getJSONArray throws a JSONException if
     * either is missing. Each recognised action overwrites model.intent, so the last recognised
     * action wins, and unrecognised types leave the earlier intent in place. The rpc and alarm
     * types require their nested rpcData or alarmData objects.
     */
    private fun parseMenuItem(obj: JSONObject): MenuItemModel {
        val model = MenuItemModel()
        model.text = obj.getString("text")
        model.icon = obj.optString("icon", "")
        val actions = obj.getJSONArray("actions")
        for (x in 0 until actions.length()) {
            val action = actions.getJSONObject(x)
            when (action.getString("type")) {
                "launchapp" -> model.intent = createLaunchAppIntent(optStringField(action, "launchappData", ""))
                "callback" -> model.intent = createCallIntent(optStringField(action, "callbackData", ""))
                "rpc" -> {
                    val data = action.getJSONObject("rpcData")
                    model.intent = createRpcIntent(
                            optIntField(data, "serverClientId", 0),
                            optStringField(data, "method", ""),
                            optStringField(data, "serverContext", ""),
                            optIntField(data, "clientTimeout", 10))
                }
                "user" -> {
                    val userData = action.getJSONObject("userData")
                    // The presence of a "user" key selects login. Otherwise, a missing
                    // availableFunctions selects logout; if it is present, activeFunctions is
                    // required as well and a role intent is built.
                    if (userData.has("user")) {
                        model.intent = createLoginIntent()
                    } else {
                        if (!userData.has("availableFunctions")) {
                            model.intent = createLogoutIntent()
                        } else {
                            val availableFunctions = userData.getJSONArray("availableFunctions")
                            val activeFunctions = userData.getJSONArray("activeFunctions")
                            model.intent = createRoleIntent(availableFunctions, activeFunctions)
                        }
                    }
                }
                "alarm" -> {
                    val data = action.getJSONObject("alarmData")
                    model.intent = createAlarmIntent(optStringField(data, "alarmId", ""), optStringField(data, "alarmType", ""))
                }
                "infotext" -> model.intent = createInfoIntent(optStringField(action, "infotextData", ""))
                "showmodule" -> model.intent = createShowModuleIntent(optStringField(action, "showmoduleData", ""))
                "showurl" -> model.intent = createUrlIntent(optStringField(action, "showurlData", ""))
            }
        }
        // subItems is optional, and the recursion goes as deep as the JSON nesting, with each
        // child parsed by the same rules.
        if (obj.has("subItems")) {
            val subItems = obj.getJSONArray("subItems")
            for (x in 0 until subItems.length()) {
                model.addOption(parseMenuItem(subItems.getJSONObject(x)))
            }
        }

        return model
    }

    /**
     * The result has one slot per JSON element, and all of them are filled on success. One
     * malformed element anywhere, including deep in a subtree, discards the whole array and
     * returns null rather than a partial result.
     */
    fun deserializeMenuItemArray(json: String?): Array<MenuItemModel?>? {
        try {
            val array = JSONArray(json)
            val res = arrayOfNulls<MenuItemModel>(array.length())
            for (x in 0 until array.length()) {
                val obj = array.getJSONObject(x)
                res[x] = parseMenuItem(obj)
            }
            return res
        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Parses a single menu object and its subtree, returning null on a JSONException.
     */
    fun deserializeOption(json: String): MenuItemModel? {

        try {
            val obj = JSONObject(json)
            return parseMenuItem(obj)
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            return null
        }
    }

}
