/*
 * Gson adapter that reads and writes MapDefinition by its concrete subclass. deserialize checks
 * that the JSON is an object whose "thisClass" field names a class assignable to MapDefinition,
 * then hands the whole object back to Gson to build that class. Each rejected input returns an
 * InvalidMapDefinition carrying a message instead of throwing. serialize uses the runtime class,
 * so subclass fields are written too.
 */
package com.ralberix.android.model.gsonadapters;

import com.ralberix.android.model.InvalidMapDefinition;
import com.ralberix.android.model.MapDefinition;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MapDefinitionAdapter implements JsonDeserializer<MapDefinition>, JsonSerializer<MapDefinition> {
	/**
	 * Turns an error text into a returnable value, so each failure path below ends in a result
	 * rather than an exception.
	 */
	private InvalidMapDefinition createInvalidDef(String message) {
		InvalidMapDefinition result = new InvalidMapDefinition();
		result.setMessage(message);
		return result;
	}

    @Override
    public MapDefinition deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {

		JsonObject obj = element.isJsonObject() ? element.getAsJsonObject() : null;
		if(obj == null) {
			return createInvalidDef("MapDefinition must be a JSON-object.");
		}

		JsonElement thisClassElement = obj.get("thisClass");
		if(thisClassElement == null) {
			return createInvalidDef("MapDefinition must contain the field 'thisClass'.");
		}
		// Only null and object values are turned away here; other kinds of value go on to
		// getAsString.
		if(thisClassElement.isJsonNull() || thisClassElement.isJsonObject()) {
			return createInvalidDef("The field 'thisClass' must be a string.");
		}
		String thisClass = thisClassElement.getAsString();

		Class<?> definitionClass;
		try {
			// Passing false loads the class without running its static initializers, which matters
			// because the type check comes only afterwards.
			definitionClass = Class.forName(thisClass, false, MapDefinitionAdapter.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			return createInvalidDef(e.getMessage());
		}
		if(!MapDefinition.class.isAssignableFrom(definitionClass)) {
			return createInvalidDef("The field 'thisClass' must name a MapDefinition type.");
		}

		// Deserializing against the concrete class lets Gson fill that subclass's own fields.
		return context.deserialize(obj, definitionClass);
    }

	@Override
	public JsonElement serialize(MapDefinition src, Type typeOfSrc, JsonSerializationContext context) {
		return context.serialize(src, src.getClass());
	}
}
