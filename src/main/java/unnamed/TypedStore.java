/*
 * Keeps named values of four JSON-friendly kinds (strings, numbers, booleans and dates) in
 * separate concurrent maps. Every typed put first calls removeAny, so a name normally sits in only
 * one map, and a later put of another kind replaces it. The generic get and put route by the
 * value's kind. toJson walks all the maps through visitAll to build a JSONObject.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 存储的是可以直接映射为JSON的类型
 */

public class TypedStore extends JsonPropertyHelper {
    // 值容器
    private ConcurrentHashMap<String, String> strings = new ConcurrentHashMap<>();
    /**
     * Each map holds one kind; ConcurrentHashMap rejects null keys and values, and the empty-name
     * and null checks in the puts keep those out.
     */
    private ConcurrentHashMap<String, Number> numbers = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Boolean> booleans = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Date> dates = new ConcurrentHashMap<>();

    /**
     * 通用存取接口
     */
    public Object get(String name) {
        // Maps are checked in the order strings, numbers, booleans, dates; a name found in none
        // gives null.
        Map<String, ? extends Object> store;
        if (strings.containsKey(name)) {
            store = strings;
        } else if (numbers.containsKey(name)) {
            store = numbers;
        } else if (booleans.containsKey(name)) {
            store = booleans;
        } else if (dates.containsKey(name)) {
            store = dates;
        } else {
            return null;
        }
        return store.get(name);
    }

    public void put(String name, Object val) {
        // Null or empty names are ignored.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // A null value deletes the name from every map.
        if (val == null) {
            removeString(name);
            removeBoolean(name);
            removeNumber(name);
            removeDate(name);
            return;
        }

        // Values of any other class are dropped without error, and the name's old value is kept.
        if (val instanceof String) {
            putString(name, (String) val);
        } else if (val instanceof Number) {
            putNumber(name, (Number) val);
        } else if (val instanceof Boolean) {
            putBoolean(name, (Boolean) val);
        } else if (val instanceof Date) {
            putDate(name, (Date) val);
        }
    }

    /**
     * Checks strings, booleans, numbers, then dates, and returns the value removed from the first
     * map that had the name; returns null if none did.
     */
    public Object removeAny(String name) {
        Object val;
        val = removeString(name);
        if (val != null) {
            return val;
        }

        val = removeBoolean(name);
        if (val != null) {
            return val;
        }

        val = removeNumber(name);
        if (val != null) {
            return val;
        }

        val = removeDate(name);
        if (val != null) {
            return val;
        }

        return null;
    }

    /**
     * string 存取接口
     */
    public TypedStore putString(String name, String val) {
        // Clearing first lets a name change kind: putNumber("a", 1) after putString("a", "x")
        // leaves only the number. A null val therefore just removes the name.
        removeAny(name);
        if (!TextUtils.isEmpty(name) && val != null) {
            strings.put(name, val);
        }
        return this;
    }

    public boolean hasString(String name) {
        return strings.containsKey(name);
    }

    public String getString(String name) {
        return strings.get(name);
    }

    public String removeString(String name) {
        // Checks for an empty name and an absent key before removing.
        if (!TextUtils.isEmpty(name) && strings.containsKey(name)) {
            return strings.remove(name);
        }
        return null;
    }


    /**
     * num存取接口
     */
    public TypedStore putNumber(String name, Number val) {
        removeAny(name);
        if (!TextUtils.isEmpty(name) && val != null) {
            numbers.put(name, val);
        }
        return this;
    }

    public boolean hasNumber(String name) {
        return numbers.containsKey(name);
    }

    public Number getNumber(String name) {
        return numbers.get(name);
    }

    public Number removeNumber(String name) {
        if (!TextUtils.isEmpty(name) && numbers.containsKey(name)) {
            return numbers.remove(name);
        }
        return null;
    }

    public int getInt(String name, int defaultVal) {
        Number num = getNumber(name);
        // Only an Integer passes: a stored Long 5L or Double 5.0 returns defaultVal.
        if (num == null || !(num instanceof Integer)) {
            return defaultVal;
        }
        return num.intValue();
    }

    /**
     * boolean 存取接口
     */
    public TypedStore putBoolean(String name, Boolean val) {
        removeAny(name);
        if (!TextUtils.isEmpty(name) && val != null) {
            booleans.put(name, val);
        }
        return this;
    }

    public boolean hasBoolean(String name) {
        return booleans.containsKey(name);
    }

    public Boolean getBoolean(String name) {
        return booleans.get(name);
    }

    public Boolean removeBoolean(String name) {
        if (!TextUtils.isEmpty(name) && booleans.containsKey(name)) {
            return booleans.remove(name);
        }
        return null;
    }

    /**
     * Date 存取接口
     */
    public TypedStore putDate(String name, Date val) {
        removeAny(name);
        if (!TextUtils.isEmpty(name) && val != null) {
            dates.put(name, val);
        }
        return this;
    }

    public boolean hasDate(String name) {
        return dates.containsKey(name);
    }

    public Date getDate(String name) {
        return dates.get(name);
    }

    public Date removeDate(String name) {
        if (!TextUtils.isEmpty(name) && dates.containsKey(name)) {
            return dates.remove(name);
        }
        return null;
    }

    public JSONObject toJson() {
        final JSONObject json = new JSONObject();
        // Values are written through the inherited three-argument put helpers, which decide the
        // JSON form of each kind.
        visitAll(new ValueVisitor() {
            @Override
            public void visitString(String name, String val) {
                // The null check covers a name removed between the keySet walk and the get in
                // visitAll.
                if (val != null) {
                    putString(json, name, val);
                }
            }

            @Override
            public void visitNumber(String name, Number val) {
                if (val != null) {
                    putNumber(json, name, val);
                }
            }

            @Override
            public void visitBoolean(String name, Boolean val) {
                if (val != null) {
                    putBoolean(json, name, val);
                }
            }


            @Override
            public void visitDate(String name, Date val) {
                if (val != null) {
                    TypedStore.this.putDate(json, name, val);
                }
            }
        });
        return json;
    }

    /**
     * 遍历
     */
    public void visitAll(ValueVisitor visitor) {
        // A null visitor does nothing.
        if (visitor == null) {
            return;
        }
        // Kinds are visited in the order strings, booleans, numbers, dates; order within a map
        // follows ConcurrentHashMap iteration and is not fixed.
        for (String name : strings.keySet()) {
            visitor.visitString(name, strings.get(name));
        }
        for (String name : booleans.keySet()) {
            visitor.visitBoolean(name, booleans.get(name));
        }
        for (String name : numbers.keySet()) {
            visitor.visitNumber(name, numbers.get(name));
        }
        for (String name : dates.keySet()) {
            visitor.visitDate(name, dates.get(name));
        }
    }

    /**
     * 此interface适用于存储值的遍历，可以在visitXXX方法中执行相应的逻辑, 例如生成JSON等
     */
    public interface ValueVisitor {
        void visitString(String name, String val);

        void visitNumber(String name, Number val);

        void visitBoolean(String name, Boolean val);

        void visitDate(String name, Date val);
    }
}
