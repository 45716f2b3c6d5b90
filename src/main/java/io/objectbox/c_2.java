package io.objectbox;

import io.objectbox.model.EntityFlags;

/**
 * Stands for {@link ModelBuilder.EntityBuilder} under its minified name: x = id, y =
 * lastPropertyId, w = the no-argument-constructor flag, z = property(type, name), u = entityDone.
 */
public class c_2 {
    private final ModelBuilder.EntityBuilder entityBuilder;

    c_2(ModelBuilder.EntityBuilder entityBuilder) {
        this.entityBuilder = entityBuilder;
    }

    public void x(int id, long uid) {
        entityBuilder.id(id, uid);
    }

    public void y(int id, long uid) {
        entityBuilder.lastPropertyId(id, uid);
    }

    public void w() {
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
    }

    public e_2 z(int type, String name) {
        return new e_2(entityBuilder.property(name, type));
    }

    public void relation(String name, int relationId, long relationUid, int targetEntityId, long targetEntityUid) {
        entityBuilder.relation(name, relationId, relationUid, targetEntityId, targetEntityUid);
    }

    public void u() {
        entityBuilder.entityDone();
    }
}
