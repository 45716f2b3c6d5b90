/* Part of the ObjectBox stand-in (see StandInStore): the conditions that the app's queries use. */
package standin.objectbox;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Records each equal condition as a test on the entity's field, read by name. build() hands these
 * tests to the new Query's ShadowQuery, which checks them against stored copies instead of a
 * native query.
 */
@Implements(value = QueryBuilder.class, isInAndroidSdk = false)
public class ShadowQueryBuilder<T> {
    @RealObject private QueryBuilder<T> builder;
    private Box<T> box;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    @Implementation
    protected void __constructor__(Box<T> box, long storeHandle, String entityName) {
        this.box = box;
    }

    private QueryBuilder<T> where(Property<T> property, Predicate<Object> test) {
        conditions.add(entity -> test.test(StandInStore.read(entity, property.name)));
        return builder;
    }

    @Implementation
    protected QueryBuilder<T> equal(Property<T> property, long value) {
        return where(property, v -> v instanceof Number && ((Number) v).longValue() == value
                || v instanceof Boolean && ((Boolean) v ? 1 : 0) == value);
    }

    @Implementation
    protected QueryBuilder<T> equal(Property<T> property, boolean value) {
        return where(property, v -> Objects.equals(v, value));
    }

    @Implementation
    protected QueryBuilder<T> equal(Property<T> property, String value, QueryBuilder.StringOrder order) {
        return where(property, v -> v != null && (order == QueryBuilder.StringOrder.CASE_SENSITIVE
                ? v.equals(value) : v.toString().equalsIgnoreCase(value)));
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected Query<T> build() {
        try {
            Constructor<Query> constructor = Query.class.getDeclaredConstructor(
                    Box.class, long.class, List.class, io.objectbox.query.QueryFilter.class, Comparator.class);
            constructor.setAccessible(true);
            Query<T> query = constructor.newInstance(box, 0L, null, null, null);
            ShadowQuery<T> shadow = Shadow.extract(query);
            shadow.conditions.addAll(conditions);
            return query;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
