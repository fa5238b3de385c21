package com.ixtalix.internet.commontools.utils;

import com.ixtalix.internet.commontools.utils.annotation.JsonKey;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflective JSON to bean mapping over public fields. A field reads the key of its own name, or the
 * one its @JsonKey names. Scalars (String, int, long, double, float, boolean and their boxes) are
 * coerced leniently; a missing key, JSON null or a value that does not fit leaves the default.
 * List and object fields are left for the caller to fill.
 */
public class JSONUtils {

	@SuppressWarnings("unchecked")
	public static <T> T toObject(JSONObject o, Class<T> c) throws Exception {
		T bean = (T) newInstance(c);
		// getFields lists public fields only, inherited ones included.
		for (Field f : c.getFields()) {
			int mod = f.getModifiers();
			// Static and final fields are never written.
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
				continue;
			}
			JsonKey jsonKey = f.getAnnotation(JsonKey.class);
			String key = jsonKey != null ? jsonKey.key() : f.getName();
			// A missing key or JSON null keeps the value the constructor gave the field.
			if (!o.has(key) || o.isNull(key)) {
				continue;
			}
			// convert returns null for List, object and other unlisted types, so those fields keep
			// their default.
			Object value = convert(o.get(key), f.getType());
			if (value != null) {
				f.set(bean, value);
			}
		}
		return bean;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> toJSONArray(JSONArray a, Class<?> c) throws Exception {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < a.length(); i++) {
			Object item = a.opt(i);
			if (item instanceof JSONObject) {
				list.add((T) toObject((JSONObject) item, c));
			} else if (item != null && item != JSONObject.NULL) {
				Object value = convert(item, c);
				if (value != null) {
					list.add((T) value);
				}
			}
		}
		return list;
	}

	/**
	 * Builds through the no-arg constructor; a non-static inner class gets a fresh outer instance.
	 */
	private static Object newInstance(Class<?> c) throws Exception {
		if (c.isMemberClass() && !Modifier.isStatic(c.getModifiers())) {
			Class<?> outer = c.getEnclosingClass();
			// The constructor of a non-static inner class takes the outer instance as its first
			// parameter.
			Constructor<?> ctor = c.getDeclaredConstructor(outer);
			ctor.setAccessible(true);
			// Builds the outer instance the same way, so each enclosing class also needs such a
			// constructor.
			return ctor.newInstance(newInstance(outer));
		}
		Constructor<?> ctor = c.getDeclaredConstructor();
		ctor.setAccessible(true);
		return ctor.newInstance();
	}

	/**
	 * Returns the value as the given type, or null when it cannot be one.
	 */
	private static Object convert(Object v, Class<?> type) {
		if (type == String.class) {
			// Any value becomes text. For example, 12 gives "12" and true gives "true".
			return String.valueOf(v);
		}
		if (type == int.class || type == Integer.class) {
			if (v instanceof Number) {
				// Truncates, so 3.9 gives 3.
				return ((Number) v).intValue();
			}
			// A string is parsed as a double first, so "3.9" gives 3 and "abc" gives null.
			Double d = toDouble(v);
			return d == null ? null : Integer.valueOf(d.intValue());
		}
		if (type == long.class || type == Long.class) {
			if (v instanceof Number) {
				return ((Number) v).longValue();
			}
			Double d = toDouble(v);
			return d == null ? null : Long.valueOf(d.longValue());
		}
		if (type == double.class || type == Double.class) {
			return toDouble(v);
		}
		if (type == float.class || type == Float.class) {
			Double d = toDouble(v);
			return d == null ? null : Float.valueOf(d.floatValue());
		}
		if (type == boolean.class || type == Boolean.class) {
			if (v instanceof Boolean) {
				return v;
			}
			if (v instanceof Number) {
				// Any nonzero number is true. For example, 2 and 0.5 both give true.
				return ((Number) v).doubleValue() != 0;
			}
			String s = String.valueOf(v).trim();
			if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
				return Boolean.TRUE;
			}
			// Blank text counts as false. Any other word returns null, so the field keeps its
			// default.
			if ("false".equalsIgnoreCase(s) || "0".equals(s) || s.length() == 0) {
				return Boolean.FALSE;
			}
			return null;
		}
		return null;
	}

	private static Double toDouble(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		if (v instanceof Boolean) {
			// true counts as 1 and false as 0.
			return ((Boolean) v) ? 1d : 0d;
		}
		if (v instanceof String) {
			try {
				return Double.parseDouble(((String) v).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}
}
