/* Part of the ObjectBox stand-in (see StandInStore): puts, reads and removes of one box. */
package standin.objectbox;

import io.objectbox.Box;
import io.objectbox.EntityInfo;
import io.objectbox.query.QueryBuilder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

/**
 * Keeps each entity class's objects as copies in an in-memory map of the shared StandInStore,
 * keyed by id, rather than in a native database; put gives an id-0 object the store's next id, and
 * each read returns a fresh copy.
 */
@Implements(value = Box.class, isInAndroidSdk = false)
public class ShadowBox<T> {
    @RealObject private Box<T> box;

    private StandInStore store() {
        return ShadowBoxStore.of(box.getStore());
    }

    private TreeMap<Long, Object> rows() {
        return store().rows(box.getEntityClass());
    }

    @Implementation
    protected long put(T entity) {
        EntityInfo<T> info = ShadowBoxStore.info(box.getStore(), box.getEntityClass());
        long id = info.getIdGetter().getId(entity);
        StandInStore store = store();
        synchronized (store) {
            if (id == 0) {
                id = store.nextId(box.getEntityClass());
                try {
                    StandInStore.field(entity.getClass(), info.getIdProperty().name).set(entity, id);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            rows().put(id, StandInStore.copy(entity));
        }
        return id;
    }

    @Implementation
    protected void put(Collection<T> entities) {
        for (T entity : entities) put(entity);
    }

    @Implementation
    @SafeVarargs
    protected final void put(T... entities) {
        for (T entity : entities) put(entity);
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected T get(long id) {
        StandInStore store = store();
        synchronized (store) {
            Object row = rows().get(id);
            return row == null ? null : (T) StandInStore.copy(row);
        }
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected List<T> getAll() {
        StandInStore store = store();
        synchronized (store) {
            List<T> all = new ArrayList<>();
            for (Object row : rows().values()) all.add((T) StandInStore.copy(row));
            return all;
        }
    }

    @Implementation
    protected long count() {
        StandInStore store = store();
        synchronized (store) {
            return rows().size();
        }
    }

    @Implementation
    protected boolean isEmpty() {
        return count() == 0;
    }

    @Implementation
    protected boolean contains(long id) {
        StandInStore store = store();
        synchronized (store) {
            return rows().containsKey(id);
        }
    }

    @Implementation
    protected boolean remove(long id) {
        StandInStore store = store();
        synchronized (store) {
            return rows().remove(id) != null;
        }
    }

    @Implementation
    protected void remove(long... ids) {
        for (long id : ids) remove(id);
    }

    @Implementation
    protected void removeByIds(Collection<Long> ids) {
        for (long id : ids) remove(id);
    }

    @Implementation
    protected boolean remove(T entity) {
        return remove(box.getId(entity));
    }

    @Implementation
    @SafeVarargs
    protected final void remove(T... entities) {
        for (T entity : entities) remove(entity);
    }

    @Implementation
    protected void remove(Collection<T> entities) {
        for (T entity : entities) remove(entity);
    }

    @Implementation
    protected void removeAll() {
        StandInStore store = store();
        synchronized (store) {
            rows().clear();
        }
    }

    @Implementation
    protected QueryBuilder<T> query() {
        return new QueryBuilder<>(box, 0L, box.getEntityClass().getSimpleName());
    }
}
