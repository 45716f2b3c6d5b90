/* Part of the ObjectBox stand-in (see StandInStore): a query's results. */
package standin.objectbox;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryFilter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Answers a query by testing each stored row against the builder's conditions and reading the
 * matches through the box.
 */
@Implements(value = Query.class, isInAndroidSdk = false)
public class ShadowQuery<T> {
    private Box<T> box;
    final List<Predicate<Object>> conditions = new ArrayList<>();

    /**
     * ObjectBox applies a query's filter and comparator to its results; this stub ignores both,
     * along with the eager relations, so results come in id order.
     */
    @Implementation
    protected void __constructor__(Box<T> box, long handle, List<?> eagerRelations, QueryFilter<T> filter,
                                   Comparator<T> comparator) {
        this.box = box;
    }

    /** The ids of the matching objects, in id order. */
    private List<Long> matches() {
        StandInStore store = ShadowBoxStore.of(box.getStore());
        synchronized (store) {
            List<Long> ids = new ArrayList<>();
            for (Map.Entry<Long, Object> row : store.rows(box.getEntityClass()).entrySet()) {
                if (conditions.stream().allMatch(c -> c.test(row.getValue()))) ids.add(row.getKey());
            }
            return ids;
        }
    }

    @Implementation
    protected List<T> find() {
        List<T> found = new ArrayList<>();
        for (long id : matches()) found.add(box.get(id));
        return found;
    }

    @Implementation
    protected T findFirst() {
        List<Long> ids = matches();
        return ids.isEmpty() ? null : box.get(ids.get(0));
    }

    @Implementation
    protected long[] findIds() {
        return matches().stream().mapToLong(Long::longValue).toArray();
    }

    @Implementation
    protected long count() {
        return matches().size();
    }

    @Implementation
    protected long remove() {
        long[] ids = findIds();
        box.remove(ids);
        return ids.length;
    }

    @Implementation
    protected void close() {
    }
}
