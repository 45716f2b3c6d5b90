/*
 * Gathers two kinds of helpers. The abstract class's instance methods build JavaTypes and
 * reflectively create object-id generators and converters, always reading the TypeFactory and
 * MapperConfig through the abstract getters that a subclass must supply. The companion holds
 * stateless static helpers: annotation proxies, JVM boxing checks for overridden parameters, span,
 * header and serializer utilities, WebView feature lookup, resource closing, log quoting, code
 * challenges, media-type parsing, coroutine close waiting, and a tokenizer that cuts a balanced
 * brace block out of script text. Apart from the getters, no helper depends on another being
 * called first, and no state is shared between calls.
 */
package app.support

import android.content.res.TypedArray
import android.media.MediaMetadataRetriever
import android.text.SpannableStringBuilder
import annotationcalls.ClassMapLambda
import builtins.ContinuationLambda
import builtins.MapLambda
import builtins.SpecialGenericSignatures
import calls.AnnotationInvocationHandler
import cfg.MapperConfig
import channels.ProducerCoroutine
import channels.ProducerScope
import classmapping.ClassMapping
import client.SupabaseClient
import client.SupabaseClientImpl
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.MapperFeature
import com.google.android.gms.internal.measurement.fe_2
import common.ByteStrings
import coroutines.CancellableContinuationImpl
import coroutines.Job
import coroutines.ReflectionInternalError
import descriptorimpl.DeclarationDescriptorImpl
import descriptorimpl.ValueParameterDescriptor
import descriptorimpl.ValueParameterDescriptorImpl
import descriptors.CallableDescriptor
import descriptors.ClassDescriptor
import descriptors.FunctionDescriptor
import dispatch.DispatchingTask
import encoding.Decoder
import encoding.Encoder
import enums.EnumOrdinals
import exc.InvalidTypeIdException
import features.ApiFeature
import features.ConditionallySupportedFeature
import features.RecentTokens
import features.WebViewFeatures
import http.MediaType
import introspect.ObjectIdInfo
import javadescriptors.JavaClassDescriptor
import javadescriptors.JavaMethodDescriptor
import jsparse.BraceInfo
import jsparse.BraceToken
import jsparse.ParenInfo
import jsparse.ParenToken
import jsparse.TokenStream
import jvmnames.JvmClassNames
import jvmnames.JvmPrimitiveType
import jvmreflect.DescriptorClasses
import jvmreflect.KClassImpl
import jvmtypes.InternalNameConfig
import jvmtypes.JvmType
import jvmtypes.JvmTypeFactory
import jvmtypes.ObjectJvmType
import jvmtypes.PrimitiveJvmType
import memo.MemoizingSupplier
import memo.NonSerializableMemoizingSupplier
import memo.Supplier
import names.FqName
import org.mozilla.javascript.Kit
import reflectjava.ReflectClassUtil
import reflectjava.ReflectJavaAnnotation
import resolve.DescriptorUtils
import scripting.ScriptParseException
import serialinternal.NullableSerializer
import serialinternal.PolymorphicErrors
import serialization.AbstractPolymorphicSerializer
import serialization.KSerializer
import signatures.TypeSignatures
import stdbuiltins.FqNames
import stdbuiltins.KotlinBuiltIns
import storage.Storage
import tasks.Task
import threads.AppDispatchers
import typemapping.TypeMappingConfig
import typeutils.TypeUtils
import typing.TypeFactory
import util.ClassUtil
import util.Converter
import util.NoConverter
import values.StringValuesBuilder
import java.io.Serializable
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.Collections
import java.util.Locale
import java.util.Stack
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

abstract class CommonUtils {
    constructor()

    constructor(marker: Int)

    abstract fun buildAccessor(baseType: JavaType, typeId: String, extraDescription: String): InvalidTypeIdException
    /**
     * Subclasses supply these two; constructType reads getTypeFactory, and createInstance and
     * findConverter read getMapperConfig to get the access-override flag.
     */
    abstract fun getMapperConfig(): MapperConfig
    abstract fun getTypeFactory(): TypeFactory

    abstract fun lookupKey(key: String): Any?

    fun lookupOrFail(type: Class<*>?, typeId: String): Any? {
        constructType(type)
        lookupKey(typeId)
        throw NullPointerException()
    }

    /**
     * A null type returns null without touching the factory; any other type is passed to the
     * subclass's TypeFactory.
     */
    fun constructType(type: Type?): JavaType? {
        if (type != null) {
            val typeFactory = getTypeFactory()
            return typeFactory.constructType(type)
        }
        return null
    }

    /**
     * Instantiates the generator class named by objectIdInfo, passing along whether
     * CAN_OVERRIDE_ACCESS_MODIFIERS is enabled in the config, then binds it to the info's scope
     * through forScope. A class that does not extend ObjectIdGenerator fails the cast with
     * ClassCastException.
     */
    fun createInstance(objectIdInfo: ObjectIdInfo): ObjectIdGenerator {
        val generatorClass: Class<*> = objectIdInfo.generator
        val config: MapperConfig = getMapperConfig()
        config.getHandlerInstantiator()
        return (ClassUtil.createInstance(
            generatorClass,
            config.isEnabled(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS)
        ) as ObjectIdGenerator).forScope(objectIdInfo.scope)
    }

    fun checkInstantiable(objectIdInfo: ObjectIdInfo) {
        val resolverClass: Class<*> = objectIdInfo.resolver
        val config: MapperConfig = getMapperConfig()
        config.getHandlerInstantiator()
        if (ClassUtil.createInstance(
                resolverClass,
                config.isEnabled(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS)
            ) == null
        ) {
            throw ClassCastException()
        }
    }

    /**
     * Accepts three shapes of definition, checked in this order: a Converter instance is returned
     * as it is, a Class is validated and instantiated, and anything else raises
     * IllegalStateException. For example, passing NoConverter::class.java returns null, while
     * passing a String raises the "expected type Converter" error.
     */
    fun findConverter(definition: Any): Converter? {
        if (definition is Converter) {
            return definition
        } else if (definition is Class<*>) {
            val converterClass: Class<*> = definition
            // NoConverter and bogus marker classes mean "no converter", so null is returned
            // instead of creating an instance.
            if (converterClass == NoConverter::class.java || ClassUtil.isBogusClass(converterClass)) {
                return null
            }
            // This subtype check runs before instantiation, so a class that is not a Converter is
            // reported by name instead of failing later at the cast.
            if (!Converter::class.java.isAssignableFrom(converterClass)) {
                throw IllegalStateException(
                    "AnnotationIntrospector returned Class " + converterClass.name + "; expected Class<Converter>"
                )
            }
            val config: MapperConfig = getMapperConfig()
            config.getHandlerInstantiator()
            return ClassUtil.createInstance(
                converterClass,
                config.isEnabled(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS)
            ) as Converter
        } else {
            throw IllegalStateException(
                "AnnotationIntrospector returned Converter definition of type " + definition.javaClass.name + "; expected type Converter or Class<Converter> instead"
            )
        }
    }

    companion object {
        /**
         * Resolves each map key as a declared method of annotationClass, following the map's key
         * order. A key that names no method makes getDeclaredMethod throw NoSuchMethodException
         * before any proxy is built.
         */
        @JvmStatic
        fun createAnnotation(annotationClass: Class<*>, map: Map<String, Any?>): Any {
            val methods = map.keys.map { annotationClass.getDeclaredMethod(it) }
            return createAnnotationInstance(annotationClass, map, methods)
        }

        /**
         * Builds a dynamic proxy that implements only annotationClass and is defined in that
         * class's loader, so every call on it is routed to AnnotationInvocationHandler.
         */
        @JvmStatic
        fun createAnnotationInstance(annotationClass: Class<*>, map: Map<String, Any?>, methods: List<Method>): Any {
            // Both values are Kotlin lazies, so their lambdas run only when the handler first
            // reads them, at most once each.
            val mapLazy = lazy(MapLambda(map, 23))
            val classMapLazy = lazy(ClassMapLambda(9, annotationClass, map))
            return Proxy.newProxyInstance(
                annotationClass.classLoader,
                arrayOf<Class<*>>(annotationClass),
                AnnotationInvocationHandler(annotationClass, map, classMapLazy, mapLazy, methods)
            )
        }

        /**
         * Compares each annotation's class id, as a single FqName, with fqName. Only the first
         * match is wrapped; no match gives null.
         */
        @JvmStatic
        fun findAnnotation(annotations: Array<Annotation>, fqName: FqName): ReflectJavaAnnotation? {
            return annotations.firstOrNull {
                ReflectClassUtil.getClassId(it.annotationClass.java).asSingleFqName() == fqName
            }?.let { ReflectJavaAnnotation(it) }
        }

        /**
         * Wraps every annotation in input order. The list is presized to the array length.
         */
        @JvmStatic
        fun wrapAnnotations(annotations: Array<Annotation>): ArrayList<ReflectJavaAnnotation> {
            val list = ArrayList<ReflectJavaAnnotation>(annotations.size)
            for (annotation in annotations) {
                list.add(ReflectJavaAnnotation(annotation))
            }
            return list
        }

        /**
         * Applies only when a JavaMethodDescriptor overrides a FunctionDescriptor; any other
         * pairing returns false. Parameters are paired by position, and zip stops at the shorter
         * list. The result is true at the first position where exactly one side maps to a
         * PrimitiveJvmType. For example, a sub parameter that maps to primitive int against a
         * super parameter that maps to an object type gives true.
         */
        @JvmStatic
        fun hasOverrideParamMismatch(superDescriptor: CallableDescriptor, subDescriptor: CallableDescriptor): Boolean {
            if (subDescriptor is JavaMethodDescriptor && superDescriptor is FunctionDescriptor) {
                subDescriptor.getValueParameters().size
                superDescriptor.getValueParameters().size
                val paramSub = subDescriptor.getOriginalJavaMethod().getValueParameters()
                val paramSuper = superDescriptor.getOriginal().getValueParameters()
                for ((subParam, superParam) in paramSub.zip(paramSuper)) {
                    val bl = computeBoxingKind(subDescriptor as FunctionDescriptor, subParam) is PrimitiveJvmType
                    val bl2 = computeBoxingKind(superDescriptor, superParam) is PrimitiveJvmType
                    if (bl != bl2) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * A null param returns detail unchanged, which may itself be null. Otherwise the two are
         * joined with ": ", so ("Bad id", "x") gives "Bad id: x", and a null detail renders as
         * "null: x".
         */
        @JvmStatic
        fun appendDetail(detail: String?, param: String?): String? {
            if (param == null) return detail
            return "$detail: $param"
        }

        /**
         * Assumes the client is a SupabaseClientImpl; any other implementation fails the cast with
         * ClassCastException. The plugin is looked up under the key "storage", and an absent value
         * or one of another type raises IllegalStateException with installation advice.
         */
        @JvmStatic
        fun getStorage(client: SupabaseClient): Storage {
            val pluginManager = (client as SupabaseClientImpl).pluginManager
            val plugins = pluginManager.installedPlugins as LinkedHashMap<*, *>
            val result = plugins["storage"] as? Storage
            if (result == null) {
                throw IllegalStateException(
                    "Plugin storage not installed or not of type " + Storage::class.simpleName +
                        ". Consider installing " + Storage::class.simpleName + " within your SupabaseClientBuilder"
                )
            }
            return result
        }

        /**
         * Before setting the new span, removes any span of the same class that has exactly the
         * same start, end and flags 33. Repeated calls on one range therefore leave one such span
         * instead of stacking them. Spans of that class at other ranges or with other flags are
         * kept.
         */
        @JvmStatic
        fun setUniqueSpan(builder: SpannableStringBuilder, span: Any, start: Int, end: Int) {
            for (existing in builder.getSpans(start, end, span.javaClass)) {
                if (builder.getSpanStart(existing) == start && builder.getSpanEnd(existing) == end &&
                    builder.getSpanFlags(existing) == 33
                ) {
                    builder.removeSpan(existing)
                }
            }
            builder.setSpan(span, start, end, 33)
        }

        /**
         * Copies every entry of builder into target through appendAll, so values are added to what
         * target already holds for a key instead of replacing it.
         */
        @JvmStatic
        fun appendAll(target: StringValuesBuilder, builder: StringValuesBuilder) {
            for ((key, values) in builder.entries()) {
                target.appendAll(key, values)
            }
        }

        /**
         * A serializer whose descriptor is already nullable is returned as it is, which keeps it
         * from being wrapped twice. Any other serializer is wrapped in NullableSerializer.
         */
        @JvmStatic
        fun toNullableSerializer(serializer: KSerializer): KSerializer {
            if (serializer.getDescriptor().isNullable()) {
                return serializer
            }
            return NullableSerializer(serializer)
        }

        @JvmStatic
        fun findPolymorphicDeserializer(
            serializer: AbstractPolymorphicSerializer,
            decoder: Decoder,
            className: String?
        ) {
            decoder.getSerializersModule()
            val baseClass = serializer.baseClass
            PolymorphicErrors.throwSubtypeNotRegistered(className, baseClass)
        }

        @JvmStatic
        fun findPolymorphicSerializer(serializer: AbstractPolymorphicSerializer, encoder: Encoder, value: Any) {
            encoder.getSerializersModule()
            val baseClass = serializer.baseClass
            baseClass.isInstance(value)
            val subClass = value::class
            val simpleName = subClass.simpleName
            PolymorphicErrors.throwSubtypeNotRegistered(simpleName ?: subClass.toString(), baseClass)
        }

        /**
         * Idempotent: a supplier that is already either memoizing type is returned unchanged.
         * Otherwise a Serializable supplier becomes a MemoizingSupplier and any other supplier
         * becomes a NonSerializableMemoizingSupplier.
         */
        @JvmStatic
        fun wrapValue(supplier: Supplier): Supplier {
            if (supplier !is NonSerializableMemoizingSupplier) {
                if (supplier is MemoizingSupplier) {
                    return supplier
                }
                if (supplier is Serializable) {
                    return MemoizingSupplier(supplier)
                }
                return NonSerializableMemoizingSupplier(supplier)
            }
            return supplier
        }

        /**
         * In covariant mode, low wins if it is in enumSet, then high, otherwise null. A non-null
         * own overrides that pick, except when the pick is low and own is high, which gives null.
         * For example, with set {L, H}, own null gives L, and own H gives null. In the other mode,
         * own is added to the set and the single element is returned, or null if there are zero or
         * several. For example, set {A} with own A gives A, and set {A} with own B gives null.
         */
        @JvmStatic
        fun pickEnum(
            enumSet: Set<Enum<*>?>,
            low: Enum<*>?,
            high: Enum<*>?,
            own: Enum<*>?,
            covariant: Boolean
        ): Any? {
            if (covariant) {
                val enumOrNull = when {
                    enumSet.contains(low) -> low
                    enumSet.contains(high) -> high
                    else -> null
                }
                return if (enumOrNull == low && own == high) {
                    null
                } else if (own == null) {
                    enumOrNull
                } else {
                    own
                }
            }
            return (if (own != null) (enumSet + own).toSet() else enumSet).singleOrNull()
        }

        /**
         * Collects every ApiFeature whose featureName equals feature; a name with no match raises
         * RuntimeException. Returns true as soon as any match is supported by the framework or by
         * WebView, and false if none is.
         */
        @JvmStatic
        fun isFeatureSupported(feature: String): Boolean {
            val firstFeature = WebViewFeatures.FIRST_FEATURE
            val collection = Collections.unmodifiableSet(ApiFeature.ALL)
            val matching = HashSet<ConditionallySupportedFeature>()
            for (candidate in collection) {
                if ((candidate as ApiFeature).featureName == feature) {
                    matching.add(candidate)
                }
            }
            if (matching.isEmpty()) {
                throw RuntimeException("Unknown feature $feature")
            }
            // Several features may share one name, so any one supported match is enough.
            for (candidate in matching) {
                val apiFeature = candidate as ApiFeature
                if (!apiFeature.isSupportedByFramework() && !apiFeature.isSupportedByWebView()) {
                    continue
                }
                return true
            }
            return false
        }

        /**
         * Maps param's type to a JvmType, but maps its nullable form in two special cases;
         * hasOverrideParamMismatch then compares the result for being a PrimitiveJvmType. Case
         * one: a non-built-in, one-parameter "remove" outside a JavaClassDescriptor, whose own
         * parameter maps to primitive INT and which overrides a MUTABLE_COLLECTION built-in taking
         * java/lang/Object. Case two: a one-parameter member of a class that has a built-in
         * primitive type, whose parameter's class has the owner's fq name, such as a method of Int
         * taking an Int. Every other case maps the type as declared.
         */
        @JvmStatic
        fun computeBoxingKind(
            fnDescriptor: FunctionDescriptor,
            param: ValueParameterDescriptor
        ): JvmType {
            val isRemove = (fnDescriptor as DeclarationDescriptorImpl).getName().asString() == "remove"
            val backendTypes = TypeMappingConfig.DEFAULT
            var paramAsClass: ClassDescriptor? = null
            // Case one needs all four conditions. Accessors are first resolved to their property,
            // so the owner check sees the property's container.
            if (isRemove && fnDescriptor.getValueParameters().size == 1 &&
                DescriptorUtils.getPropertyIfAccessor(fnDescriptor).getContainingDeclaration() !is JavaClassDescriptor &&
                !KotlinBuiltIns.isBuiltIn(fnDescriptor)
            ) {
                val parameters = fnDescriptor.getOriginal().getValueParameters()
                val type = (parameters.single() as ValueParameterDescriptorImpl).getType()
                val factory = JvmTypeFactory.INSTANCE
                val kind = TypeSignatures.mapType(type, factory, backendTypes) as JvmType
                val primitiveKind = kind as? PrimitiveJvmType
                // If the parameter does not map to a primitive, the safe cast gives null, so this
                // comparison is false and the special case is skipped.
                if (primitiveKind?.jvmPrimitiveType == JvmPrimitiveType.INT) {
                    val overriddenOfRemove: FunctionDescriptor? =
                        SpecialGenericSignatures.getOverriddenBuiltinFunction(fnDescriptor)
                    if (overriddenOfRemove != null) {
                        val overriddenParameters = overriddenOfRemove.getOriginal().getValueParameters()
                        val overriddenType = (overriddenParameters.single() as ValueParameterDescriptorImpl).getType()
                        val overriddenParamKind = TypeSignatures.mapType(overriddenType, factory, backendTypes) as JvmType
                        val overriddenOwner = overriddenOfRemove.getContainingDeclaration()
                        // The overridden function must be declared by MUTABLE_COLLECTION and take
                        // java/lang/Object. If not, control falls through to the general checks
                        // below.
                        if (DescriptorUtils.getFqNameUnsafe(overriddenOwner) == FqNames.MUTABLE_COLLECTION.unsafe &&
                            overriddenParamKind is ObjectJvmType &&
                            overriddenParamKind.internalName == "java/lang/Object"
                        ) {
                            val paramType = (param as ValueParameterDescriptorImpl).getType()
                            return TypeSignatures.mapType(
                                TypeUtils.makeNullable(paramType), JvmTypeFactory.INSTANCE, backendTypes
                            ) as JvmType
                        }
                    }
                }
            }
            // Functions with zero or several parameters always use the plain mapping.
            if (fnDescriptor.getValueParameters().size != 1) {
                return TypeSignatures.mapType(
                    (param as ValueParameterDescriptorImpl).getType(), JvmTypeFactory.INSTANCE, backendTypes
                ) as JvmType
            }
            // Members whose container is not a class, such as top-level functions, use the plain
            // mapping.
            val owner = fnDescriptor.getContainingDeclaration() as? ClassDescriptor
            if (owner == null) {
                return TypeSignatures.mapType(
                    (param as ValueParameterDescriptorImpl).getType(), JvmTypeFactory.INSTANCE, backendTypes
                ) as JvmType
            }
            val parameters = fnDescriptor.getValueParameters()
            val declared = (parameters.single() as ValueParameterDescriptorImpl).getType()
                .getConstructor().getDeclarationDescriptor()
            if (declared is ClassDescriptor) {
                paramAsClass = declared
            }
            // The nullable form is used only when the parameter's class is known, the owner has a
            // built-in primitive type, and both have the same fq name.
            if (paramAsClass == null || KotlinBuiltIns.getPrimitiveType(owner) == null ||
                DescriptorUtils.getFqNameSafe(owner) != DescriptorUtils.getFqNameSafe(paramAsClass)
            ) {
                return TypeSignatures.mapType(
                    (param as ValueParameterDescriptorImpl).getType(), JvmTypeFactory.INSTANCE, backendTypes
                ) as JvmType
            }
            val paramType = (param as ValueParameterDescriptorImpl).getType()
            return TypeSignatures.mapType(
                TypeUtils.makeNullable(paramType), JvmTypeFactory.INSTANCE, backendTypes
            ) as JvmType
        }

        /**
         * When e is non-null, any failure while closing is attached to e as a suppressed exception
         * and not thrown, so the caller's original exception stays the primary one.
         */
        @JvmStatic
        fun closeQuietly(closeable: AutoCloseable?, e: Throwable?) {
            if (closeable != null) {
                if (e != null) {
                    try {
                        com.ironsource.sdk.controller.c0_2.w(closeable)
                        return
                    } catch (suppressed: Throwable) {
                        e.addSuppressed(suppressed)
                        return
                    }
                }
                // With no pending exception, the resource is closed directly, and a failure from
                // close propagates to the caller.
                if (closeable is AutoCloseable) {
                    closeable.close()
                } else if (closeable is ExecutorService) {
                    if (closeable !== ForkJoinPool.commonPool()) {
                        var terminated = closeable.isTerminated
                        if (!terminated) {
                            closeable.shutdown()
                            var interrupted = false
                            while (!terminated) {
                                try {
                                    terminated = closeable.awaitTermination(1L, TimeUnit.DAYS)
                                } catch (interruption: InterruptedException) {
                                    if (!interrupted) {
                                        closeable.shutdownNow()
                                        interrupted = true
                                    }
                                }
                            }
                            if (interrupted) {
                                Thread.currentThread().interrupt()
                            }
                        }
                    }
                } else if (closeable is TypedArray) {
                    closeable.recycle()
                } else {
                    if (closeable !is MediaMetadataRetriever) {
                        throw IllegalArgumentException()
                    }
                    closeable.release()
                }
            }
        }

        /**
         * Null gives "[N/A]". Messages over 500 characters keep their first 500 and last 500
         * characters joined by "]...[", and the result is wrapped in double quotes. For example, a
         * 1200-character message loses its middle 200 characters, leaving 1005 characters inside
         * the quotes. A message of exactly 500 characters is kept whole.
         */
        @JvmStatic
        fun quoteForLog(message: String?): String {
            if (message == null) {
                return "[N/A]"
            } else {
                return "\"" + (if (message.length > 500) message.substring(0, 500) + "]...[" + message.substring(
                    message.length - 500
                ) else message) + "\""
            }
        }

        /**
         * Hashes the verifier's UTF-8 bytes with SHA-256 and encodes the digest as URL-safe Base64
         * without padding. The 32-byte digest encodes to 44 characters with one '=', so the result
         * is always 43 characters.
         */
        @OptIn(ExperimentalEncodingApi::class)
        @JvmStatic
        fun createCodeChallenge(codeVerifier: String): String {
            val hash = ByteStrings.of(codeVerifier.encodeToByteArray()).digest("SHA-256")
            // Copies the digest bytes, so the encoder works on its own array and not on hash.data.
            val bytes = hash.data.copyOf(hash.data.size)
            return Base64.UrlSafe.encode(bytes)
                .replace("=", "") // Remove padding
        }

        /**
         * Only IllegalArgumentException, the failure parseMediaType raises for malformed input,
         * becomes null; any other exception still propagates.
         */
        @JvmStatic
        fun parseMediaTypeOrNull(value: String): MediaType? {
            return try {
                parseMediaType(value)
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        /**
         * The type/subtype pattern must match at index 0, and each parameter must match starting
         * exactly where the previous match ended. Any gap stops the loop and raises
         * IllegalArgumentException quoting the unparsed tail. The original string is kept in the
         * MediaType, while the type and subtype are lowercased.
         */
        @JvmStatic
        fun parseMediaType(value: String): MediaType {
            val typeSubtype = MediaType.TYPE_SUBTYPE.matchAt(0, value)
                ?: throw IllegalArgumentException("No subtype found for: \"" + value + '"')
            // Locale.ROOT keeps the lowercasing independent of the device locale.
            val type = typeSubtype.groupValues[1].lowercase(Locale.ROOT)
            val subtype = typeSubtype.groupValues[2].lowercase(Locale.ROOT)
            // Holds names and values alternately, as name1, value1, name2, value2, in input order.
            // Names are not lowercased.
            val parameterNamesAndValues = ArrayList<String>()
            var last = typeSubtype.range.last
            var next = 0
            while (true) {
                next = last + 1
                // Reaching the end of the input right after a match is the only successful exit.
                if (next >= value.length) {
                    return MediaType(value, type, subtype, parameterNamesAndValues.toTypedArray())
                }
                val parameter = MediaType.PARAMETER.matchAt(next, value) ?: break
                val name = parameter.groups[1]?.value
                // A match with no name group is skipped, but it still advances the position.
                if (name == null) {
                    last = parameter.range.last
                    continue
                }
                var parameterValue = parameter.groups[2]?.value
                // When group 2 is absent, the value comes from group 3. A group-2 value wrapped in
                // single quotes, such as 'abc', is unwrapped to abc; a value of only two quotes
                // has length 2 and keeps them.
                if (parameterValue == null) {
                    parameterValue = parameter.groups[3]!!.value
                } else if (parameterValue.startsWith('\'') && parameterValue.endsWith('\'') &&
                    parameterValue.length > 2
                ) {
                    parameterValue = parameterValue.substring(1, parameterValue.length - 1)
                }
                parameterNamesAndValues.add(name)
                parameterNamesAndValues.add(parameterValue)
                last = parameter.range.last
            }
            throw IllegalArgumentException(
                "Parameter is not formatted correctly: \"" + value.substring(next) + "\" for: \"" + value + '"'
            )
        }

        /**
         * A class with a Java counterpart in ClassMapping uses that class's internal name; any
         * other class has its internal name computed from the descriptor. The result is that name,
         * a dot, then jvmDescriptor. For example, an internal name of java/lang/String with
         * "length()I" gives "java/lang/String.length()I".
         */
        @JvmStatic
        fun lookupQualifiedName(classDescriptor: ClassDescriptor, jvmDescriptor: String): String {
            val classId = ClassMapping.mapKotlinToJava(DescriptorUtils.getFqNameSafe(classDescriptor).unsafe)
            val internalName = if (classId != null) {
                JvmClassNames.internalNameOf(classId)
            } else {
                TypeSignatures.computeInternalName(classDescriptor, InternalNameConfig.DEFAULT)
            }
            return "$internalName.$jvmDescriptor"
        }

        /**
         * Wraps the task in a DispatchingTask bound to AppDispatchers.DEFAULT.
         */
        @JvmStatic
        fun withDefaultDispatcher(task: Task): DispatchingTask {
            val dispatcher = AppDispatchers.DEFAULT
            return DispatchingTask(1, task, dispatcher)
        }

        /**
         * The Java class is resolved from the descriptor and converted to its KClass. If no Java
         * class is found, a ReflectionInternalError names the descriptor's containing declaration.
         * A KClass that is not a KClassImpl fails the cast instead.
         */
        @JvmStatic
        fun resolveTypeParameterContainer(descriptor: ClassDescriptor): KClassImpl {
            val jvmClass = DescriptorClasses.toJavaClass(descriptor)
            val container = (if (jvmClass != null) jvmClass.kotlin else null) as KClassImpl?
            if (container == null) {
                throw ReflectionInternalError(
                    "Type parameter container is not resolved: " + descriptor.getContainingDeclaration()
                )
            }
            return container
        }

        /**
         * Must run in the producer's own coroutine: the Job in the current context must be the
         * scope itself, or IllegalStateException is raised. It suspends until the
         * ProducerCoroutine's close callback fires, and block runs in finally, so it also runs on
         * cancellation or failure.
         */
        @JvmStatic
        suspend fun awaitClose2(scope: ProducerScope, block: () -> Unit) {
            if (coroutineContext[Job.Key] !== scope) {
                throw IllegalStateException("awaitClose() can only be invoked from the producer context")
            }
            try {
                suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                    val cancellable = CancellableContinuationImpl(1, continuation.intercepted())
                    // Cancellability is set up before the close callback is registered, so a
                    // cancellation arriving during registration is not missed.
                    cancellable.initCancellability()
                    (scope as ProducerCoroutine).invokeOnClose(ContinuationLambda(cancellable, 4))
                    // This value is returned from suspendCoroutineUninterceptedOrReturn, so it
                    // decides whether the caller suspends or continues at once.
                    cancellable.getResult()
                }
            } finally {
                block()
            }
        }

        /**
         * Returns the text after [marker] up to the end of the first balanced brace block,
         * tokenizing it as script so that braces inside strings and regular expressions are skipped.
         */
        @JvmStatic
        fun extractBalancedCode(source: String, marker: String): String {
            // Only the first occurrence of marker counts, and a missing marker raises "Start not
            // found". Scanning starts right after it; for example, source "a=f{b}" with marker "f"
            // is scanned from "{b}", and the returned text is a prefix of that remainder.
            val markerIndex = source.indexOf(marker)
            if (markerIndex < 0) {
                throw ScriptParseException("Start not found")
            }
            val remainder = source.substring(marker.length + markerIndex)
            val stream = TokenStream(remainder)
            // recent keeps the last pushed tokens. tokens[0] is read as the previous token,
            // tokens[1] as the one before it and tokens[2] as the one before that.
            val recent = RecentTokens(6)
            val tokens = recent.tokens
            // Open braces and parens are kept as stacks, so each close pairs with the innermost
            // open. The scan may end only after an opening has been seen and both stacks are
            // empty.
            val braces = Stack<BraceInfo>()
            val parens = Stack<ParenInfo>()
            var foundOpening = false
            while (true) {
                var token = stream.getToken()
                // Tokens 3 and 94 are skipped here and never reach the regex check or the
                // handlers.
                while (token == 3 || token == 94) {
                    token = stream.getToken()
                }
                if (token == 20 || token == 62) {
                    // Decide from the previous token whether this slash starts a regular expression literal.
                    val previous = tokens[0]
                    val startsRegex: Boolean
                    if (previous != null) {
                        val previousType = previous.b
                        var afterOperator = true
                        // Sorts previous.b into two listed groups. The first group clears
                        // afterOperator, the second keeps it set, and any value in neither list
                        // raises NullPointerException.
                        when (previousType) {
                            1, 2, 3, in 5..23, in 27..29, in 34..36, 41, 42, in 44..71, 94, 95, 97 ->
                                afterOperator = false
                            4, in 24..26, in 30..33, in 37..40, 43, in 72..93, 96 -> {}
                            else -> throw NullPointerException()
                        }
                        // After a second-group type other than 31, a regex literal starts. After a
                        // ParenToken of type 50, which the closing-paren handler pushes, it starts
                        // only if those parens were control parens. After a BraceToken of type 48,
                        // pushed on a brace close, it starts only if that brace was a block not
                        // attached to function parameters. Any other case is decided by c0_2.c,
                        // with type 46 excluded. With no previous token at all, it always starts.
                        startsRegex = if (afterOperator) {
                            previousType != 31
                        } else if (previousType == 50 && previous is ParenToken) {
                            previous.info.isControlParens
                        } else if (previousType == 48 && previous is BraceToken) {
                            val brace = previous.info
                            if (brace.isBlock) {
                                val paren = brace.paren
                                if (paren != null) !paren.isFunctionParams else true
                            } else {
                                false
                            }
                        } else {
                            com.ironsource.sdk.controller.c0_2.c(previousType) && previousType != 46
                        }
                    } else {
                        startsRegex = true
                    }
                    if (startsRegex) {
                        // The literal's text is collected in the stream's string buffer, reset to
                        // empty first. regexStart is used afterwards to compute where the literal
                        // ends.
                        val regexStart = stream.tokenBeg
                        stream.stringBufferTop = 0
                        if (token == 62) {
                            stream.addToString(61)
                        } else {
                            if (token != 20) {
                                Kit.codeBug()
                            }
                            // One character is peeked and pushed back. If it is 42, the literal is
                            // rejected at once as unterminated, with tokenEnd set just before the
                            // cursor.
                            val peeked = stream.getChar(true, false)
                            stream.ungetChar(peeked)
                            if (peeked == 42) {
                                stream.tokenEnd = stream.cursor - 1
                                throw ScriptParseException("msg.unterminated.re.lit")
                            }
                        }
                        // While inClass is set, character 47 does not end the literal; 91 sets
                        // inClass and 93 clears it.
                        var inClass = false
                        while (true) {
                            var ch = stream.getChar(true, false)
                            if (ch == 47 && !inClass) {
                                var flag: Int
                                while (true) {
                                    flag = stream.getChar(true, true)
                                    // Only flag characters found in "gimysu" are accepted, each
                                    // added to the buffer. The first other character stops the
                                    // loop.
                                    if ("gimysu".indexOf(flag.toChar()) == -1) {
                                        break
                                    }
                                    stream.addToString(flag)
                                }
                                val isLetter = if (flag <= 90) 65 <= flag else 97 <= flag && flag <= 122
                                // A letter code, in 65..90 or 97..122, right after the accepted
                                // flags is an invalid flag, not the start of the next token. Any
                                // other character is pushed back for the tokenizer.
                                if (isLetter) {
                                    throw ScriptParseException("msg.invalid.re.flag")
                                }
                                stream.ungetCharIgnoreLineEnd(flag)
                                // For example, with regexStart 10 and 4 characters in the buffer,
                                // tokenEnd becomes 16.
                                stream.tokenEnd = regexStart + stream.stringBufferTop + 2
                                // Token 36 makes the handling below treat the whole literal as one
                                // token, so braces or parens inside it never touch the stacks.
                                token = 36
                                break
                            }
                            // A 10 or end of input (-1) inside the literal is an error. The check
                            // repeats after an escape, so an escape cannot hide either one.
                            if (ch == 10 || ch == -1) {
                                throw ScriptParseException("msg.unterminated.re.lit")
                            }
                            // The character after 92 is stored without the 47, 91 or 93 checks, so
                            // it can neither end the literal nor change inClass.
                            if (ch == 92) {
                                stream.addToString(ch)
                                ch = stream.getChar(true, false)
                                if (ch == 10 || ch == -1) {
                                    throw ScriptParseException("msg.unterminated.re.lit")
                                }
                            } else if (ch == 91) {
                                inClass = true
                            } else if (ch == 93) {
                                inClass = false
                            }
                            stream.addToString(ch)
                        }
                    }
                }
                val tokenStart = stream.tokenBeg
                val tokenEnd = stream.tokenEnd
                run tokenHandling@{
                    // Only tokens passing c0_2.c reach the ordinal switch. Those with no matching
                    // case, and all other tokens, fall through to the generic push below.
                    if (com.ironsource.sdk.controller.c0_2.c(token)) {
                        when (EnumOrdinals.ordinal(token)) {
                            46 -> {
                                val previous = tokens[0]
                                // With no previous token, the brace is a block. After ordinals 46,
                                // 48 or 77 it is not a block. After 65 it copies whether the
                                // enclosing brace is a block, and is not a block if there is none.
                                // Otherwise it is a block exactly when c0_2.b rejects the previous
                                // type.
                                val isBlock: Boolean = if (previous != null) {
                                    val previousOrdinal = EnumOrdinals.ordinal(previous.b)
                                    when {
                                        previousOrdinal == 3 || previousOrdinal == 39 || previousOrdinal == 95 -> {
                                            val beforePrevious = tokens[1]
                                            // Here the brace is a block only when the previous
                                            // token sits on a different line from the current one.
                                            previous.c != stream.lineno
                                        }
                                        previousOrdinal == 46 || previousOrdinal == 48 -> false
                                        previousOrdinal == 65 -> !braces.isEmpty() && braces.lastElement().isBlock
                                        previousOrdinal == 77 -> false
                                        else -> !com.ironsource.sdk.controller.c0_2.b(previous.b)
                                    }
                                } else {
                                    true
                                }
                                // Records the paren group that closed right before this brace, so
                                // a later regex decision can check whether the brace belongs to
                                // function parameters.
                                var precedingParen: ParenInfo? = null
                                val last = tokens[0]
                                if (last is ParenToken && last.b == 50) {
                                    precedingParen = last.info
                                }
                                val brace = BraceInfo(isBlock, precedingParen)
                                braces.push(brace)
                                recent.push(BraceToken(47, stream.lineno, brace))
                                return@tokenHandling
                            }
                            // Pops the matching open brace, and raises an error with the token's
                            // start offset if none is open. The pushed BraceToken carries the
                            // popped BraceInfo, so later checks see how the brace was opened.
                            47 -> {
                                if (braces.isEmpty()) {
                                    throw ScriptParseException("unmatched closing brace at $tokenStart")
                                }
                                recent.push(BraceToken(48, stream.lineno, braces.pop()))
                                return@tokenHandling
                            }
                            // The parens count as function parameters when a type-72 token sits
                            // one or two places back and the token just before it passes c0_2.b or
                            // has type 4 or 78. Otherwise they do not.
                            48 -> {
                                val previous = tokens[0]
                                val isFunctionParams: Boolean
                                if (previous != null && previous.b == 72) {
                                    val beforePrevious = tokens[1]
                                    isFunctionParams = if (beforePrevious == null) {
                                        false
                                    } else {
                                        val type = beforePrevious.b
                                        com.ironsource.sdk.controller.c0_2.b(type) || type == 4 || type == 78
                                    }
                                } else {
                                    val beforePrevious = tokens[1]
                                    isFunctionParams = if (beforePrevious == null || beforePrevious.b != 72) {
                                        false
                                    } else {
                                        val earlier = tokens[2]
                                        if (earlier == null) {
                                            false
                                        } else {
                                            val type = earlier.b
                                            com.ironsource.sdk.controller.c0_2.b(type) || type == 4 || type == 78
                                        }
                                    }
                                }
                                val first = tokens[0]
                                // The parens are control parens only when the previous token's
                                // type is 75, 82, 80 or 86.
                                val isControlParens = if (first != null) {
                                    val type = first.b
                                    if (type == 0) {
                                        throw NullPointerException()
                                    }
                                    type == 75 || type == 82 || type == 80 || type == 86
                                } else {
                                    false
                                }
                                val paren = ParenInfo(isFunctionParams, isControlParens)
                                parens.push(paren)
                                recent.push(ParenToken(49, stream.lineno, paren))
                                return@tokenHandling
                            }
                            // Pops the matching open paren, or raises an error with the token's
                            // start offset if none is open.
                            49 -> {
                                if (parens.isEmpty()) {
                                    throw ScriptParseException("unmatched closing paren at $tokenStart")
                                }
                                recent.push(ParenToken(50, stream.lineno, parens.pop()))
                                return@tokenHandling
                            }
                            else -> {}
                        }
                    }
                    // Every other token except 94 is recorded with its line number, so later
                    // look-backs see it.
                    if (token != 94) {
                        recent.push(fe_2(token, stream.lineno, 1))
                    }
                }
                // Completion is checked only on tokens other than 47, and only after an opening
                // has been seen. The first such token that finds both stacks empty ends the scan,
                // and the text is cut at that token's tokenEnd.
                if (token != 47) {
                    if (foundOpening && braces.isEmpty() && parens.isEmpty()) {
                        return remainder.substring(0, tokenEnd)
                    }
                    // Token 2 before completion ends the scan with "Could not find matching
                    // braces".
                    if (token == 2) {
                        throw ScriptParseException("Could not find matching braces")
                    }
                    continue
                }
                foundOpening = true
            }
        }
    }
}
