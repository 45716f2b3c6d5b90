package bg;

import io.objectbox.internal.IdGetter;

/**
 * Stands for {@link IdGetter} under its minified name; getId is answered by a.
 */
@SuppressWarnings("rawtypes")
public interface d_2 extends IdGetter {
    long a(Object entity);

    @Override
    default long getId(Object entity) {
        return a(entity);
    }
}
