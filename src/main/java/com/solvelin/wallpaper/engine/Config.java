/*
 * Settings tree built by reflection. getFields collects every non-static, non-transient instance
 * field of the concrete class and its superclasses into a name-sorted map, and same-named fields
 * from different levels share one FieldInfo. initialize(key) gives each field a key of the form
 * prefix_name and copies the most derived value into shadowed superclass fields. It then loads
 * fields marked UserConfigurable from params.sharedPreferences when a value is stored, and
 * recurses into child Config objects, arrays and lists with an _index suffix. The runForEach
 * methods walk the same tree, and destroy tears it down and leaves params null.
 */
package com.solvelin.wallpaper.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solvelin.appsupport.helper.AH;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class Config<CC extends Params> {

    /**
     * As a non-static, non-transient instance field, this is itself collected by getFields, like
     * the other non-transient fields declared here.
     */
    public boolean VISIBLE = true;
    protected boolean initialised = false;

    /**
     * Prefix for this config's keys. An empty prefix means the fields use their bare names, as
     * built in getFieldSettingKey.
     */
    protected String settingKey;
    /**
     * Transient, so getFields leaves it out of the field map.
     */
    protected transient Paint paint = new Paint();

    public @Nullable CC params; // null after destroy()

    /**
     * Filled lazily by getFields. The get and getIfExists methods read the map directly, so
     * getFields, or a method that calls it, must have run first.
     */
    protected TreeMap<String, FieldInfo> fieldInfos; // do not init by default

    public Config(@NonNull CC params) {
        if (params == null) {
            throw new Error("Invalid params=" + params);
        }
        this.params = params;
    }

    public static class FieldInfo {

        public String name;
        public boolean isUserConfigurable;

        /**
         * Holds one entry per class level that declares this name, most derived class first,
         * because getFields walks from getClass() up the superclass chain.
         */
        ArrayList<FieldInstance> fieldInstances = new ArrayList<>();

        /**
         * Reads the most derived level, which initialize keeps equal to the others.
         */
        public Object get() {
            return fieldInstances.get(0).get();
        }

        /**
         * Writes every level, so shadowed superclass copies never drift from the subclass value.
         */
        public void set(@Nullable Object value) {
            for (FieldInstance fieldInstance : fieldInstances) {
                fieldInstance.set(value);
            }
        }

        public Field getField() {
            return fieldInstances.get(0).field;
        }

        @Override
        public String toString() {
            return "{FieldInfo name=" + name + "}";
        }
    }

    public static class FieldInstance {
        public Object parentInstance;
        public Field field;

        public FieldInstance(@NonNull Object parentInstance, @NonNull Field field) {
            this.parentInstance = parentInstance;
            this.field = field;
        }

        public Object get() {
            try {
                return field.get(parentInstance);
            } catch (Exception e) {
                throw new RuntimeException(e); // should not have failed
            }
        }

        public void set(@Nullable Object value) {
            try {
                field.set(parentInstance, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e); // should not have failed
            }
        }
    }

    public static boolean isSubclassOf(Class<?> subClass, Class<?> superClass) {
        return superClass.isAssignableFrom(subClass);
    }

    /**
     * Picks the SharedPreferences getter that matches the field type. Booleans default to false
     * and numbers to 0, but a missing String or Set, or an unsupported type, yields null and
     * raises an Error. initializeField calls this only after checking that the key exists.
     */
    public static Object getSetting(SharedPreferences sharedPreferences, String key, Class<?> cls) {
        Object ret = null;
        if (Boolean.class.isAssignableFrom(cls) || boolean.class.isAssignableFrom(cls)) {
            ret = sharedPreferences.getBoolean(key, false);
        } else if (String.class.isAssignableFrom(cls)) {
            ret = sharedPreferences.getString(key, null);
        } else if (Float.class.isAssignableFrom(cls) || float.class.isAssignableFrom(cls)) {
            ret = sharedPreferences.getFloat(key, 0);
        } else if (Integer.class.isAssignableFrom(cls) || int.class.isAssignableFrom(cls)) {
            ret = sharedPreferences.getInt(key, 0);
        } else if (Long.class.isAssignableFrom(cls) || long.class.isAssignableFrom(cls)) {
            ret = sharedPreferences.getLong(key, 0);
        } else if (Set.class.isAssignableFrom(cls)) {
            ret = sharedPreferences.getStringSet(key, null);
        }
        if (ret == null) {
            throw new Error("Invalid configurable class: " + cls);
        }
        return ret;
    }

    /**
     * Sorts the fields by each one's companion <name>_ORDER value, which counts as 0 when absent.
     * Collections.sort is stable, so fields with equal orders keep the map's alphabetical order.
     * For example, fields a and b with b_ORDER = -1 sort as b, a.
     */
    public ArrayList<FieldInfo> getOrderedFields() {
        fieldInfos = getFields();
        ArrayList<FieldInfo> orderedFieldInfos = new ArrayList<>();
        for (String fieldName : fieldInfos.keySet()) {
            orderedFieldInfos.add(fieldInfos.get(fieldName));
        }
        Collections.sort(orderedFieldInfos, new Comparator<FieldInfo>() {
            @Override
            public int compare(FieldInfo o1, FieldInfo o2) {
                return getFieldOrder(o1) - getFieldOrder(o2);
            }
        });
        return orderedFieldInfos;
    }

    int getFieldOrder(FieldInfo fieldInfo) {
        // The cast unboxes the value, so a _ORDER field must hold an int.
        return (int) get(fieldInfo.name + "_ORDER", 0);
    }

    public int getFieldIcon(FieldInfo fieldInfo, int defaultIcon) {
        String iconFieldName = fieldInfo.name + "_ICON";

        // A companion <name>_ICON field takes priority over the child config's own ICON field.
        if (fieldInfos.containsKey(iconFieldName)) { // field icon
            return (int) get(iconFieldName);
        }

        if (fieldInfo.get() instanceof Config) { // sub config icon
            Config config = (Config) fieldInfo.get();
            return config.getIcon(defaultIcon);
        }

        return defaultIcon;
    }

    /**
     * Uses an ICON field declared on this config, or the caller's default when there is none.
     */
    public int getIcon(int defaultIcon) {
        return (int) get("ICON", defaultIcon);
    }

    public TreeMap<String, FieldInfo> getFields() {
        if (fieldInfos == null) {
            fieldInfos = new TreeMap<>();
            try {
                // Walks from the runtime class up to, but not including, Object, so each subclass
                // level is recorded before its superclasses.
                for (Class<?> levelCls = getClass(); levelCls != null && levelCls != Object.class; levelCls = levelCls.getSuperclass()) {
                    for (Field levelField : levelCls.getDeclaredFields()) {
                        // The this$ fields hold an inner class instance's enclosing object and are
                        // not settings.
                        if (!Modifier.isStatic(levelField.getModifiers()) && !Modifier.isTransient(levelField.getModifiers()) && !levelField.getName().startsWith("this$")) {
                            levelField.setAccessible(true);
                            String fieldName = levelField.getName();
                            FieldInfo fi = fieldInfos.get(fieldName);
                            if (fi == null) {
                                fi = new FieldInfo();
                                fi.name = fieldName;
                                // The annotation is read only from the first, most derived, level
                                // that declares the name.
                                fi.isUserConfigurable = levelField.isAnnotationPresent(UserConfigurable.class);
                                fieldInfos.put(fieldName, fi);
                            }
                            fi.fieldInstances.add(new FieldInstance(this, levelField));
                        }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return fieldInfos;
    }

    public boolean isInitialised() {
        return initialised;
    }

    public String initializeField(@NonNull FieldInfo fieldInfo) {
        String fieldSettKey = getFieldSettingKey(fieldInfo);

        if (fieldInfo.fieldInstances.size() > 1) {
            // copy the most derived field's value to the same-named fields of the superclasses
            fieldInfo.set(fieldInfo.get());
        }

        // Only annotated fields with a stored key are overwritten; all others keep the values set
        // in code. This reads params, so it must not run after destroy.
        if (fieldInfo.isUserConfigurable && params.sharedPreferences.contains(fieldSettKey)) {
            Class<?> cls = fieldInfo.getField().getType();
            Object savedSetting = getSetting(params.sharedPreferences, fieldSettKey, cls);
            fieldInfo.set(savedSetting);
        }
        return fieldSettKey;
    }

    public void initialize(@NonNull String settingKey) {
        // Runs once. Later calls are ignored until destroy clears the flag.
        if (!initialised) {
            initialised = true;
            this.settingKey = settingKey;

            fieldInfos = getFields();
            for (String key : fieldInfos.keySet()) {
                FieldInfo fieldInfo = fieldInfos.get(key);
                // For example, with settingKey "layer" a field "color" gets the key "layer_color".
                // A Config held in that field is then initialised with "layer_color" as its own
                // prefix.
                String settKey = initializeField(fieldInfo);

                Object instance = fieldInfo.get();
                if (instance == null) {
                    continue;
                }
                if (isSubclassOf(instance.getClass(), Config.class)) {
                    Config config = (Config) instance;
                    config.initialize(settKey);
                } else if (isSubclassOf(instance.getClass(), Config[].class)) {
                    Config[] configsArray = (Config[]) instance;
                    // Array items get the field key plus their index, such as layer_items_0 and
                    // layer_items_1. Null slots are skipped but keep their index.
                    for (int i = 0; i < configsArray.length; i++) {
                        Config config = configsArray[i];
                        if (config != null)
                            config.initialize(settKey + "_" + i);
                    }
                } else if (isSubclassOf(instance.getClass(), List.class)) {
                    List l = (List) instance;
                    for (int i = 0; i < l.size(); i++) {
                        Object listItem = l.get(i);
                        // Stops at the first item that is not a Config, so lists of other types
                        // are left untouched.
                        if (!(listItem instanceof Config)) {
                            break;
                        }
                        Config config = (Config) listItem;
                        config.initialize(settKey + "_" + i);
                    }
                }
            }
            paint.setColor(Color.GREEN);
        }
    }

    public interface FieldInstanceRunnable<CLS> {
        void run(CLS instance);
    }

    public <CLS> void runForEachField(Class<CLS> cls, final FieldInstanceRunnable<CLS> action) {
        runForEachField(cls, true, null, action);
    }

    /**
     * Visits each non-null field value, and each Config array or list item, whose runtime class is
     * cls or a subtype. A null cls raises an Error.
     */
    public <CLS> void runForEachField(final Class<CLS> cls, boolean recursive, final Object instanceToIgnore, final FieldInstanceRunnable<CLS> action) {
        if (cls == null) {
            throw new Error("Use Object.class instead of null");
        }
        runForEachFieldInfo(recursive, instanceToIgnore, new ConfigFieldInfoRunnable() {
            @Override
            public void run(Config parentConfig, FieldInfo fieldInfo, Object instance) {
                if (instance != null && cls.isAssignableFrom(instance.getClass())) {
                    action.run((CLS) instance);
                }
            }
        });
    }

    public interface ConfigFieldInfoRunnable {
        void run(@NonNull Config parentConfig, @Nullable FieldInfo fieldInfo, @Nullable Object instance);
    }

    public void runForEachFieldInfoRecursive(ConfigFieldInfoRunnable action) {
        runForEachFieldInfo(true, null, action);
    }

    /**
     * Calls action for this level's entries. When recursive is set, it also descends into every
     * Config visited, passing the same instanceToIgnore down.
     */
    public void runForEachFieldInfo(final boolean recursive, final Object instanceToIgnore, final ConfigFieldInfoRunnable action) {
        runForEachFieldOrArrayItemNonrecursive(instanceToIgnore, new ConfigFieldInfoRunnable() {
            @Override
            public void run(Config parentConfig, FieldInfo fieldInfo, Object instance) {
                action.run(parentConfig, fieldInfo, instance);
                if (recursive && instance instanceof Config) {
                    Config config = (Config) instance;
                    config.runForEachFieldInfo(recursive, instanceToIgnore, action);
                }
            }
        });
    }

    public void runForEachFieldOrArrayItemNonrecursive(Object instanceToIgnore, ConfigFieldInfoRunnable action) {
        fieldInfos = getFields();
        for (String key : fieldInfos.keySet()) {
            FieldInfo fieldInfo = fieldInfos.get(key);
            Object instance = fieldInfo.get();
            // instanceToIgnore is compared by identity and skips only a whole field value, never a
            // single array or list item.
            if (instance == null || instance == instanceToIgnore) {
                continue;
            }
            // The field value itself is reported with its FieldInfo. Its array or list items
            // follow with a null FieldInfo.
            action.run(this, fieldInfo, instance);
            // now if instance is Config[] or List handle their items:
            if (instance instanceof Config[]) {
                Config[] configsArray = (Config[]) instance;
                for (int i = 0; i < configsArray.length; i++) {
                    if (configsArray[i] == null) {
                        continue;
                    }
                    action.run(this, null, configsArray[i]);
                }
            } else if (instance instanceof List) {
                List l = (List) instance;
                int size = l.size();
                for (int i = 0; i < size; i++) {
                    Object listItem = l.get(i);
                    if (listItem == null) {
                        continue;
                    }
                    if (!(listItem instanceof Config)) {
                        break;
                    }
                    action.run(this, null, listItem);
                }
            }
        }
    }

    public String getFieldSettingKey(@NonNull FieldInfo fieldInfo) {
        if (fieldInfo == null) {
            throw new Error("Invalid fieldInfo=" + fieldInfo);
        }
        if (settingKey == null) {
            throw new Error("Invalid settingKey=" + settingKey);
        }
        // For example, an empty prefix with the field "speed" gives "speed", and the prefix
        // "layer" gives "layer_speed".
        return (settingKey.length() > 0 ? settingKey + "_" : "") + fieldInfo.name;
    }

    public void setSetting(Context context, String fieldName, Object newValue) {
        setSetting(context, getFields().get(fieldName), newValue);
    }

    public void setSetting(Context context, FieldInfo fieldInfo, Object newValue) {
        // Uses the same key that initializeField reads, so initialize must have set settingKey
        // first. The live field on every level is then updated.
        AH.setSetting(context, getFieldSettingKey(fieldInfo), newValue);
        set(fieldInfo, newValue);
    }

    public void set(String fieldName, Object value) {
        set(getFields().get(fieldName), value);
    }

    public void set(FieldInfo fieldInfo, Object value) {
        fieldInfo.set(value);
    }

    /**
     * Throws an Error for an unknown name, while getIfExists returns null instead.
     */
    public Object get(String fieldName) {
        FieldInfo fi = fieldInfos.get(fieldName);
        if (fi == null) {
            throw new Error("Requested field does not exist: " + fieldName);
        }
        return fi.get();
    }

    public Object getIfExists(String fieldName) {
        FieldInfo fi = fieldInfos.get(fieldName);
        return fi == null ? null : fi.get();
    }

    public Object getIfExists(String fieldName, Object defaultValue) {
        FieldInfo fi = fieldInfos.get(fieldName);
        return fi != null ? fi.get() : defaultValue;
    }

    public Object get(String fieldName, Object defaultValue) {
        FieldInfo fi = fieldInfos.get(fieldName);
        return fi != null ? fi.get() : defaultValue;
    }

    @Override
    public String toString() {
        // "N/I" marks a config that has not been initialised.
        return (initialised ? settingKey : "N/I") + " " + super.toString();
    }

    /**
     * First destroys each Config held directly in a field, array or list. It then resets the
     * state, so initialised is false again and fieldInfos will be rebuilt on next use.
     */
    public void destroy() {
        // Not recursive: each child destroys its own children.
        runForEachField(Config.class, false, null, new FieldInstanceRunnable<Config>() {
            @Override
            public void run(Config instance) {
                instance.destroy();
            }
        });
        initialised = false;
        // Empty rather than null, so getFieldSettingKey does not throw and yields bare field
        // names.
        settingKey = "";
        fieldInfos = null;
        params = null;
    }
}
