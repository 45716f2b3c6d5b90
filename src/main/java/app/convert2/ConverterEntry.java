/*
 * Pairs a source class and a target class with the converter between them, all held in final
 * fields.
 */
package app.convert2;

public final class ConverterEntry {

    public final Class fromClass;

    public final Class toClass;
    public final Converter converter;

    public ConverterEntry(Class cls, Class cls2, Converter converter) {
        this.fromClass = cls;
        this.toClass = cls2;
        this.converter = converter;
    }
}
