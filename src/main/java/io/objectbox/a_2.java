package io.objectbox;

/**
 * Stands for {@link BoxStoreBuilder} under its minified name; c registers an entity info.
 */
public class a_2 extends BoxStoreBuilder {
    public a_2(byte[] model) {
        super(model);
    }

    public void c(EntityInfo<?> entityInfo) {
        entity(entityInfo);
    }
}
