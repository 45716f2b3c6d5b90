package x8;

import com.dslplatform.json.DslJson;

import json.AdapterRegistry;

/**
 * Stands for the DslJson registry under its minified name; see {@link AdapterRegistry}.
 */
public class j_2 extends AdapterRegistry {
    public j_2(DslJson<?> json) {
        super(json);
    }
}
