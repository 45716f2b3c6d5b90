package serialization.registry;

import app.json.adapters.m_2;

import ac.p_2;

import app.core.engines.downloader.DownloadDataModel;
import app.core.engines.downloader.RemoteFileInfo;
import app.core.engines.settings.AIOSettings;
import app.core.engines.video_parser.parsers.VideoFormat;
import app.core.engines.video_parser.parsers.VideoInfo;

import app.storage2.BookmarkOptionsDialog;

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

import pa.e_2;

import pm.f_2;
import pm.g_2;
import pm.t_2;

import sm.a_2;
import sm.c_2;
import sm.d_2;

/**
 * Holds one configured g_2 instance, built once during class initialization and shared by every
 * caller through the gson field.
 */
public abstract class SerializerRegistry
{
    public static final g_2 gson;

    static
    {
        final um.b_2 sharedState = new um.b_2(0);
        final g_2 config = new g_2(sharedState);
        final BookmarkOptionsDialog bookmarkOptionsDialog = new BookmarkOptionsDialog(24);
        config.d = bookmarkOptionsDialog;
        final f_2 classNames = config.e;
        classNames.g(String.class, config);
        classNames.g(Byte.class, config);
        classNames.g(Short.class, config);
        classNames.g(Integer.class, config);
        classNames.g(Long.class, config);
        classNames.g(Float.class, config);
        classNames.g(Double.class, config);
        classNames.g(BigDecimal.class, config);
        classNames.g(BigInteger.class, config);
        classNames.g(Character.class, config);
        classNames.g(Boolean.class, config);
        classNames.g(TreeMap.class, config);
        classNames.g(HashMap.class, config);
        classNames.g(ArrayList.class, config);
        classNames.g(ConcurrentHashMap.class, config);
        classNames.g(URL.class, config);
        classNames.g(Date.class, config);
        classNames.g(java.sql.Date.class, config);
        classNames.g(SimpleDateFormat.class, config);
        classNames.g(TreeSet.class, config);
        classNames.g(LinkedList.class, config);
        classNames.g(SimpleTimeZone.class, config);
        classNames.g(GregorianCalendar.class, config);
        classNames.g(Vector.class, config);
        classNames.g(Hashtable.class, config);
        classNames.g(BitSet.class, config);
        classNames.g(Timestamp.class, config);
        classNames.g(Locale.class, config);
        classNames.g(StringBuffer.class, config);
        classNames.g(StringBuilder.class, config);
        classNames.g(Object.class, config);
        classNames.g(Object[].class, config);
        classNames.g(Object[][].class, config);
        classNames.g(Object[][][].class, config);
        classNames.g(byte[].class, config);
        classNames.g(byte[][].class, config);
        classNames.g(char[].class, config);
        classNames.g(char[][].class, config);
        classNames.g(short[].class, config);
        classNames.g(short[][].class, config);
        classNames.g(int[].class, config);
        classNames.g(int[][].class, config);
        classNames.g(float[].class, config);
        classNames.g(float[][].class, config);
        classNames.g(double[].class, config);
        classNames.g(double[][].class, config);
        classNames.g(long[].class, config);
        classNames.g(long[][].class, config);
        final e_2 registryHolder = config.b;
        // The cast requires registryHolder.c to hold a t_2; anything else throws
        // ClassCastException here, class initialization fails, and every later use of this class
        // fails too.
        final t_2 typeAdapters = (t_2) registryHolder.c;
        typeAdapters.a(Class.class, new c_2(), false);
        typeAdapters.a(String.class, new a_2(12), false);
        typeAdapters.a(Byte.class, new sm.b_2(), false);
        typeAdapters.a(Character.class, new a_2(2), false);
        typeAdapters.a(Short.class, new a_2(5), false);
        typeAdapters.a(Float.class, new a_2(4), false);
        typeAdapters.a(Double.class, new a_2(3), false);
        typeAdapters.a(Date.class, new a_2(8), false);
        typeAdapters.a(StringBuffer.class, new a_2(11), true);
        typeAdapters.a(StringBuilder.class, new d_2(11), true);
        typeAdapters.a(EnumSet.class, new a_2(9), true);
        // The same a_2 argument is reused across related types: 7 for Vector, LinkedList and
        // HashSet, and 10 for every map type, including the two registered below.
        typeAdapters.a(ArrayList.class, new a_2(0), false);
        typeAdapters.a(Vector.class, new a_2(7), true);
        typeAdapters.a(LinkedList.class, new a_2(7), false);
        typeAdapters.a(HashSet.class, new a_2(7), false);
        typeAdapters.a(HashMap.class, new a_2(10), false);
        typeAdapters.a(LinkedHashMap.class, new a_2(10), false);
        typeAdapters.a(Hashtable.class, new a_2(10), true);
        typeAdapters.a(ConcurrentHashMap.class, new a_2(10), true);
        typeAdapters.a(Throwable.class, new a_2(13), true);
        typeAdapters.a(BitSet.class, new a_2(6), true);
        typeAdapters.a(Timestamp.class, new a_2(14), true);
        typeAdapters.a(BigInteger.class, new a_2(1), true);
        // The next two registrations happen only when g_2.j is true.
        if (g_2.j) {
            // reading the static field loads the class before it gets its serializer
            final m_2 classLoadTrigger = p_2.i;
            typeAdapters.a(p_2.class, new a_2(10), true);
            try {
                // Looked up by name so initialization still completes when this class is not on
                // the classpath; a ClassNotFoundException just skips that one registration.
                final Class<?> linkedHashTreeMap = Class.forName("com.google.gson.internal.LinkedHashTreeMap");
                typeAdapters.a(linkedHashTreeMap, new a_2(10), true);
            }
            catch (ClassNotFoundException ex) {}
        }

        // registers each app model class together with its array type
        final Class[] appClasses = {AIOSettings.class, DownloadDataModel.class, VideoFormat.class, VideoInfo.class, RemoteFileInfo.class};
        // The bound 5 must equal appClasses.length: a shorter array throws
        // ArrayIndexOutOfBoundsException, and a longer one leaves the extra classes unregistered.
        for (int i = 0; i < 5; ++i) {
            classNames.g(appClasses[i], config);
            try {
                // "[L" + name + ";" is the JVM name of the array type, for example
                // "[Lapp.core.engines.settings.AIOSettings;" for AIOSettings[]. If the lookup
                // fails, only the array type is skipped.
                classNames.g(Class.forName("[L" + appClasses[i].getName() + ";"), config);
            }
            catch (ClassNotFoundException ex) {}
        }
        // Assigned last. Because this runs during class initialization, other threads can read
        // gson only after every registration above has run.
        gson = config;
    }
}
