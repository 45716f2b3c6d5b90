package io.objectbox;

/**
 * Stands for {@link ModelBuilder} under its minified name: b opens an entity, and the last
 * entity/index/relation id-uid pairs are given as the fields d/e, f/g and h/i. build writes the
 * model bytes through the real builder.
 */
public class g_2 {
    private final ModelBuilder modelBuilder = new ModelBuilder();

    public Integer d;
    public Long e;
    public Integer f;
    public Long g;
    public Integer h;
    public Long i;

    public c_2 b(String name) {
        return new c_2(modelBuilder.entity(name));
    }

    public byte[] build() {
        if (d != null) modelBuilder.lastEntityId(d, e);
        if (f != null) modelBuilder.lastIndexId(f, g);
        if (h != null) modelBuilder.lastRelationId(h, i);
        return modelBuilder.build();
    }
}
