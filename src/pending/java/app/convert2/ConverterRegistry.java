/*
 * Keeps ConverterEntry items and lists the target classes that a source class can be converted to.
 */
package app.convert2;

import app.core.dispatch.DispatchConfig;

import java.util.ArrayList;

public final class ConverterRegistry {

    public final ArrayList entries;

    public ConverterRegistry() {
        this.entries = new ArrayList();
    }

    /**
     * If the target is already assignable from the source, returns just [target]. Otherwise it
     * collects each distinct entry target. Example: an entry Object→String queried with (Integer,
     * CharSequence) yields [String].
     */
    public final synchronized ArrayList findConverters(Class cls, Class cls2) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        if (cls2.isAssignableFrom(cls)) {
            arrayList.add(cls2);
        } else {
            for (ConverterEntry converterEntry : (ArrayList<ConverterEntry>) this.entries) {
                if (converterEntry.fromClass.isAssignableFrom(cls) && cls2.isAssignableFrom(converterEntry.toClass) && !arrayList.contains(converterEntry.toClass)) {
                    arrayList.add(converterEntry.toClass);
                }
            }
        }
        return arrayList;
    }

    /**
     * Starts with an empty list sized for one entry.
     */
    public ConverterRegistry(DispatchConfig dispatchConfig) {
        this.entries = new ArrayList(1);
    }
}
