package json;

import com.dslplatform.json.Configuration;
import com.dslplatform.json.DslJson;

/**
 * A generated converter as DslJson's service loader finds it ({@link Configuration}): register
 * receives the instance being configured.
 */
public interface DslJsonConfigurer extends Configuration {
    void register(AdapterRegistry registry);

    @Override
    default void configure(DslJson json) {
        register(new AdapterRegistry(json));
    }
}
