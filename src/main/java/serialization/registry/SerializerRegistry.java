/*
 * Builds a serialization configuration in a static initializer: it first registers class names so
 * they are written as short numeric ids, then attaches a serializer to each common JDK type, adds
 * Gson map types on Android, and finally registers the app's model classes and their array types.
 * All steps run once, in order, before the result is stored in the static field, so every later
 * use sees the finished setup. Because the ids come from registration order, the writing and
 * reading sides must run this same sequence.
 */
package serialization.registry;

import app.core.engines.downloader.DownloadDataModel;
import app.core.engines.downloader.RemoteFileInfo;
import app.core.engines.settings.AIOSettings;
import app.core.engines.video_parser.parsers.VideoFormat;
import app.core.engines.video_parser.parsers.VideoInfo;

import com.google.gson.internal.LinkedTreeMap;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.nustaq.serialization.FSTClazzInfoRegistry;
import org.nustaq.serialization.FSTClazzNameRegistry;
import org.nustaq.serialization.FSTConfiguration;
import org.nustaq.serialization.FSTSerializerRegistry;
import org.nustaq.serialization.serializers.FSTArrayListSerializer;
import org.nustaq.serialization.serializers.FSTBigIntegerSerializer;
import org.nustaq.serialization.serializers.FSTBigNumberSerializers;
import org.nustaq.serialization.serializers.FSTBitSetSerializer;
import org.nustaq.serialization.serializers.FSTClassSerializer;
import org.nustaq.serialization.serializers.FSTCollectionSerializer;
import org.nustaq.serialization.serializers.FSTDateSerializer;
import org.nustaq.serialization.serializers.FSTEnumSetSerializer;
import org.nustaq.serialization.serializers.FSTMapSerializer;
import org.nustaq.serialization.serializers.FSTStringBufferSerializer;
import org.nustaq.serialization.serializers.FSTStringBuilderSerializer;
import org.nustaq.serialization.serializers.FSTStringSerializer;
import org.nustaq.serialization.serializers.FSTThrowableSerializer;
import org.nustaq.serialization.serializers.FSTTimestampSerializer;
import org.nustaq.serialization.util.DefaultFSTInt2ObjectMapFactory;

/**
 * Holds one configured FSTConfiguration instance, built once during class initialization and shared by every
 * caller through the gson field.
 */
public abstract class SerializerRegistry
{
    public static final FSTConfiguration gson;

    static
    {
        final ConcurrentHashMap sharedState = new ConcurrentHashMap();
        // The empty braces declare an anonymous subclass, and the concurrent map passed in serves
        // as the configuration's shared state.
        final FSTConfiguration config = new FSTConfiguration(sharedState) {};
        final DefaultFSTInt2ObjectMapFactory intMapFactory = new DefaultFSTInt2ObjectMapFactory();
        config.registerIntToObjectMapFactory(intMapFactory);
        // Each registerClass call takes the next numeric id, so inserting, removing or reordering
        // entries here changes the ids in serialized data and breaks reading data written in the
        // old order.
        final FSTClazzNameRegistry classNames = config.getClassRegistry();
        classNames.registerClass(String.class, config);
        classNames.registerClass(Byte.class, config);
        classNames.registerClass(Short.class, config);
        classNames.registerClass(Integer.class, config);
        classNames.registerClass(Long.class, config);
        classNames.registerClass(Float.class, config);
        classNames.registerClass(Double.class, config);
        classNames.registerClass(BigDecimal.class, config);
        classNames.registerClass(BigInteger.class, config);
        classNames.registerClass(Character.class, config);
        classNames.registerClass(Boolean.class, config);
        classNames.registerClass(TreeMap.class, config);
        classNames.registerClass(HashMap.class, config);
        classNames.registerClass(ArrayList.class, config);
        classNames.registerClass(ConcurrentHashMap.class, config);
        classNames.registerClass(URL.class, config);
        classNames.registerClass(Date.class, config);
        classNames.registerClass(java.sql.Date.class, config);
        classNames.registerClass(SimpleDateFormat.class, config);
        classNames.registerClass(TreeSet.class, config);
        classNames.registerClass(LinkedList.class, config);
        classNames.registerClass(SimpleTimeZone.class, config);
        classNames.registerClass(GregorianCalendar.class, config);
        classNames.registerClass(Vector.class, config);
        classNames.registerClass(Hashtable.class, config);
        classNames.registerClass(BitSet.class, config);
        classNames.registerClass(Timestamp.class, config);
        classNames.registerClass(Locale.class, config);
        classNames.registerClass(StringBuffer.class, config);
        classNames.registerClass(StringBuilder.class, config);
        // Object and its one- to three-dimensional arrays, then one- and two-dimensional primitive
        // arrays, are registered so these common array types also get short ids.
        classNames.registerClass(Object.class, config);
        classNames.registerClass(Object[].class, config);
        classNames.registerClass(Object[][].class, config);
        classNames.registerClass(Object[][][].class, config);
        classNames.registerClass(byte[].class, config);
        classNames.registerClass(byte[][].class, config);
        classNames.registerClass(char[].class, config);
        classNames.registerClass(char[][].class, config);
        classNames.registerClass(short[].class, config);
        classNames.registerClass(short[][].class, config);
        classNames.registerClass(int[].class, config);
        classNames.registerClass(int[][].class, config);
        classNames.registerClass(float[].class, config);
        classNames.registerClass(float[][].class, config);
        classNames.registerClass(double[].class, config);
        classNames.registerClass(double[][].class, config);
        classNames.registerClass(long[].class, config);
        classNames.registerClass(long[][].class, config);
        // Serializers live in the class-info registry, separate from the name registry above; the
        // last argument of putSerializer decides whether the serializer also covers subclasses.
        final FSTClazzInfoRegistry registryHolder = config.getCLInfoRegistry();
        final FSTSerializerRegistry typeAdapters = registryHolder.getSerializerRegistry();
        // With false the match is exact: Date is registered with false, so its subclass Timestamp
        // gets its own FSTTimestampSerializer below instead.
        typeAdapters.putSerializer(Class.class, new FSTClassSerializer(), false);
        typeAdapters.putSerializer(String.class, new FSTStringSerializer(), false);
        typeAdapters.putSerializer(Byte.class, new FSTBigNumberSerializers.FSTByteSerializer(), false);
        typeAdapters.putSerializer(Character.class, new FSTBigNumberSerializers.FSTCharSerializer(), false);
        typeAdapters.putSerializer(Short.class, new FSTBigNumberSerializers.FSTShortSerializer(), false);
        typeAdapters.putSerializer(Float.class, new FSTBigNumberSerializers.FSTFloatSerializer(), false);
        typeAdapters.putSerializer(Double.class, new FSTBigNumberSerializers.FSTDoubleSerializer(), false);
        typeAdapters.putSerializer(Date.class, new FSTDateSerializer(), false);
        // true matters for EnumSet, which is abstract: the actual RegularEnumSet or JumboEnumSet
        // instances are subclasses and only reach this serializer through that flag.
        typeAdapters.putSerializer(StringBuffer.class, new FSTStringBufferSerializer(), true);
        typeAdapters.putSerializer(StringBuilder.class, new FSTStringBuilderSerializer(), true);
        typeAdapters.putSerializer(EnumSet.class, new FSTEnumSetSerializer(), true);
        // The same serializer type is reused across related types: one for Vector, LinkedList and
        // HashSet, and one for every map type, including the two registered below.
        typeAdapters.putSerializer(ArrayList.class, new FSTArrayListSerializer(), false);
        // Vector is matched with subclasses, so Stack, which extends it, also uses this collection
        // serializer, while LinkedList and HashSet match only exactly.
        typeAdapters.putSerializer(Vector.class, new FSTCollectionSerializer(), true);
        typeAdapters.putSerializer(LinkedList.class, new FSTCollectionSerializer(), false);
        typeAdapters.putSerializer(HashSet.class, new FSTCollectionSerializer(), false);
        // HashMap and LinkedHashMap are exact matches; Hashtable and ConcurrentHashMap also cover
        // their subclasses, for example Properties, which extends Hashtable.
        typeAdapters.putSerializer(HashMap.class, new FSTMapSerializer(), false);
        typeAdapters.putSerializer(LinkedHashMap.class, new FSTMapSerializer(), false);
        typeAdapters.putSerializer(Hashtable.class, new FSTMapSerializer(), true);
        typeAdapters.putSerializer(ConcurrentHashMap.class, new FSTMapSerializer(), true);
        // With subclasses enabled, every exception and error type goes through the throwable
        // serializer.
        typeAdapters.putSerializer(Throwable.class, new FSTThrowableSerializer(), true);
        typeAdapters.putSerializer(BitSet.class, new FSTBitSetSerializer(), true);
        typeAdapters.putSerializer(Timestamp.class, new FSTTimestampSerializer(), true);
        typeAdapters.putSerializer(BigInteger.class, new FSTBigIntegerSerializer(), true);
        // The next two registrations happen only when FSTConfiguration.isAndroid is true.
        if (FSTConfiguration.isAndroid) {
            // LinkedTreeMap is Gson's internal map, produced when Gson parses JSON objects into
            // untyped maps, so it is written as a plain map.
            typeAdapters.putSerializer(LinkedTreeMap.class, new FSTMapSerializer(), true);
            try {
                // Looked up by name so a Gson build without this class just skips the
                // registration; the empty catch lets a missing class pass without effect.
                final Class<?> linkedHashTreeMap = Class.forName("com.google.gson.internal.LinkedHashTreeMap");
                typeAdapters.putSerializer(linkedHashTreeMap, new FSTMapSerializer(), true);
            }
            catch (ClassNotFoundException ex) {}
        }

        // registers each app model class together with its array type
        final Class[] appClasses = {AIOSettings.class, DownloadDataModel.class, VideoFormat.class, VideoInfo.class, RemoteFileInfo.class};
        // The bound 5 is fixed to the array length, so adding a model class needs this number
        // raised too, or the new class is left unregistered.
        for (int i = 0; i < 5; ++i) {
            classNames.registerClass(appClasses[i], config);
            try {
                // Builds the JVM array class name, e.g. "[Lapp.core.engines.settings.AIOSettings;"
                // resolves to AIOSettings[].class; a failed lookup only skips that array type.
                classNames.registerClass(Class.forName("[L" + appClasses[i].getName() + ";"), config);
            }
            catch (ClassNotFoundException ex) {}
        }
        // Assigned last, after every registration, so the field never refers to a partly
        // configured instance.
        gson = config;
    }
}
