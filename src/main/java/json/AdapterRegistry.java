package json;

import com.dslplatform.json.DslJson;
import com.dslplatform.json.JsonReader;
import com.dslplatform.json.JsonWriter;

/**
 * The DslJson instance a generated converter registers itself with, as the converters see it:
 * the reader, writer and binder registrations (also under their minified names t, v and q: a
 * converter of an immutable class registers a reader and a writer only, through t and v) and the
 * omit-defaults flag as a.
 */
public class AdapterRegistry {
    public final DslJson<Object> json;
    /** True when default values are left out of the written JSON. */
    public final boolean a;

    @SuppressWarnings("unchecked")
    public AdapterRegistry(DslJson<?> json) {
        this.json = (DslJson<Object>) json;
        this.a = json.omitDefaults;
    }

    public <T> void registerReader(Class<T> type, JsonReader.ReadObject<? extends T> reader) {
        json.registerReader(type, reader);
    }

    public <T> void registerWriter(Class<T> type, JsonWriter.WriteObject<T> writer) {
        json.registerWriter(type, writer);
    }

    public <T> void registerBinder(Class<T> type, JsonReader.BindObject<? extends T> binder) {
        json.registerBinder(type, binder);
    }

    public <T> void q(Class<T> type, JsonReader.BindObject<? extends T> binder) {
        registerBinder(type, binder);
    }

    public <T> void t(Class<T> type, JsonReader.ReadObject<? extends T> reader) {
        registerReader(type, reader);
    }

    public <T> void v(Class<T> type, JsonWriter.WriteObject<T> writer) {
        registerWriter(type, writer);
    }
}
