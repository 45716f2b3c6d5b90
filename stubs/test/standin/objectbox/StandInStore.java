/*
 * Stand-in for the ObjectBox database core on machines where its native library is not served
 * (objectbox-linux is x86_64 only). Not ObjectBox: the shadows in this folder keep each store's
 * objects in memory, keyed by the store's folder, so a store closed and opened again over the
 * same folder (an app restart in the same test) finds its objects again. testing.AppTestRunner
 * turns it on only where the native library does not load.
 */
package standin.objectbox;

import io.objectbox.exception.DbSchemaException;
import io.objectbox.model.Model;
import io.objectbox.model.ModelEntity;
import io.objectbox.model.ModelProperty;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The objects of one store folder. */
final class StandInStore {
    private static final Map<String, StandInStore> BY_FOLDER = new HashMap<>();

    private byte[] model;
    private final Map<Class<?>, TreeMap<Long, Object>> rows = new HashMap<>();
    private final Map<Class<?>, Long> lastIds = new HashMap<>();

    /** Opens the folder's store; a model that changes a stored property's type is refused. */
    static synchronized StandInStore open(String folder, byte[] model) {
        StandInStore store = BY_FOLDER.computeIfAbsent(folder, key -> new StandInStore());
        if (store.model != null) checkCompatible(store.model, model);
        store.model = model;
        return store;
    }

    static synchronized void delete(String folder) {
        BY_FOLDER.remove(folder);
    }

    synchronized TreeMap<Long, Object> rows(Class<?> entityClass) {
        return rows.computeIfAbsent(entityClass, key -> new TreeMap<>());
    }

    synchronized long nextId(Class<?> entityClass) {
        long last = Math.max(lastIds.getOrDefault(entityClass, 0L),
                rows(entityClass).isEmpty() ? 0L : rows(entityClass).lastKey());
        lastIds.put(entityClass, last + 1);
        return last + 1;
    }

    synchronized void clear() {
        rows.clear();
    }

    private static void checkCompatible(byte[] stored, byte[] opened) {
        Map<Long, Integer> typeByUid = new HashMap<>();
        Model old = Model.getRootAsModel(ByteBuffer.wrap(stored));
        for (int e = 0; e < old.entitiesLength(); e++) {
            ModelEntity entity = old.entities(e);
            for (int p = 0; p < entity.propertiesLength(); p++) {
                ModelProperty property = entity.properties(p);
                typeByUid.put(property.id().uid(), property.type());
            }
        }
        Model now = Model.getRootAsModel(ByteBuffer.wrap(opened));
        for (int e = 0; e < now.entitiesLength(); e++) {
            ModelEntity entity = now.entities(e);
            for (int p = 0; p < entity.propertiesLength(); p++) {
                ModelProperty property = entity.properties(p);
                Integer type = typeByUid.get(property.id().uid());
                if (type != null && type != property.type()) {
                    throw new DbSchemaException("Property " + entity.name() + "." + property.name()
                            + " is not compatible with its stored type");
                }
            }
        }
    }

    /** A new object of the same class with the same field values, as a database read gives. */
    static Object copy(Object entity) {
        try {
            Constructor<?> constructor = entity.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            for (Class<?> c = entity.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    field.setAccessible(true);
                    field.set(copy, field.get(entity));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no field " + name);
    }

    static Object read(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
