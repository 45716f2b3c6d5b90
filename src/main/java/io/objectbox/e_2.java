package io.objectbox;

/**
 * Stands for {@link ModelBuilder.PropertyBuilder} under its minified name: v = id, u = flags.
 */
public class e_2 {
    private final ModelBuilder.PropertyBuilder propertyBuilder;

    e_2(ModelBuilder.PropertyBuilder propertyBuilder) {
        this.propertyBuilder = propertyBuilder;
    }

    public void v(int id, long uid) {
        propertyBuilder.id(id, uid);
    }

    public void u(int flags) {
        propertyBuilder.flags(flags);
    }
}
