/*
 * Turns option (menu) messages from the flex protocol into JSON text. serializeOption and
 * serializeOptionsFromConfigMessage are the entry points. Both pass each option to optionToJson,
 * which recurses into sub-options and hands alarm, user and RPC actions to alarmToJson, userToJson
 * and rpcCallToJson. On a JSONException either entry point returns null instead of throwing. No
 * state is kept between calls.
 */
package se.drarezo.pager.client;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.drarezo.flexudp.messages.AlarmMessage;
import se.drarezo.flexudp.messages.ConfigMessage;
import se.drarezo.flexudp.messages.FieldContainer;
import se.drarezo.flexudp.messages.FunctionMessage;
import se.drarezo.flexudp.messages.MessageFormatter;
import se.drarezo.flexudp.messages.OptionMessage;
import se.drarezo.flexudp.messages.RpcCallMessage;
import se.drarezo.flexudp.messages.UserMessage;

public class OptionsJsonWriter {

    /**
     * Writes just two keys, alarmId and alarmType, taken from the message.
     */
    private static JSONObject alarmToJson(AlarmMessage alarmMessage) throws JSONException {
        JSONObject alarmObject = new JSONObject();

        alarmObject.put("alarmId", alarmMessage.getId());
        alarmObject.put("alarmType", alarmMessage.getAlarmType());

        return alarmObject;
    }

    /**
     * Builds one menu entry. It writes the text, one JSON object per action and an icon, and for
     * an option with children it adds a "subItems" type and array by recursing into each child.
     */
    private static JSONObject optionToJson(OptionMessage optionMessage) throws JSONException {
        JSONObject menuObject = new JSONObject();

        menuObject.put("text", optionMessage.getText());

        // Default icon for menu.
        String icon = optionMessage.getOptions().length > 0 ? "\ue5d2" : "";

        // Actions
        JSONArray actions = new JSONArray();
        // The icon starts as the sub-menu string when the option has children, and as empty
        // otherwise. Each recognised action overwrites it, so the last recognised action in the
        // list decides the fallback. For example, actions [alarm, callback] leave the callback
        // action's icon string.
        for (FieldContainer action : optionMessage.getActions()) {
            JSONObject actionObject = new JSONObject();
            // Alarm, user and RPC actions are matched by MessageFormatter tag ids and carry
            // message objects. Type codes 2 to 6 carry strings and are cast straight to String.
            if (action.getType() == (byte) MessageFormatter.TagID.INSTANCE.getALARM()) {
                AlarmMessage alarmMessage = (AlarmMessage) action.getValue();
                actionObject.put("type", "alarm");
                actionObject.put("alarmData", alarmToJson(alarmMessage));
                icon = "\ue002";
            } else if (action.getType() == (byte) MessageFormatter.TagID.INSTANCE.getUSER()) {
                UserMessage userMessage = (UserMessage) action.getValue();
                actionObject.put("type", "user");
                actionObject.put("userData", userToJson(userMessage));
                icon = "\ue7fd";
            } else if (action.getType() == (byte) MessageFormatter.TagID.INSTANCE.getRPC_CALL()) {
                RpcCallMessage rpcCallMessage = (RpcCallMessage) action.getValue();
                actionObject.put("type", "rpc");
                actionObject.put("rpcData", rpcCallToJson(rpcCallMessage));
                icon = "\ue8b8";
            } else if (action.getType() == 2) {
                actionObject.put("type", "callback");
                actionObject.put("callbackData", (String)action.getValue());
                icon = "\ue0b1";
            } else if (action.getType() == 3) {
                actionObject.put("type", "infotext");
                actionObject.put("infotextData", (String)action.getValue());
                icon = "\ue88e";
            } else if (action.getType() == 4) {
                actionObject.put("type", "showurl");
                actionObject.put("showurlData", (String)action.getValue());
                icon = "\ue80b";
            } else if (action.getType() == 5) {
                actionObject.put("type", "showmodule");
                actionObject.put("showmoduleData", (String)action.getValue());
                icon = "\ue87b";
            } else if (action.getType() == 6) {
                actionObject.put("type", "launchapp");
                // Of all the string payloads, only the launchapp one is trimmed of surrounding
                // whitespace.
                actionObject.put("launchappData", ((String)action.getValue()).trim());
                icon = "\ue87b";
            }
            // An action with an unrecognised type is still appended, as an empty object, so the
            // actions array always has one entry per action.
            actions.put(actionObject);
        }
        menuObject.put("actions", actions);
        // An icon set on the message itself takes precedence over the one derived from the actions
        // and children.
        menuObject.put("icon", optionMessage.getIcon()!=null ? optionMessage.getIcon() : icon);

        // Submenu
        JSONArray subMenuArray = new JSONArray();
        // Recursion goes as deep as the options are nested.
        for (OptionMessage subOption: optionMessage.getOptions()) {
            subMenuArray.put(optionToJson(subOption));
        }

        // A leaf option gets no "type" key at all, only text, actions and icon.
        if (subMenuArray.length() > 0) {
            menuObject.put("type", "subItems");
            menuObject.put("subItems", subMenuArray);
        }

        return menuObject;
    }

    private static JSONObject rpcCallToJson(RpcCallMessage rpcCallMessage) throws JSONException {
        JSONObject rpcCallObject = new JSONObject();

        // Copies four fields: serverClientId, clientTimeout, method and serverContext.
        rpcCallObject.put("serverClientId", rpcCallMessage.getServerClientId());
        rpcCallObject.put("clientTimeout", rpcCallMessage.getClientTimeout());
        rpcCallObject.put("method", rpcCallMessage.getMethod());
        rpcCallObject.put("serverContext", rpcCallMessage.getServerContext());

        return rpcCallObject;
    }

    private static JSONObject userToJson(UserMessage userMessage) throws JSONException {
        JSONObject userObject = new JSONObject();

        // The user key is omitted when null, while activeFunctions is always written.
        if (userMessage.getUser() != null) {
            userObject.put("user", userMessage.getUser());
        }

        userObject.put("activeFunctions", new JSONArray(Arrays.asList(userMessage.getActiveFunctions())));

        if (userMessage.getFunctions() != null) {
            FunctionMessage[] functions = userMessage.getFunctions();
            JSONArray availableFunctions = new JSONArray();
            for (FunctionMessage function : functions) {
                JSONObject functionObject = new JSONObject();
                functionObject.put("name", function.getDisplayName());
                functionObject.put("id", function.getFunctionId());
                functionObject.put("users", function.getNumberOfUsers());
                availableFunctions.put(functionObject);
            }

            // The key is left out when functions is null and when it is empty, so readers see the
            // same shape in both cases.
            if (availableFunctions.length() > 0) {
                userObject.put("availableFunctions", availableFunctions);
            }
        }

        return userObject;
    }

    /**
     * Returns the JSON of a single option. If serialization fails, it records the exception with
     * Firebase Crashlytics and returns null.
     */
    public static String serializeOption(OptionMessage optionMessage) {
        String result = null;
        try {
            result = optionToJson(optionMessage).toString();
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * Returns a JSON array with one entry per top-level option, in message order. On JSONException
     * it only prints the stack trace, not reporting to Crashlytics as serializeOption does, and
     * returns null, so callers must handle null.
     */
    public static String serializeOptionsFromConfigMessage(ConfigMessage configMessage) {
        String result = null;
        try {
            JSONArray mainMenu = new JSONArray();
            for (OptionMessage optionMessage : configMessage.getOptions()) {
                mainMenu.put(optionToJson(optionMessage));
            }
            result = mainMenu.toString();
        } catch(JSONException e){
            e.printStackTrace();
        }
        return result;
    }

}
