package x8;

import com.dslplatform.json.Configuration;
import com.dslplatform.json.DslJson;

/**
 * Stands for DSL-JSON's {@link Configuration} under its minified name: a receives the instance
 * being configured.
 */
public interface e_2 extends Configuration {
    void a(j_2 registry);

    @Override
    default void configure(DslJson json) {
        a(new j_2(json));
    }
}
