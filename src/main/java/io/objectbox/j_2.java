package io.objectbox;

import io.objectbox.converter.PropertyConverter;

/**
 * Stands for {@link Property} under its minified name, with the short constructors the entity
 * infos use: the entity, ordinal and Java type are not carried (the store matches properties by
 * id and db name, which are). The no-argument form is the id property (id 1, "id").
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class j_2 extends Property {
    public j_2() {
        super(null, 0, 1, long.class, "id", true, "id");
    }

    public j_2(int id, String name) {
        super(null, id - 1, id, null, name);
    }

    public j_2(int id, String name, String dbName, Class<? extends PropertyConverter> converterClass, Class<?> customType) {
        super(null, id - 1, id, null, name, false, dbName, converterClass, customType);
    }
}
