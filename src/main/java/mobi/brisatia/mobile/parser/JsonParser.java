/*
 * Turns org.json values into model objects by reflection. parse reads a parameterized type as a
 * JSON array and parses each element with the first type argument. A JSONObject requested as a
 * class other than Object goes to parseObject, which builds an instance and copies the annotated
 * fields up the class chain.
 */
package mobi.brisatia.mobile.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills models from JSON by the keys their @Element fields name; a List type reads an array,
 * Object takes the value as it is.
 */
public class JsonParser {

    public static Object parse(Object json, Type type) throws JSONException {
        // JSON null and Java null both map to null, list elements included.
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            Type itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(parse(array.get(i), itemType));
            }
            return list;
        }
        Class<?> cls = (Class<?>) type;
        // Non-object values such as strings, numbers or arrays are returned unchanged, whatever
        // class was requested.
        if (!(json instanceof JSONObject) || cls == Object.class) {
            return json;
        }
        return parseObject((JSONObject) json, cls);
    }

    private static Object parseObject(JSONObject json, Class<?> cls) throws JSONException {
        try {
            // Needs a no-argument constructor; reflection failures are rethrown as JSONException
            // naming the class.
            Object model = cls.getDeclaredConstructor().newInstance();
            for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Element element = field.getAnnotation(Element.class);
                    if (element != null && !json.isNull(element.value())) {
                        field.setAccessible(true);
                        // Every @Element field is set from getString, so the field must be able to
                        // hold a String.
                        field.set(model, json.getString(element.value()));
                    }
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new JSONException(cls.getName() + ": " + e);
        }
    }
}
