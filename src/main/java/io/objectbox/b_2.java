package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Stands for {@link EntityInfo} under its minified name, with the minified member names the
 * entity infos implement. The real members are answered from them; the db name is the entity
 * name and the id property is the one flagged as id (else the first).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public interface b_2 extends EntityInfo {
    Class A();

    CursorFactory E();

    int F();

    IdGetter N();

    String Z();

    Property[] o();

    @Override
    default String getEntityName() {
        return Z();
    }

    @Override
    default String getDbName() {
        return Z();
    }

    @Override
    default Class getEntityClass() {
        return A();
    }

    @Override
    default int getEntityId() {
        return F();
    }

    @Override
    default Property[] getAllProperties() {
        return o();
    }

    @Override
    default Property getIdProperty() {
        Property[] properties = o();
        for (Property property : properties) {
            if (property.isId) return property;
        }
        return properties[0];
    }

    @Override
    default IdGetter getIdGetter() {
        return N();
    }

    @Override
    default CursorFactory getCursorFactory() {
        return E();
    }
}
