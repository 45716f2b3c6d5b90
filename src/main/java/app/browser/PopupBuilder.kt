/*
 * Implements several unrelated roles in one class, chosen by the constructor and recorded in kind;
 * each role reuses the five untyped public fields with its own casts. Kind 0 wraps an anchored
 * PopupWindow, kind 3 runs the extracted-links dialog, kind 2 is a keyed store that pushes
 * published values into per-key state flows, and kind 4 checks each dependency request against
 * declared sets before delegating to another container. Kind 5 collects external type ids and
 * buffered values during Jackson deserialization: a copy made per parse holds the working arrays,
 * handlePropertyValue and handleTypePropertyValue fill them, and complete or completeWithCreator
 * finish the bean. The read methods decode compact little-endian values from a ByteInput placed in
 * primary, so callers must set that field first.
 */
package app.browser

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import app.core.bases.BaseActivity
import app.ui.main.MotherActivity
import bytestream.ByteInput
import clicks.ClickHandler
import com.aio.video_downloader.R
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.deser.SettableBeanProperty
import com.fasterxml.jackson.databind.deser.impl.PropertyBasedCreator
import com.fasterxml.jackson.databind.deser.impl.PropertyValueBuffer
import com.fasterxml.jackson.databind.exc.MismatchedInputException
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer
import com.fasterxml.jackson.databind.util.TokenBuffer
import com.google.android.gms.internal.measurement.bc_2
import com.google.android.gms.internal.measurement.se_2
import components.ComponentSpec
import components.DependencyContainer
import components.DependencySpec
import components.FragmentStore
import components.GuardedPublisher
import errors.MissingDependencyException
import events.EventPublisher
import kotlinx.coroutines.flow.MutableStateFlow
import app.activity.callbacks.ActivityHook
import inject.InstanceProvider
import jsonext.ExternalTypedProperty
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.VersionRequirement
import app.download.ui.ActivityJobRegistry
import serial.ClassInfo
import serial.ClassNameRegistry
import serial.SerializerConfig
import settings.ClientSettings
import state.StateSnapshotProvider
import app.tasks2.TouchDispatcher
import actions.ActivityRef
import app.ui.actions.ClearVideosAction
import webview.ExtractedLinksAdapter
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Shared holder whose role depends on [kind]: an anchored popup window (0), a settings holder (1),
 * a keyed state store (2), the extracted-links dialog (3), a restricted dependency container (4),
 * an external type id handler for JSON deserialization (5) and version requirement descriptions (6 and 8).
 * It also decodes little-endian values from a [ByteInput] kept in [primary].
 */
class PopupBuilder : DependencyContainer {
    /**
     * Selects the role. Every method casts the shared fields according to the role it serves, and
     * calling a method meant for another kind fails with a ClassCastException.
     */
    @JvmField
    val kind: Int

    /**
     * Kind 0 anchor View, kind 1 ConcurrentHashMap, kind 2 value map, kind 3 ActivityRef, kind 4
     * instance set, kind 5 bean JavaType, kind 6 version. For the read methods it is the ByteInput
     * whose buf and pos they advance.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Kind 0 ActivityJobRegistry, kind 2 key-to-MutableStateFlow map, kind 3 MotherActivity, kind
     * 4 set-dependency set, kind 5 map from JSON name to an Int index or a List of indexes, kind 6
     * deprecation level. readClass reads it as the SerializerConfig.
     */
    @JvmField
    var listeners: Any? = null

    /**
     * Kind 0 WeakReference to the activity, kind 2 second flow map, kind 3 DialogBuilder, kind 4
     * set-provider set, kind 5 per-index type ids, kind 6 error code. readClass reads it as the
     * ClassNameRegistry.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Kind 0 PopupWindow, kind 3 ListView, kind 4 delegate container, kind 5 per-index
     * TokenBuffers, kind 6 message. readStringUTF reuses it as a cached CharArray, so it must not
     * hold another object when strings are read.
     */
    @JvmField
    var holder: Any? = null

    /**
     * Kind 0 inflated content View, kind 1 settings, kind 3 link list, kind 4 provider set, kind 5
     * ExternalTypedProperty array, kind 6 requirement kind. readClass reuses it as a byte cache
     * for class names.
     */
    @JvmField
    var extra: Any? = null

    /**
     * Throws UninitializedPropertyAccessException instead of returning null when no content view
     * was inflated.
     */
    private val popupLayout: View
        get() = this.extra as View? ?: uninitialized("popupLayout")

    /**
     * Leaves every shared field null, so the caller assigns them directly, for example a ByteInput
     * in primary before any read method or the fields that toString reads for kind 8.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Settings role. Preconditions.checkArgument throws IllegalArgumentException when entries is
     * empty, after the other fields have already been assigned.
     */
    constructor(settings: ClientSettings, measurement: se_2, entries: HashMap<*, *>) {
        this.kind = 1
        this.primary = ConcurrentHashMap<Any, Any>()
        this.extra = settings
        this.listeners = measurement
        this.holder = entries
        com.google.common.base.Preconditions.checkArgument(!entries.isEmpty())
        this.secondary = bc_2.c
    }

    /**
     * The activity is held only through a WeakReference, so the popup does not keep it alive. The
     * window and its inflater come from getCurrentActivity() and may get a null context when the
     * reference is already empty.
     */
    constructor(activity: BaseActivity?, popupLayoutId: Int, popupAnchorView: View) {
        this.kind = 0
        this.primary = popupAnchorView
        this.listeners = ActivityJobRegistry(PopupBuilder::class.java)
        val reference: Reference<BaseActivity?> = WeakReference(activity)
        this.secondary = reference
        val currentActivity = reference.get() as ActivityHook?
        this.holder = PopupWindow(
            if (currentActivity != null) (currentActivity as BaseActivity).getCurrentActivity() else null
        )
        // -1 means no layout id. In that case extra stays null and the check below throws.
        if (popupLayoutId != -1) {
            val hook = reference.get() as ActivityHook?
            val inflater = LayoutInflater.from(if (hook != null) (hook as BaseActivity).getCurrentActivity() else null)
            this.extra = inflater.inflate(popupLayoutId, null, false)
        }
        if (this.extra == null) {
            throw IllegalArgumentException("Must provide valid content via popupLayoutId or popupContentView")
        }

        // Touchable, focusable and outside-touchable together let a tap outside the window reach
        // the window, which can then dismiss it.
        val popupWindow = this.holder as PopupWindow
        popupWindow.setTouchable(true)
        popupWindow.setFocusable(true)
        popupWindow.setOutsideTouchable(true)

        var ownerActivity: BaseActivity? = null
        val ownerHook = (this.secondary as WeakReference<*>).get() as ActivityHook?
        if (ownerHook != null) {
            ownerActivity = (ownerHook as BaseActivity).getCurrentActivity()
        }
        // With no live activity the background is set to null instead of the transparent drawable.
        val background: Drawable? = if (ownerActivity != null) {
            val res = ownerActivity.getResources()
            val theme = ownerActivity.getTheme()
            res.getDrawable(R.drawable.bg_image_transparent, theme)
        } else {
            null
        }
        popupWindow.setBackgroundDrawable(background)

        popupWindow.setTouchInterceptor(TouchDispatcher(this, 1))
        // -2 is WRAP_CONTENT, so the window takes the measured size of the inflated layout.
        popupWindow.setWidth(-2)
        popupWindow.setHeight(-2)
        popupWindow.setContentView(popupLayout)
    }

    /**
     * Builds the extracted-links dialog around DialogBuilder. getMotherActivity()!! throws
     * NullPointerException when the host has no activity.
     */
    constructor(webviewEngine: ActivityRef, links: ArrayList<*>?) {
        this.kind = 3
        // Each entry pairs a button container id with an action. ClearVideosAction 0 goes on the
        // positive button and 1 on the negative.
        val pairs = arrayOfNulls<Pair<Int, () -> Any?>>(2)
        this.primary = webviewEngine
        this.extra = links
        val activity: MotherActivity = webviewEngine.host.getMotherActivity()!!
        this.listeners = activity
        val dialog = DialogBuilder(activity)
        this.secondary = dialog
        dialog.setLayout(R.layout.dialog_extracted_links)
        val dialogView: View = dialog.getLayoutView()
        this.holder = dialogView.findViewById<ListView>(R.id.list_extracted_video_urls)
        pairs[0] = Pair(R.id.btn_dialog_positive_container, ClearVideosAction(this, 0))
        pairs[1] = Pair(R.id.button_dialog_negative_container, ClearVideosAction(this, 1))
        // requireNoNulls would throw if a slot were left empty; both slots are filled above.
        for (entry in mapOf(*pairs.requireNoNulls()).entries) {
            val id = (entry.key as Number).toInt()
            val action = entry.value as () -> Unit
            val button = dialogView.findViewById<View>(id)
            // A button id missing from the inflated layout is skipped, not treated as an error.
            if (button != null) {
                button.setOnClickListener(ClickHandler(4, action))
            }
        }
        // The adapter gets this builder together with the engine and the link list, which may be
        // null.
        val listView = this.holder as ListView?
        if (listView != null) {
            listView.setAdapter(
                ExtractedLinksAdapter(
                    this,
                    this.primary as ActivityRef,
                    this.extra as ArrayList<*>?
                )
            )
        }
    }

    constructor(
        version: VersionRequirement.Version?,
        kind: ProtoBuf.VersionRequirement.VersionKind,
        level: DeprecationLevel?,
        errorCode: Int?,
        message: String?,
    ) {
        // Plain holder for a version requirement, read back only by toString under kind 6.
        this.kind = 6
        this.primary = version
        this.extra = kind
        this.listeners = level
        this.secondary = errorCode
        this.holder = message
    }

    /**
     * Sorts each declared dependency into a set by how it is injected and what type it has; each
     * getter below checks its own set before delegating to container.
     */
    constructor(component: ComponentSpec, container: DependencyContainer?) {
        this.kind = 4
        val hashSet = HashSet<FragmentStore<*>>()
        val hashSet2 = HashSet<FragmentStore<*>>()
        val hashSet3 = HashSet<FragmentStore<*>>()
        val hashSet4 = HashSet<FragmentStore<*>>()
        val hashSet5 = HashSet<FragmentStore<*>>()
        val dependencies = component.dependencies as Set<DependencySpec>
        val publishedEvents: Set<*> = component.publishedEvents

        for (dependency in dependencies) {
            val injection = dependency.injection
            val type = dependency.type
            // Injection 0 with type 2 goes to the set-dependency set and the other direct cases to
            // the instance set. Injection 2 goes to hashSet3. Any other injection goes to the
            // set-provider set when type is 2, else to the provider set. Example: injection 1 with
            // type 0 lands in the provider set (extra).
            val direct = injection == 0
            val target = dependency.target
            if (direct) {
                if (type == 2) {
                    hashSet5.add(target)
                } else {
                    hashSet.add(target)
                }
            } else if (injection == 2) {
                hashSet3.add(target)
            } else if (type == 2) {
                hashSet4.add(target)
            } else {
                hashSet2.add(target)
            }
        }

        // A component that publishes events gets EventPublisher declared as a direct dependency,
        // so getDependency accepts that type.
        if (!publishedEvents.isEmpty()) {
            hashSet.add(FragmentStore.of(EventPublisher::class.java))
        }

        // The sets are wrapped unmodifiable, so the declared dependencies stay fixed after
        // construction.
        this.primary = Collections.unmodifiableSet(hashSet)
        this.extra = Collections.unmodifiableSet(hashSet2)
        Collections.unmodifiableSet(hashSet3)
        this.listeners = Collections.unmodifiableSet(hashSet5)
        this.secondary = Collections.unmodifiableSet(hashSet4)
        this.holder = container
    }

    /**
     * Template form for external type ids. It keeps only the bean type, the properties and the
     * name map, with no per-parse arrays, so copy it with the next constructor before parsing.
     */
    constructor(beanType: JavaType?, properties: Array<ExternalTypedProperty?>?, nameToIndex: Map<*, *>?) {
        this.kind = 5
        this.primary = beanType
        this.extra = properties
        this.listeners = nameToIndex
        this.secondary = null
        this.holder = null
    }

    /**
     * Per-parse copy that shares the properties and name map but gets fresh type-id and
     * TokenBuffer arrays, one slot per property, all starting as null.
     */
    constructor(source: PopupBuilder) {
        this.kind = 5
        this.primary = source.primary as JavaType?
        val properties = source.extra as Array<ExternalTypedProperty?>
        this.extra = properties
        this.listeners = source.listeners as Map<*, *>?
        val len: Int = properties.size
        this.secondary = arrayOfNulls<String>(len)
        this.holder = arrayOfNulls<TokenBuffer>(len)
    }

    /**
     * The initial values are copied into a new mutable map, so later puts do not touch the
     * caller's map.
     */
    constructor(initialState: Map<*, *>) {
        this.kind = 2
        this.primary = initialState.toMutableMap()
        this.extra = LinkedHashMap<Any?, Any?>()
        this.listeners = LinkedHashMap<Any?, Any?>()
        this.secondary = LinkedHashMap<Any?, Any?>()
        this.holder = StateSnapshotProvider(this, 3)
    }

    /**
     * Any kind other than 0 is taken to be the dialog role and closes its DialogBuilder.
     */
    fun dismissPopup() {
        if (this.kind != 0) {
            (this.secondary as DialogBuilder).close()
            return
        }
        val popupWindow = this.holder as PopupWindow
        // Dismisses only when the activity is still reachable, not finishing or destroyed, and the
        // window is showing. Any exception on this path is ignored.
        try {
            val hook = (this.secondary as WeakReference<*>).get() as ActivityHook?
            if (hook != null) {
                val activity: BaseActivity? = (hook as BaseActivity).getCurrentActivity()
                if (activity != null) {
                    val currentActivity: Activity? = activity.getCurrentActivity()
                    if (currentActivity != null && !currentActivity.isFinishing() &&
                        !currentActivity.isDestroyed() && popupWindow.isShowing()
                    ) {
                        popupWindow.dismiss()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /** Shows the popup at the anchor's height, right-aligned to the screen with a small margin. */
    fun showAtAnchor() {
        // Example: screen width 1080, measured popup width 400 and a margin of 30 px give x = 650,
        // and y is the anchor's top edge on screen.
        val location = IntArray(2)
        val anchor = this.primary as View
        anchor.getLocationOnScreen(location)
        val y = location[1]
        val margin = popupLayout.getResources().getDimensionPixelSize(R.dimen._10)
        val widthPixels = popupLayout.getResources().getDisplayMetrics().widthPixels
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the content's natural
        // width before it is shown.
        popupLayout.measure(0, 0)
        val x = widthPixels - popupLayout.getMeasuredWidth() - margin
        (this.holder as PopupWindow).showAtLocation(anchor, 0, x, y)
    }

    fun ensureReadAhead(count: Int) {
        (this.primary as ByteInput).ensureAvailable(count)
    }

    /**
     * The value is stored under key in primary and then pushed to any flow registered for that key
     * in either flow map. Keys with no flow only update the map.
     */
    fun publish(value: Any?, key: String) {
        (this.primary as LinkedHashMap<String, Any?>).put(key, value)
        val flow = (this.listeners as LinkedHashMap<*, *>).get(key) as MutableStateFlow<*>?
        if (flow != null) {
            (flow as MutableStateFlow<Any?>).value = value
        }

        val stateFlow = (this.secondary as LinkedHashMap<*, *>).get(key) as MutableStateFlow<*>?
        if (stateFlow != null) {
            (stateFlow as MutableStateFlow<Any?>).value = value
        }
    }

    fun getContentView(): View {
        return (this.holder as PopupWindow).getContentView()
    }

    /**
     * The type must be declared in the instance set. For EventPublisher the delegate is still
     * called, but a new GuardedPublisher is returned in place of its result.
     */
    override fun <S> getDependency(type: Class<S>): S {
        if (!(this.primary as Set<*>).contains(FragmentStore.of(type))) {
            throw MissingDependencyException("Attempting to request an undeclared dependency $type.", 10)
        }
        val dependency = (this.holder as DependencyContainer).getDependency(type)
        if (type != EventPublisher::class.java) {
            return dependency
        }
        dependency as EventPublisher?
        return GuardedPublisher() as S
    }

    override fun <S> getInstance(target: FragmentStore<S>): S {
        if (!(this.primary as Set<*>).contains(target)) {
            throw MissingDependencyException("Attempting to request an undeclared dependency $target.", 10)
        }
        return (this.holder as DependencyContainer).getInstance(target)
    }

    /**
     * Checked against the provider set (extra), not the instance set, so a type declared only for
     * direct injection is rejected here.
     */
    override fun <S> getProvider(target: FragmentStore<S>): InstanceProvider<S> {
        if (!(this.extra as Set<*>).contains(target)) {
            throw MissingDependencyException("Attempting to request an undeclared dependency Provider<$target>.", 10)
        }
        return (this.holder as DependencyContainer).getProvider(target)
    }

    /**
     * Wraps the Class in FragmentStore.of, so it goes through the same check as getProvider.
     */
    override fun <S> getProviderFor(type: Class<S>): InstanceProvider<S> {
        return this.getProvider(FragmentStore.of(type))
    }

    /**
     * Only types declared with injection 0 and type 2 pass this check.
     */
    override fun <S> getSetOf(target: FragmentStore<S>): Set<S> {
        if (!(this.listeners as Set<*>).contains(target)) {
            throw MissingDependencyException("Attempting to request an undeclared dependency Set<$target>.", 10)
        }
        return (this.holder as DependencyContainer).getSetOf(target)
    }

    override fun <S> getSetProvider(target: FragmentStore<S>): InstanceProvider<Set<S>> {
        if (!(this.secondary as Set<*>).contains(target)) {
            throw MissingDependencyException("Attempting to request an undeclared dependency Provider<Set<$target>>.", 10)
        }
        return (this.holder as DependencyContainer).getSetProvider(target)
    }

    /** Replays the buffered value wrapped together with its type id and sets it on the bean. */
    fun deserializeAndSet(parser: JsonParser, context: DeserializationContext, bean: Any?, index: Int, typeId: String?) {
        // Rebuilds the value as a two-element array holding the type id and then the buffered
        // value, which the property's type deserializer reads. Example: id "circle" and buffered
        // {"r":1} become ["circle",{"r":1}]. The buffer at index must be non-null, or !! throws.
        val properties = this.extra as Array<ExternalTypedProperty>
        val buffered = (this.holder as Array<TokenBuffer?>)[index]!!.asParser(parser)
        // A buffered JSON null sets the property to null without needing the type id.
        if (buffered.nextToken() == JsonToken.VALUE_NULL) {
            properties[index].property.set(bean, null)
            return
        }
        val merged = TokenBuffer(parser, context)
        merged.writeStartArray()
        merged.writeString(typeId)
        merged.copyCurrentStructure(buffered)
        merged.writeEndArray()
        val mergedParser = merged.asParser(parser)
        // Moves the new parser onto START_ARRAY so the property deserializer starts at the array.
        mergedParser.nextToken()
        properties[index].property.deserializeAndSet(mergedParser, context, bean)
    }

    fun assignTypeId(
        parser: JsonParser,
        context: DeserializationContext,
        propertyName: String,
        bean: Any?,
        typeId: String?,
        index: Int
    ): Boolean {
        val tokens = this.holder as Array<TokenBuffer?>
        // False tells the caller that this name is not the type property for this index.
        if (propertyName != (this.extra as Array<ExternalTypedProperty>)[index].typePropertyName) {
            return false
        }
        // Once the bean exists and the value is already buffered, it is resolved at once and its
        // buffer is cleared. Otherwise the id is kept until the value arrives or the parse
        // completes.
        if (bean != null && tokens[index] != null) {
            deserializeAndSet(parser, context, bean, index, typeId)
            tokens[index] = null
        } else {
            (this.secondary as Array<String?>)[index] = typeId
        }
        return true
    }

    /**
     * Finishes a bean built through a property-based creator. Each external property is resolved
     * into values[i], creator parameters are assigned before build, and the other properties are
     * set on the built bean afterwards.
     */
    fun completeWithCreator(
        parser: JsonParser,
        context: DeserializationContext,
        buffer: PropertyValueBuffer,
        creator: PropertyBasedCreator
    ): Any? {
        val beanType = this.primary as JavaType
        val tokens = this.holder as Array<TokenBuffer?>
        val properties = this.extra as Array<ExternalTypedProperty>
        val typeIds = this.secondary as Array<String?>
        val length = properties.size
        val values = arrayOfNulls<Any>(length)
        for (i in 0 until length) {
            var typeId = typeIds[i]
            var typeValue: Any? = typeId
            val extProp = properties[i]
            var value: Any? = null
            // No type id was seen. A property with no buffered value is skipped; otherwise a
            // default implementation must supply the id, or a MismatchedInputException with the
            // property path is thrown.
            if (typeValue == null) {
                if (tokens[i] == null) {
                    continue
                }
                val typeDeserializer = extProp.typeDeserializer
                val defaultImpl = typeDeserializer.defaultImpl
                if (defaultImpl == null) {
                    val propertyName = extProp.property.name
                    val referrer = beanType.rawClass
                    val message = String.format("Missing external type id property '%s'", extProp.typePropertyName)
                    val exception: JsonMappingException = MismatchedInputException.from(context.parser, null as Class<*>?, message)
                    if (propertyName != null) {
                        exception.prependPath(JsonMappingException.Reference(referrer, propertyName))
                    }
                    throw exception
                }
                val defaultClass = typeDeserializer.defaultImpl
                if (defaultClass == null) {
                    typeId = null
                    typeValue = null
                } else {
                    // The id comes from the default class through the type id resolver, as if it
                    // had appeared in the input.
                    typeId = typeDeserializer.typeIdResolver.idFromValueAndType(null, defaultClass)
                    typeValue = typeId
                }
            } else if (tokens[i] == null) {
                val property = extProp.property
                if (property.isRequired() ||
                    context.isEnabled(DeserializationFeature.FAIL_ON_MISSING_EXTERNAL_TYPE_ID_PROPERTY)
                ) {
                    val propertyName = property.name
                    val referrer = beanType.rawClass
                    val message = String.format(
                        "Missing property '%s' for external type id '%s'",
                        propertyName,
                        properties[i].typePropertyName
                    )
                    val exception: JsonMappingException = MismatchedInputException.from(context.parser, null as Class<*>?, message)
                    if (propertyName != null) {
                        exception.prependPath(JsonMappingException.Reference(referrer, propertyName))
                    }
                    throw exception
                }
            }
            val recorder = tokens[i]
            if (recorder != null) {
                val buffered = recorder.asParser(parser)
                // A buffered JSON null leaves value null and is still stored in values[i].
                if (buffered.nextToken() != JsonToken.VALUE_NULL) {
                    val merged = TokenBuffer(parser, context)
                    merged.writeStartArray()
                    merged.writeString(typeId)
                    merged.copyCurrentStructure(buffered)
                    merged.writeEndArray()
                    val mergedParser = merged.asParser(parser)
                    mergedParser.nextToken()
                    value = properties[i].property.deserialize(mergedParser, context)
                }
                values[i] = value
            }
            val property = extProp.property
            // A creatorIndex of 0 or more marks a creator parameter. Those go into the buffer now,
            // the rest are set after build.
            if (property.creatorIndex >= 0) {
                buffer.assignParameter(property, values[i])
                val typeProperty = extProp.typeProperty
                if (typeProperty != null && typeProperty.creatorIndex >= 0) {
                    // A non-string type property needs its id converted by its own deserializer
                    if (!typeProperty.type.hasRawClass(String::class.java)) {
                        val idBuffer = TokenBuffer(parser, context)
                        idBuffer.writeString(typeId)
                        val deserializer = typeProperty.valueDeserializer
                        val idParser = idBuffer.asParser(idBuffer.codec)
                        idParser.nextToken()
                        typeValue = deserializer.deserialize(idParser, context)
                    }
                    // For a String type property the raw id is passed as is.
                    buffer.assignParameter(typeProperty, typeValue)
                }
            }
        }
        val bean = creator.build(context, buffer)
        for (i in 0 until length) {
            val property = properties[i].property
            if (property.creatorIndex < 0) {
                property.set(bean, values[i])
            }
        }
        return bean
    }

    /**
     * Resolves leftovers after a bean without a creator has been filled: each index that has a
     * value but no id, or an id but no value, is settled here, and index pairs that were resolved
     * and cleared during the parse are skipped.
     */
    fun complete(parser: JsonParser, context: DeserializationContext, bean: Any?) {
        val tokens = this.holder as Array<TokenBuffer?>
        val properties = this.extra as Array<ExternalTypedProperty>
        val typeIds = this.secondary as Array<String?>
        val length = properties.size
        for (i in 0 until length) {
            var typeId = typeIds[i]
            if (typeId == null) {
                val recorder = tokens[i] ?: continue
                val property = properties[i].property
                // A scalar value of a natural type, such as a string, number or boolean matching
                // the declared type, is set directly without a type id. Other values fall through
                // to the default-implementation rule.
                if (recorder.firstToken().isScalarValue) {
                    val buffered = recorder.asParser(parser)
                    buffered.nextToken()
                    val result = TypeDeserializer.deserializeIfNatural(buffered, context, property.type)
                    if (result != null) {
                        property.set(bean, result)
                        continue
                    }
                }
                val typeDeserializer = properties[i].typeDeserializer
                val defaultImpl = typeDeserializer.defaultImpl
                if (defaultImpl == null) {
                    val referrer = bean!!.javaClass
                    val propertyName = property.name
                    val message = String.format(
                        "Missing external type id property '%s'",
                        properties[i].typePropertyName
                    )
                    val exception: JsonMappingException = MismatchedInputException.from(context.parser, null as Class<*>?, message)
                    if (propertyName != null) {
                        exception.prependPath(JsonMappingException.Reference(referrer, propertyName))
                    }
                    throw exception
                }
                val defaultClass = typeDeserializer.defaultImpl
                // A default class yields its id from the resolver; a null result leaves typeId
                // null for deserializeAndSet.
                typeId = if (defaultClass == null) null else typeDeserializer.typeIdResolver.idFromValueAndType(null, defaultClass)
            } else if (tokens[i] == null) {
                val property = properties[i].property
                // When the property is optional and the feature is off, the method returns here.
                // Otherwise it throws a MismatchedInputException naming both properties.
                if (!property.isRequired() &&
                    !context.isEnabled(DeserializationFeature.FAIL_ON_MISSING_EXTERNAL_TYPE_ID_PROPERTY)
                ) {
                    return
                }
                val referrer = bean!!.javaClass
                val propertyName = property.name
                val message = String.format(
                    "Missing property '%s' for external type id '%s'",
                    propertyName,
                    properties[i].typePropertyName
                )
                val exception: JsonMappingException = MismatchedInputException.from(context.parser, null as Class<*>?, message)
                if (propertyName != null) {
                    exception.prependPath(JsonMappingException.Reference(referrer, propertyName))
                }
                throw exception
            }
            deserializeAndSet(parser, context, bean, i, typeId)
        }
    }

    /**
     * Returns false when the name is not mapped, leaving that property to the caller. Otherwise it
     * records either the type id or the buffered value, and resolves an index as soon as both are
     * present and the bean exists.
     */
    fun handlePropertyValue(parser: JsonParser, context: DeserializationContext, bean: Any?, propertyName: String): Boolean {
        val properties = this.extra as Array<ExternalTypedProperty>
        val tokens = this.holder as Array<TokenBuffer?>
        val typeIds = this.secondary as Array<String?>
        val mapped = (this.listeners as Map<*, *>).get(propertyName) ?: return false
        // A List means one JSON name serves several external properties. Only the first index
        // decides whether the name is the type property, and the same id or the same TokenBuffer
        // is stored for every index in the list.
        if (mapped is List<*>) {
            val iterator = mapped.iterator()
            val first = iterator.next() as Int
            if (propertyName == properties[first].typePropertyName) {
                val typeId = parser.text
                // skipChildren leaves the parser at the end of the value even when the id token is
                // not a scalar.
                parser.skipChildren()
                typeIds[first] = typeId
                while (iterator.hasNext()) {
                    typeIds[iterator.next() as Int] = typeId
                }
            } else {
                val recorder = TokenBuffer(parser, context)
                recorder.copyCurrentStructure(parser)
                tokens[first] = recorder
                while (iterator.hasNext()) {
                    tokens[iterator.next() as Int] = recorder
                }
            }
        } else {
            val index = mapped as Int
            if (propertyName == properties[index].typePropertyName) {
                typeIds[index] = parser.text
                parser.skipChildren()
                // The value is still missing or there is no bean yet, so the id waits for the
                // value or for completion.
                if (bean == null || tokens[index] == null) {
                    return true
                }
            } else {
                val recorder = TokenBuffer(parser, context)
                recorder.copyCurrentStructure(parser)
                tokens[index] = recorder
                if (bean == null || typeIds[index] == null) {
                    return true
                }
            }
            // Both slots are cleared around the call, so a repeated pair later in the input does
            // not reuse the old id or buffer.
            val typeId = typeIds[index]
            typeIds[index] = null
            deserializeAndSet(parser, context, bean, index, typeId)
            tokens[index] = null
        }
        return true
    }

    /**
     * Unlike handlePropertyValue, this method has no result and no wrapper handling. Each mapped
     * index goes through assignTypeId, which ignores indexes whose type property has another name.
     */
    fun handleTypePropertyValue(parser: JsonParser, context: DeserializationContext, bean: Any?, propertyName: String) {
        val mapped = (this.listeners as Map<*, *>).get(propertyName)
        if (mapped != null) {
            val typeId = parser.text
            if (mapped !is List<*>) {
                assignTypeId(parser, context, propertyName, bean, typeId, mapped as Int)
                return
            }
            for (index in mapped as List<Int>) {
                assignTypeId(parser, context, propertyName, bean, typeId, index)
            }
        }
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    fun readClass(): ClassInfo {
        val registry = this.secondary as ClassNameRegistry
        val config = this.listeners as SerializerConfig

        // Codes 0 to 2 announce a class name inline; any higher code refers to a class the
        // registry already knows.
        val code = readShort()
        if (code < 3) {
            val name: String
            // Code 0 reads the name with the compact char encoding; codes 1 and 2 read an int
            // length followed by raw bytes.
            if (code.toInt() == 0) {
                name = readStringUTF()
            } else {
                val length = readInt()
                // The byte cache in extra is reallocated only when too small, so the largest name
                // read so far sets its size.
                val cache = this.extra as ByteArray?
                if (cache == null || cache.size < length) {
                    this.extra = ByteArray(length)
                }
                (this.primary as ByteInput).ensureAvailable(length)
                val input = this.primary as ByteInput
                System.arraycopy(input.buf, input.pos, this.extra as ByteArray, 0, length)
                (this.primary as ByteInput).pos += length
                // ISO-8859-1 turns each byte into exactly one char with the same value.
                name = String(this.extra as ByteArray, 0, length, Charsets.ISO_8859_1)
            }

            val cls = registry.classForName(name, config)
            val info: ClassInfo = config.classInfoRegistry.infoFor(cls, config)
            registry.register(cls, info, config)
            return info
        }
        // An unknown code throws a RuntimeException instead of returning null.
        return registry.infoForCode(code)
            ?: throw RuntimeException("unable to find class for code $code")
    }

    @Throws(IOException::class)
    fun readByte(): Byte {
        (this.primary as ByteInput).ensureAvailable(1)
        val input = this.primary as ByteInput
        val pos = input.pos
        // The position is compared with the buffer's fill count before the byte is taken.
        if (pos > input.count) {
            throw IOException("Failed to read the next byte")
        }
        val buf = input.buf
        input.pos = pos + 1
        return buf[pos]
    }

    @Throws(IOException::class)
    fun readChar(): Char {
        (this.primary as ByteInput).ensureAvailable(3)
        // Adding 256 and masking with 0xff gives the unsigned value, so byte -1 becomes 255.
        // Values 0 to 254 are the char itself; 255 marks a two-byte char.
        val head = (readByte() + 256 and 0xff).toChar()
        if (head >= '\u0000' && head < '\u00ff') {
            return head
        }
        return ((readByte().toInt() and 0xff) + ((0xff and readByte().toInt()) shl 8)).toChar()
    }

    /**
     * Eight bytes, low byte first, are joined into the IEEE 754 bit pattern of the double.
     */
    fun readDouble(): Double {
        (this.primary as ByteInput).ensureAvailable(8)
        val input = this.primary as ByteInput
        val pos = input.pos
        val buf = input.buf
        val b0 = (buf[pos] + 256 and 0xff).toLong()
        val b1 = (buf[pos + 1] + 256 and 0xff).toLong()
        val b2 = (buf[pos + 2] + 256 and 0xff).toLong()
        val b3 = (buf[pos + 3] + 256 and 0xff).toLong()
        val b4 = (buf[pos + 4] + 256 and 0xff).toLong()
        val b5 = (buf[pos + 5] + 256 and 0xff).toLong()
        val b6 = (buf[pos + 6] + 256 and 0xff).toLong()
        val b7 = (buf[pos + 7] + 256 and 0xff).toLong()
        input.pos = pos + 8
        return Double.fromBits(
            (b7 shl 56) + (b6 shl 48) + (b5 shl 40) + (b4 shl 32) + (b3 shl 24) + (b2 shl 16) + (b1 shl 8) + b0
        )
    }

    /** Values above -127 are stored in the head byte; -128 is followed by a short, anything else by an int. */
    @Throws(IOException::class)
    fun readInt(): Int {
        // Five bytes cover the longest form: the head byte and four int bytes.
        ensureReadAhead(5)
        val head = readByte()
        if (head > -127 && head <= 127) {
            return head.toInt()
        }
        val input = this.primary as ByteInput
        val pos = input.pos
        val buf = input.buf
        // Example: head -128 with bytes 0xff 0xff gives 0xffff, which toShort sign-extends to -1.
        if (head.toInt() == -128) {
            val b0 = buf[pos] + 256 and 0xff
            val b1 = buf[pos + 1] + 256 and 0xff
            input.pos = pos + 2
            return ((b1 shl 8) + b0).toShort().toInt()
        }
        // Head -127 falls through to here, and four little-endian bytes follow.
        val b0 = buf[pos] + 256 and 0xff
        val b1 = buf[pos + 1] + 256 and 0xff
        val b2 = buf[pos + 2] + 256 and 0xff
        val b3 = buf[pos + 3] + 256 and 0xff
        input.pos = pos + 4
        return (b3 shl 24) + (b2 shl 16) + (b1 shl 8) + b0
    }

    /**
     * Kind 6 prints, for instance, "since V L error 42: msg", leaving out the error and message
     * parts when they are null.
     */
    override fun toString(): String {
        when (this.kind) {
            6 -> {
                var text = "since ${this.primary} ${this.listeners}"
                text += (if (this.secondary != null) " error ${this.secondary}" else "") +
                    (if (this.holder != null) ": ${this.holder}" else "")
                return text
            }
            8 -> {
                // Kind 8 reads primary, extra and holder as its kind, level and version, and
                // throws UninitializedPropertyAccessException for any that is null.
                val requirementKind = this.primary ?: uninitialized("kind")
                val level = this.extra ?: uninitialized("level")
                val version = this.holder ?: uninitialized("version")
                return "KmVersionRequirement(kind=$requirementKind, level=$level, version=$version, " +
                    "errorCode=${this.listeners}, message=${this.secondary})"
            }
            else -> return super.toString()
        }
    }

    /** Values above -126 are stored in the head byte; -128 is followed by a short, -127 by an int, anything else by a long. */
    @Throws(IOException::class)
    fun readLong(): Long {
        (this.primary as ByteInput).ensureAvailable(9)
        // Examples: head 100 gives 100, and head -126 makes the method read a full eight-byte
        // long.
        val head = readByte()
        if (head > -126 && head <= 127) {
            return head.toLong()
        }
        if (head.toInt() == -128) {
            val input = this.primary as ByteInput
            val pos = input.pos
            val buf = input.buf
            val b0 = buf[pos] + 256 and 0xff
            val b1 = buf[pos + 1] + 256 and 0xff
            input.pos = pos + 2
            return ((b1 shl 8) + b0).toShort().toLong()
        }
        if (head.toInt() == -127) {
            val input = this.primary as ByteInput
            val pos = input.pos
            val buf = input.buf
            val b0 = buf[pos] + 256 and 0xff
            val b1 = buf[pos + 1] + 256 and 0xff
            val b2 = buf[pos + 2] + 256 and 0xff
            val b3 = buf[pos + 3] + 256 and 0xff
            input.pos = pos + 4
            return ((b3 shl 24) + (b2 shl 16) + (b1 shl 8) + b0).toLong()
        }
        // The ensureAvailable call above already reserved nine bytes, head byte included.
        ensureReadAhead(8)
        val input = this.primary as ByteInput
        val pos = input.pos
        val buf = input.buf
        val b0 = (buf[pos] + 256 and 0xff).toLong()
        val b1 = (buf[pos + 1] + 256 and 0xff).toLong()
        val b2 = (buf[pos + 2] + 256 and 0xff).toLong()
        val b3 = (buf[pos + 3] + 256 and 0xff).toLong()
        val b4 = (buf[pos + 4] + 256 and 0xff).toLong()
        val b5 = (buf[pos + 5] + 256 and 0xff).toLong()
        val b6 = (buf[pos + 6] + 256 and 0xff).toLong()
        val b7 = (buf[pos + 7] + 256 and 0xff).toLong()
        input.pos = pos + 8
        return (b7 shl 56) + (b6 shl 48) + (b5 shl 40) + (b4 shl 32) + (b3 shl 24) + (b2 shl 16) + (b1 shl 8) + b0
    }

    /**
     * Fills target[0 until count] from count * 8 bytes, for example 3 values from 24 bytes. Each
     * value is little-endian and the position moves forward once, after the loop.
     */
    fun readLongArray(count: Int, target: LongArray) {
        val byteLength = count * 8
        ensureReadAhead(byteLength)
        val input = this.primary as ByteInput
        var pos = input.pos
        val buf = input.buf
        for (index in 0 until count) {
            val b0 = (buf[pos] + 256 and 0xff).toLong()
            val b1 = (buf[pos + 1] + 256 and 0xff).toLong()
            val b2 = (buf[pos + 2] + 256 and 0xff).toLong()
            val b3 = (buf[pos + 3] + 256 and 0xff).toLong()
            val b4 = (buf[pos + 4] + 256 and 0xff).toLong()
            val b5 = (buf[pos + 5] + 256 and 0xff).toLong()
            val b6 = (buf[pos + 6] + 256 and 0xff).toLong()
            val b7 = (buf[pos + 7] + 256 and 0xff).toLong()
            pos += 8
            target[index] = (b7 shl 56) + (b6 shl 48) + (b5 shl 40) + (b4 shl 32) +
                (b3 shl 24) + (b2 shl 16) + (b1 shl 8) + b0
        }
        (this.primary as ByteInput).pos += byteLength
    }

    @Throws(IOException::class)
    fun readShort(): Short {
        (this.primary as ByteInput).ensureAvailable(3)
        val head = readByte().toInt() and 0xff
        if (head >= 0 && head < 255) {
            return head.toShort()
        }
        return ((readByte().toInt() and 0xff) + ((0xff and readByte().toInt()) shl 8)).toShort()
    }

    /**
     * Copies length raw bytes into target starting at offset, without any length prefix.
     */
    fun readBytes(offset: Int, target: ByteArray, length: Int) {
        (this.primary as ByteInput).ensureAvailable(length)
        val input = this.primary as ByteInput
        System.arraycopy(input.buf, input.pos, target, offset, length)
        (this.primary as ByteInput).pos += length
    }

    /**
     * Always exactly four little-endian bytes with no head byte: 01 00 00 00 gives 1.
     */
    fun readPlainInt(): Int {
        (this.primary as ByteInput).ensureAvailable(4)
        val input = this.primary as ByteInput
        val pos = input.pos
        val buf = input.buf
        val b0 = buf[pos] + 256 and 0xff
        val b1 = buf[pos + 1] + 256 and 0xff
        val b2 = buf[pos + 2] + 256 and 0xff
        val b3 = buf[pos + 3] + 256 and 0xff
        input.pos = pos + 4
        return (b3 shl 24) + (b2 shl 16) + (b1 shl 8) + b0
    }

    /** Each char takes one byte, or three bytes (0xff marker and a little-endian char) when it doesn't fit. */
    @Throws(IOException::class)
    fun readStringUTF(): String {
        // length counts chars, and up to three bytes are reserved per char. Example: "é☃" has
        // length 2 and reserves 6 bytes; 'é' (0xe9) takes one byte and '☃' (0x2603) takes ff 03
        // 26.
        val length = readInt()
        val maxBytes = length * 3
        var chars = this.holder as CharArray?
        if (chars == null || chars.size < maxBytes) {
            // The char buffer is kept in holder between calls and gets at least 15 slots.
            chars = CharArray(Math.max(maxBytes, 15))
            this.holder = chars
        }
        (this.primary as ByteInput).ensureAvailable(maxBytes)
        val input = this.primary as ByteInput
        val buf = input.buf
        var pos = input.pos
        var charCount = 0
        for (i in 0 until length) {
            val next = pos + 1
            val head = (buf[pos] + 256 and 0xff).toChar()
            // Head bytes 0 to 254 are the char itself; 255 means the next two bytes hold the char,
            // low byte first.
            if (head < '\u00ff') {
                chars[charCount] = head
                charCount++
                pos = next
            } else {
                val highIndex = pos + 2
                val low = buf[next] + 256 and 0xff
                pos += 3
                chars[charCount] = (low + ((buf[highIndex] + 256 and 0xff) shl 8)).toChar()
                charCount++
            }
        }
        (this.primary as ByteInput).pos = pos
        return String(chars, 0, charCount)
    }

    /**
     * Gives the same exception that Kotlin raises for an unset lateinit property.
     */
    private fun uninitialized(name: String): Nothing =
        throw UninitializedPropertyAccessException("lateinit property $name has not been initialized")

    companion object {
        @JvmStatic
        fun showIfHidden(popup: PopupBuilder) {
            val popupWindow = popup.holder as PopupWindow
            try {
                if (!popupWindow.isShowing()) {
                    popup.showAtAnchor()
                }
            } catch (e: Exception) {
            }
        }
    }
}
