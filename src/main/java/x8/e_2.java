package x8;

import com.dslplatform.json.Configuration;
import com.dslplatform.json.DslJson;

import json.AdapterRegistry;

/**
 * Stands for DSL-JSON's {@link Configuration} under its minified name: a receives the instance
 * being configured.
 */
public interface e_2 extends Configuration {
    void a(AdapterRegistry registry);

    @Override
    default void configure(DslJson json) {
        a(new AdapterRegistry(json));
    }
}
