/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: the data of one node of the in-memory
 * FirebaseDatabase, with beans turned into properties and back through their getters and setters.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) {
            // A value that is not a map is only cast, so a stored number is not converted to
            // another numeric type as Firebase would convert it.
            return type.cast(value);
        }
        try {
            T bean = type.newInstance();
            for (Method method : type.getMethods()) {
                String name = property(method, "set");
                if (name != null && method.getParameterTypes().length == 1 && ((Map<?, ?>) value).containsKey(name)) {
                    // Only setters are used here; Firebase also fills public fields.
                    method.invoke(bean, ((Map<?, ?>) value).get(name));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot rebuild " + type.getName(), e);
        }
    }

    static Map<String, Object> properties(Object bean) {
        Map<String, Object> node = new TreeMap<>();
        try {
            for (Method method : bean.getClass().getMethods()) {
                String name = property(method, "get|is");
                if (name != null && method.getParameterTypes().length == 0 && method.getDeclaringClass() != Object.class) {
                    Object value = method.invoke(bean);
                    if (value != null) {
                        node.put(name, value);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + bean.getClass().getName(), e);
        }
        return node;
    }

    // "getUID" and "setUID" both give "uID", "isCertificate" gives "certificate".
    private static String property(Method method, String prefix) {
        Matcher matcher = Pattern.compile("(" + prefix + ")([A-Z].*)").matcher(method.getName());
        // Firebase instead lowercases the whole leading run of capitals, giving "uid" and "url".
        return matcher.matches() ? Character.toLowerCase(matcher.group(2).charAt(0)) + matcher.group(2).substring(1) : null;
    }
}
