/*
 * Keeps six untyped slots that each constructor fills with a different kind of state, and every
 * method casts the slots back to the types it expects, so a method only works on an instance whose
 * slots hold those types. In the annotation role, member signatures are built from proto messages,
 * the binary class holding the member is located, and its cached annotation storage is queried by
 * signature. Other roles build an android URI from package, root, module, account, path and
 * transforms; read a two-block asset and then release a latch; pick tint lists for abc_ drawable
 * ids; assemble a period-to-timeline map; and chain asynchronous runs guarded by a counter that
 * packs a generation with a run count. Companion helpers cover period matching, color filters,
 * button tints, rating bar layers and member signatures.
 */
package app.loader

import android.accounts.Account
import android.content.Context
import android.content.res.AssetManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.media.MediaCrypto
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.support.v4.media.session.b_2
import android.view.Surface

import annotations.AnnotationIds
import binary.AnnotationStorage
import binary.BinarySourceElement
import binary.ConstantLoaders
import binary.PropertyElement
import binary.SignatureKey
import binary.Versions
import builders.StringAppends
import collect.FixedCollection
import collect.FixedList
import collect.FixedMap
import collect.LookupMap
import colors.ColorBlend
import com.aio.video_downloader.R
import com.bumptech.glide.c_2
import com.google.android.gms.common.api.internal.g0_2
import com.google.android.gms.internal.measurement.cg
import com.google.android.gms.internal.measurement.h_2
import com.google.android.gms.internal.measurement.qd
import com.google.android.gms.internal.measurement.te
import com.google.android.gms.internal.measurement.tg_2
import com.google.android.gms.internal.measurement.uf_2
import com.google.android.gms.internal.measurement.vf_2
import com.google.android.gms.internal.measurement.wd_2
import com.google.android.gms.internal.measurement.we_2
import com.google.android.gms.internal.measurement.wf_2
import com.google.common.util.concurrent.ListenableFuture
import com.ironsource.sdk.controller.c0_2
import compat.ColorStateLists
import constants.ByteConstant
import constants.ConstantNode
import constants.ConstantValues
import constants.ErrorConstant
import constants.IntConstant
import constants.LongConstant
import constants.ShortConstant
import constants.UnsignedConstant
import deserialization.AnnotationSource
import deserialization.ClassProtoContainer
import deserialization.ConstantSource
import deserialization.ProtoContainer
import deserializers.AnnotationDeserializer
import descriptors.DescriptorLookup
import descriptors.SourceRef
import enums.EnumOrdinals
import errors.Failures
import finder.ClassFinder
import futures.AsyncTask
import futures.CallableRunner
import futures.CancelledFuture
import futures.CatchingFutures
import futures.FutureBase
import futures.InlineExecutor
import futures.RunnableTask
import futures.SequentialRunner
import futures.SettableResult
import futures.TaskFuture
import http.MutableParameters
import http.Parameters
import http.RequestMethod
import io.BufferedByteSource
import io.ByteSource
import json.JsonMap
import json.JsonNode
import jvmproto.ClassDescriptors
import jvmproto.JvmProtoUtil
import jvmsignature.JvmSignatures
import jvmsignature.PropertySignatureProto
import mapbuilders.MapBuilder
import mapping.ClassMapping
import media.PeriodHolder
import media.PlayerRef
import media.TimelineData
import media.TrackFormat
import metadata.BinaryVersionBase
import metadata.Flags
import metadata.JvmVersion
import metadata.StringResolver
import modules.ModuleInfo
import names.ClassRef
import names.Identifier
import notfound.NotFoundClassTable
import platform.ContextPlatform
import platform.PlatformRegistry
import player.PlayerImpl
import playback.PeriodId
import properties.PropertySignatures
import proto.AnnotationProto
import proto.ClassKindProto
import proto.ConstructorProto
import proto.EnumEntryProto
import proto.FunctionProto
import proto.PropertyProto
import proto.TypeParameterProto
import proto.TypeProto
import proto.ValueParameterProto
import protobuf.ExtendableMessage
import protobuf.MessageBase
import reflect.ReflectAnnotationSource
import reflect.ReflectBinaryClass
import reflectids.ClassIdMapper
import request.RequestSpec
import signatures.SignatureFactory
import signin.SignInDefaults
import special.SpecialAnnotations
import storage.CachedFunction
import streams.Streams
import support.ProtoSupport
import tables.TypeLookup
import text.TokenJoiner
import timeutil.TimeUnits
import typechecks.UnsignedTypes
import types.TypeRef
import visitors.AnnotationArgumentVisitor
import widget.DrawableTints
import widget.ResourceCache
import widget.ThemeColors

import java.io.IOException
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Implements the annotation, constant and request interfaces at once, but each method casts a slot
 * to one fixed type. A request accessor called on an instance built for annotations therefore
 * fails on the cast instead of returning a value.
 */
class AnnotationLoader : AnnotationSource, ConstantSource, RequestSpec {
    /**
     * Package name for buildUri, the run holder for runIfCurrent, the request parameter map, the
     * scope view, the latch flag or a tint id table; annotation loading casts it to ClassFinder.
     */
    @JvmField
    var first: Any? = null

    /**
     * URI root, the packed generation and run counter, the copied scope set, the request body, the
     * latch awaited around initializeAsync, the primary tint table, or the period list in
     * buildAnnotationSet; annotation loading casts it to the CachedFunction that yields a class's
     * annotation storage.
     */
    @JvmField
    var second: Any? = null

    /**
     * Module name, the guard slot used by runIfCurrent, the request schema, or the first asset
     * block; annotation loading reads it as the ModuleInfo, and the period role reads it as the
     * previous period map that buildAnnotationSet replaces.
     */
    @JvmField
    var third: Any? = null

    /**
     * Account for buildUri, the last chained future in runNext, request headers, the second asset
     * block, or a period that buildAnnotationSet adds if no other source holds it; annotation
     * loading reads it as the not-found class table.
     */
    @JvmField
    var fourth: Any? = null

    /**
     * URI path, the SequentialRunner for chained retries, the request method, a tint table, or a
     * period; annotation and type-annotation loading cast it to AnnotationDeserializer.
     */
    @JvmField
    var fifth: Any? = null

    /**
     * URI transforms, the completion result of the async role, request preferences, the asset file
     * name or a tint table; annotation loading casts it to JvmVersion.
     */
    @JvmField
    var sixth: Any? = null

    /**
     * Sets up the URI role with root "files", module "common", an empty path and no transforms, so
     * buildUri works right away and setModule, setPath and direct field writes only override
     * parts. The package name becomes the URI authority.
     */
    constructor(context: Context?) {
        second = "files"
        third = "common"
        fourth = we_2.b
        fifth = ""
        sixth = FixedList.of()
        h_2.e(context != null, "Context cannot be null")
        first = context!!.packageName
    }

    constructor(task: AsyncTask) {
        // Both halves start at Int.MIN_VALUE: the masked low half is 0x80000000, the shifted high
        // half is 0x80000000_00000000, and the packed value is 0x80000000_80000000.
        val initial: Long = Int.MIN_VALUE.toLong()
        // High 32 bits hold the generation, low 32 bits the run counter.
        second = AtomicLong((initial and 0xffffffffL) or (initial shl 32))
        // Starts empty; runIfCurrent keeps here the entry for the latest generation that claimed
        // the slot.
        third = AtomicReference<Any?>(null)
        // Starts empty so that the first runNext call finds no previous future and runs its
        // callable directly.
        fourth = AtomicReference<Any?>(null)
        val executor = InlineExecutor.INSTANCE
        // Runs the catch handlers that runNext chains onto earlier futures, on the inline
        // executor.
        fifth = SequentialRunner(executor)
        // Once this result is done, runNext returns it without starting anything, and runIfCurrent
        // hands it to its caller when the holder has no task or executor.
        val done: FutureBase = SettableResult()
        sixth = done
        // The holder keeps the task in b and the executor in c; runIfCurrent reads both back from
        // first.
        val runner = qd()
        runner.b = task
        runner.c = executor
        first = runner
        done.onComplete(runner, executor)
    }

    /**
     * A null scope set is treated as empty.
     */
    constructor(scopes: Set<*>?, primaryName: String?, secondaryName: String?) {
        val scopeSet: Set<*> = if (scopes == null) {
            Collections.EMPTY_SET
        } else {
            Collections.unmodifiableSet(scopes)
        }
        first = scopeSet
        val map: Map<*, *> = Collections.EMPTY_MAP
        third = primaryName
        fourth = secondaryName
        fifth = SignInDefaults.DEFAULT
        // first is an unmodifiable view, so later changes to the caller's set show through it,
        // while second is built from a HashSet copy and keeps the contents as they were at
        // construction.
        val copy = HashSet<Any?>(scopeSet)
        val iterator = map.values.iterator()
        if (iterator.hasNext()) {
            throw Failures.fromNext(iterator)
        }
        second = Collections.unmodifiableSet(copy)
    }

    /**
     * The request role stores its arguments as given; headers may be null, although headers()
     * casts fourth to a non-null MutableParameters.
     */
    constructor(parameters: LinkedHashMap<*, *>?, body: JsonMap, schema: String, headers: MutableParameters?) {
        first = parameters
        second = body
        third = schema
        fourth = headers
        fifth = RequestMethod.DEFAULT
        // preferences() returns this one-entry list for every request built here.
        sixth = buildList { add("return=minimal") }
    }

    /**
     * Only variant 8 sets up the asset role; any other value builds the drawable id tables that
     * getTintList scans.
     */
    constructor(variant: Int) {
        when (variant) {
            // The latch starts at one, so initializeAsync releases it after a single call, whether
            // reading succeeded or threw.
            8 -> {
                first = AtomicBoolean(false)
                second = CountDownLatch(1)
                // openAssetStream opens the asset with this name.
                sixth = "PublicSuffixDatabase.list"
            }
            else -> {
                // Each array groups drawable ids that share one tint rule; getTintList scans
                // second, fifth and sixth with containsId.
                first = intArrayOf(
                    R.drawable.abc_textfield_search_default_mtrl_alpha,
                    R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha
                )
                second = intArrayOf(
                    R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material,
                    R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                    R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                    R.drawable.abc_ic_menu_paste_mtrl_am_alpha
                )
                third = intArrayOf(
                    R.drawable.abc_textfield_activated_mtrl_alpha,
                    R.drawable.abc_textfield_search_activated_mtrl_alpha,
                    R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material,
                    R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_text_select_handle_middle_mtrl,
                    R.drawable.abc_text_select_handle_right_mtrl
                )
                fourth = intArrayOf(
                    R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg,
                    R.drawable.abc_menu_hardkey_panel_mtrl_mult
                )
                fifth = intArrayOf(R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material)
                sixth = intArrayOf(
                    R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material,
                    R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim
                )
            }
        }
    }

    constructor(
        codecInfo: CodecDetails?,
        mediaFormat: MediaFormat?,
        format: TrackFormat?,
        surface: Surface?,
        crypto: MediaCrypto?,
        callback: CodecCallback?
    ) {
        first = codecInfo
        second = mediaFormat
        third = format
        fourth = surface
        fifth = crypto
        sixth = callback
    }

    /**
     * Leaves every slot null; the annotation and constant methods need first, second, third,
     * fourth, fifth and sixth assigned through the public fields before they are called.
     */
    constructor()

    companion object {
        // Matches a period against the player's current position. The keys must be equal in every
        // case; during an ad the group and the index in the group must match, and during content
        // the period must have group -1 and the same next group index.
        @JvmStatic
        fun matchesPeriod(
            period: PeriodId,
            periodKey: Any?,
            playingAd: Boolean,
            groupIndex: Int,
            indexInGroup: Int,
            nextGroupIndex: Int
        ): Boolean {
            val key = period.periodKey
            val group = period.groupIndex
            if (key != periodKey) {
                return false
            }
            // Example: for content with periodKey K and nextGroupIndex 3, a period with key K,
            // group -1 and next group 3 matches, while the same period with group 0 does not.
            return playingAd && group == groupIndex && period.indexInGroup == indexInGroup ||
                !playingAd && group == -1 && period.nextGroupIndex == nextGroupIndex
        }

        // Applies a cached PorterDuff color filter of the given color to the drawable; a null mode
        // uses DrawableTints.DEFAULT_MODE.
        @JvmStatic
        fun applyColorFilter(drawable: Drawable, color: Int, mode: PorterDuff.Mode?) {
            // mutate() gives this drawable its own state, so the filter does not spread to other
            // drawables that share the same constant state.
            val mutated = drawable.mutate()
            val filterMode = mode ?: DrawableTints.DEFAULT_MODE
            // The cache is read while holding the lock on the DrawableTints class, so calls from
            // several threads do not build or store filters at the same time.
            val filter: PorterDuffColorFilter = synchronized(DrawableTints::class.java) {
                ResourceCache.porterDuffFilter(color, filterMode)
            }
            mutated.colorFilter = filter
        }

        // Wraps an annotation argument in a constant node for the module in loader.third. An
        // unsupported value yields an ErrorConstant naming the argument, so the result is never
        // null.
        @JvmStatic
        fun createConstantValue(loader: AnnotationLoader, name: Identifier, value: Any?): ConstantNode {
            val constant = ConstantValues.create(value, loader.third as ModuleInfo)
            if (constant == null) {
                val message = "Unsupported annotation argument: $name"
                return ErrorConstant(message)
            }
            return constant
        }

        // Linear scan; an empty array returns false.
        @JvmStatic
        fun containsId(id: Int, ids: IntArray): Boolean {
            for (candidate in ids) {
                if (candidate == id) {
                    return true
                }
            }
            return false
        }

        // Builds a four-state list for buttons: disabled, pressed, focused and a default.
        @JvmStatic
        fun createButtonColorStateList(context: Context, baseColor: Int): ColorStateList {
            val colors = IntArray(4)
            val highlight = ThemeColors.themeColor(context, R.attr.colorControlHighlight)
            colors[0] = ThemeColors.disabledThemeColor(context, R.attr.colorButtonNormal)
            // ColorStateList returns the color of the first state set that matches, so the
            // disabled entry must come first and the empty state set must come last as the
            // catch-all.
            val states = Array(4) { IntArray(0) }
            states[0] = ThemeColors.DISABLED_STATE
            states[1] = ThemeColors.PRESSED_STATE
            // Pressed and focused get the same color, the highlight composited over the base. With
            // base 0 (borderless buttons) this is the highlight laid over a transparent color.
            val pressedColor = ColorBlend.composite(highlight, baseColor)
            states[2] = ThemeColors.FOCUSED_STATE
            val focusedColor = ColorBlend.composite(highlight, baseColor)
            states[3] = ThemeColors.EMPTY_STATE
            colors[1] = pressedColor
            colors[2] = focusedColor
            colors[3] = baseColor
            return ColorStateList(states, colors)
        }

        // Bits 4, 0x10 and 0x20 of the mask select the defaults of the matching arguments.
        @JvmStatic
        fun loadWithDefaults(
            loader: AnnotationLoader,
            container: ProtoContainer,
            signature: SignatureKey,
            isConst: Boolean?,
            isMovedFromCompanion: Boolean,
            mask: Int
        ): List<Any?> {
            // The 4 bit clears property, 0x10 passes isConst as null and 0x20 passes
            // isMovedFromCompanion as false, and field is always false. Example: mask 60 (0x3C)
            // sets all three bits, giving property false, isConst null and moved false; mask 8
            // leaves all three clear, so property is true and both flags pass through.
            return loader.loadAnnotationsFor(
                container,
                signature,
                mask and 4 == 0,
                false,
                if (mask and 0x10 != 0) null else isConst,
                if (mask and 0x20 != 0) false else isMovedFromCompanion
            )
        }

        // Finds the period in periods that matches the player's current position; fallback is
        // tried only when the list is empty. Returns null if nothing matches.
        @JvmStatic
        fun findCurrentPeriod(
            player: PlayerRef,
            periods: FixedList,
            fallback: PeriodId?,
            holder: PeriodHolder
        ): PeriodId? {
            val impl = player as PlayerImpl
            val timeline = impl.timeline()
            // The thread check comes before playbackState is read.
            impl.checkThread()
            // An empty timeline uses index 0; otherwise the index of the current period key in the
            // stored playback timeline.
            val periodIndex = if (impl.playbackState.timeline.isEmpty()) {
                0
            } else {
                val state = impl.playbackState
                state.timeline.indexOf(state.periodId.periodKey)
            }
            val periodKey: Any? = if (timeline.isEmpty()) null else timeline.uidAt(periodIndex)
            // -1 during an ad or on an empty timeline. Otherwise the content position is converted
            // from ms to µs and the period offset is subtracted before the next group is looked
            // up. Example: position 5000 ms with offset 1000000 µs looks up 4000000 µs.
            val nextGroupIndex = if (!impl.isPlayingAd() && !timeline.isEmpty()) {
                timeline.period(periodIndex, holder, false)
                    .groupIndexAfter(TimeUnits.msToUs(impl.contentPosition()) - holder.offsetUs)
            } else {
                -1
            }
            // The first matching period in list order wins.
            for (i in 0 until periods.size) {
                val candidate = periods[i] as PeriodId
                if (matchesPeriod(
                        candidate, periodKey, impl.isPlayingAd(), impl.currentGroupIndex(),
                        impl.currentIndexInGroup(), nextGroupIndex
                    )
                ) {
                    return candidate
                }
            }
            // The fallback is tried only when periods is empty; with a non-empty list and no match
            // the result is null even if the fallback would match.
            if (periods.isEmpty() && fallback != null && matchesPeriod(
                    fallback, periodKey, impl.isPlayingAd(), impl.currentGroupIndex(),
                    impl.currentIndexInGroup(), nextGroupIndex
                )
            ) {
                return fallback
            }
            return null
        }

        // Builds the JVM signature key for a constructor, function or property proto. A property
        // needs the property-signature extension, and kind is turned into an ordinal that picks
        // field, getter or setter. Any other message type, a missing extension or missing getter
        // or setter gives null.
        @JvmStatic
        fun createMemberSignature(
            proto: MessageBase,
            nameResolver: StringResolver,
            typeTable: TypeLookup,
            kind: Int,
            hasFieldFlag: Boolean
        ): SignatureKey? {
            if (proto is ConstructorProto) {
                val signature = JvmProtoUtil.constructorSignature(proto, nameResolver, typeTable)
                if (signature != null) {
                    return SignatureFactory.fromJvm(signature)
                }
            } else if (proto is FunctionProto) {
                val signature = JvmProtoUtil.functionSignature(proto, nameResolver, typeTable)
                if (signature != null) {
                    return SignatureFactory.fromJvm(signature)
                }
            } else if (proto is PropertyProto) {
                // Without this extension no signature can be formed, so the method ends with null.
                val propertySignature = ProtoSupport.extensionOrNull(
                    proto as ExtendableMessage,
                    JvmSignatures.PROPERTY_SIGNATURE
                ) as PropertySignatureProto?
                if (propertySignature != null) {
                    // Ordinal 1 builds the field signature, 2 the getter and 3 the setter; every
                    // other ordinal returns null.
                    val ordinal = EnumOrdinals.ordinal(kind)
                    if (ordinal == 1) {
                        return PropertySignatures.fieldSignature(proto, nameResolver, typeTable, true, true, hasFieldFlag)
                    }
                    // Ordinal 2 with no getter falls through to the final null.
                    if (ordinal != 2) {
                        if (ordinal == 3) {
                            // Presence bit 8 marks a setter. The key is the name and descriptor
                            // strings joined with nothing between them, and the same form is used
                            // for the getter below.
                            if ((propertySignature.presenceBits and 8) == 8) {
                                val setter = propertySignature.setter
                                val name = nameResolver.getString(setter.nameIndex)
                                val desc = nameResolver.getString(setter.descIndex)
                                return SignatureKey(name + desc)
                            }
                            return null
                        }
                    } else if (propertySignature.hasGetter()) {
                        val getter = propertySignature.getter
                        val name = nameResolver.getString(getter.nameIndex)
                        val desc = nameResolver.getString(getter.descIndex)
                        return SignatureKey(name + desc)
                    }
                }
            }
            return null
        }

        // Builds a three-layer drawable for a rating bar whose stars are dimenRes pixels square: a
        // full star as background, a half star as secondary progress, and a full star that repeats
        // as progress.
        @JvmStatic
        fun createRatingBarDrawable(cache: ResourceCache, context: Context, dimenRes: Int): LayerDrawable {
            val size = context.resources.getDimensionPixelSize(dimenRes)
            val star = cache.getDrawable(context, R.drawable.abc_star_black_48dp)
            val halfStar = cache.getDrawable(context, R.drawable.abc_star_half_black_48dp)
            val background: BitmapDrawable
            val progress: BitmapDrawable
            // A BitmapDrawable that is already exactly size by size is used as is; any other
            // drawable is drawn into a new ARGB_8888 bitmap of that size.
            if (star is BitmapDrawable && star.intrinsicWidth == size && star.intrinsicHeight == size) {
                background = star
                // Progress gets its own BitmapDrawable over the same bitmap, so its repeating tile
                // mode does not affect the background layer.
                progress = BitmapDrawable(background.bitmap)
            } else {
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                star.setBounds(0, 0, size, size)
                star.draw(canvas)
                background = BitmapDrawable(bitmap)
                progress = BitmapDrawable(bitmap)
            }
            // Only horizontal repeat is set, so the star repeats across the width while the height
            // stays one star.
            progress.setTileModeX(Shader.TileMode.REPEAT)
            val secondary: BitmapDrawable
            if (halfStar is BitmapDrawable && halfStar.intrinsicWidth == size && halfStar.intrinsicHeight == size) {
                secondary = halfStar
            } else {
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                halfStar.setBounds(0, 0, size, size)
                halfStar.draw(canvas)
                secondary = BitmapDrawable(bitmap)
            }
            // Layer order is background, secondary, progress; the ids let progress-bar widgets
            // find each layer by the standard android ids.
            val layers = LayerDrawable(arrayOf<Drawable>(background, secondary, progress))
            layers.setId(0, android.R.id.background)
            layers.setId(1, android.R.id.secondaryProgress)
            layers.setId(2, android.R.id.progress)
            return layers
        }
    }

    /**
     * True only for a nested class whose short name is "Container" and whose loaded class,
     * obtained with the finder in first and the version in sixth, has a declared annotation whose
     * class id equals AnnotationIds.CONTAINER.
     */
    fun isContainerAnnotated(classId: ClassRef): Boolean {
        if (classId.outerClass() != null && classId.shortName().asString() == "Container") {
            val binaryClass = b_2.r(first as ClassFinder, classId, sixth as JvmVersion)
            if (binaryClass != null) {
                val declaredAnnotations = binaryClass.klass.declaredAnnotations
                var found = false
                // The loop goes on after a match; found only records that at least one annotation
                // matched.
                for (annotation in declaredAnnotations) {
                    val annotationClass = ClassMapping.javaClassOf(ClassMapping.annotationClassOf(annotation))
                    if (ClassIdMapper.classIdOf(annotationClass) == AnnotationIds.CONTAINER) {
                        found = true
                    }
                }
                if (found) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Opens the asset named in sixth through the application context of the registered platform
     * and wraps it as a ByteSource. It throws IOException when there is no context or asset
     * manager.
     */
    @Throws(IOException::class)
    fun openAssetStream(): ByteSource {
        val platform = PlatformRegistry.current
        var manager: AssetManager? = null
        // `as ContextPlatform?` lets a null platform through but throws ClassCastException for a
        // platform of another type.
        val contextPlatform = platform as ContextPlatform?
        val context: Context? = contextPlatform?.applicationContext()
        if (context != null) {
            manager = context.assets
        }
        if (manager == null) {
            // A null Build.FINGERPRINT picks the message about unit tests run without a device
            // environment; otherwise the message points at a disabled startup initializer.
            if (Build.FINGERPRINT == null) {
                throw IOException("Platform applicationContext not initialized. Possibly running Android unit test without Robolectric. Android tests should run with Robolectric and call OkHttp.initialize before test")
            }
            throw IOException("Platform applicationContext not initialized. Startup Initializer possibly disabled, call OkHttp.initialize before test.")
        }
        val stream = manager.open(sixth as String)
        return Streams.source(stream)
    }

    /**
     * Resolves the annotation class in the module from third, using the not-found table in fourth,
     * and returns a visitor that appends the built annotation to result.
     */
    fun createAnnotationVisitor(
        classId: ClassRef,
        source: SourceRef,
        result: MutableList<Any?>
    ): AnnotationArgumentVisitor {
        val descriptor = DescriptorLookup.findClass(third as ModuleInfo, classId, fourth as NotFoundClassTable)
        return AnnotationArgumentVisitor(this, descriptor, classId, result, source)
    }

    fun createVisitorIfKnown(
        classId: ClassRef,
        source: ReflectAnnotationSource,
        result: MutableList<Any?>
    ): AnnotationArgumentVisitor? {
        // Returns null for ids in SpecialAnnotations.IDS, so loadClassAnnotations skips those
        // annotations.
        if (SpecialAnnotations.IDS.contains(classId)) {
            return null
        }
        return createAnnotationVisitor(classId, source, result)
    }

    /**
     * Loads a constant or default value for a property from the compiled class. It returns null
     * when no class, signature or value is found, and for an unsigned expected type it rewraps the
     * integral constant as an UnsignedConstant.
     */
    fun loadConstant(
        container: ProtoContainer,
        proto: PropertyProto,
        kind: Int,
        expectedType: TypeRef,
        loadValue: (Any?, Any?) -> Any?
    ): Any? {
        // The class is looked up with property and field both set, using the const flag and the
        // interface-companion flag.
        var binaryClass: ReflectBinaryClass? = ProtoSupport.findContainerClass(
            container, true, true, Flags.IS_CONST.get(proto.flags),
            JvmProtoUtil.isMovedFromInterfaceCompanion(proto), first as ClassFinder, sixth as JvmVersion
        )
        // For a class container whose source is a binary element, that element's binary class is
        // the fallback.
        if (binaryClass == null) {
            binaryClass = if (container is ClassProtoContainer) {
                val source = container.source
                val binarySource = if (source is BinarySourceElement) source else null
                binarySource?.binaryClass
            } else {
                null
            }
        }
        if (binaryClass != null) {
            val metadataVersion: BinaryVersionBase = binaryClass.header.metadataVersion as JvmVersion
            val required = Versions.MINIMUM
            // Field signatures depend on whether the class metadata version is at least
            // Versions.MINIMUM; this flag is passed to createMemberSignature.
            val hasFieldFlag = metadataVersion.isAtLeast(required.major, required.minor, required.patch)
            val signature = createMemberSignature(proto, container.nameResolver, container.typeTable, kind, hasFieldFlag)
            if (signature != null) {
                // The storage comes from the cached function in second, keyed by the binary class;
                // loadValue picks the value for the signature out of it.
                val value = loadValue.invoke((second as CachedFunction).invoke(binaryClass), signature)
                if (value != null) {
                    // The cast throws if the value is not a ConstantNode. Byte, short, int and
                    // long constants keep the same bits inside UnsignedConstant, and any other
                    // constant kind is returned unchanged.
                    if (UnsignedTypes.isUnsigned(expectedType)) {
                        val constant = value as ConstantNode
                        if (constant is ByteConstant) {
                            return UnsignedConstant((constant.value as Number).toByte())
                        }
                        if (constant is ShortConstant) {
                            return UnsignedConstant((constant.value as Number).toShort())
                        }
                        if (constant is IntConstant) {
                            return UnsignedConstant((constant.value as Number).toInt())
                        }
                        if (constant is LongConstant) {
                            return UnsignedConstant((constant.value as Number).toLong())
                        }
                        return constant
                    }
                    return value
                }
            }
        }
        return null
    }

    /**
     * Loads annotations for the parameter slot at index by adding "@" and the index to the member
     * signature; mask 60 means not a property, const unknown, not moved. Example: signature s and
     * index 2 give the key "s@2". A member with no signature gives an empty list.
     */
    fun loadCallableAnnotations(
        container: ProtoContainer,
        proto: MessageBase,
        kind: Int,
        index: Int
    ): List<Any?> {
        val signature = createMemberSignature(proto, container.nameResolver, container.typeTable, kind, false)
            ?: return emptyList()
        return loadWithDefaults(this, container, SignatureKey(signature.value + "@" + index), null, false, 60)
    }

    /**
     * Loads annotations for a property itself, its backing field or its delegate field, from the
     * JVM field signature and the property's const and companion flags.
     */
    fun loadPropertyAnnotations(
        container: ProtoContainer,
        proto: PropertyProto,
        element: PropertyElement
    ): List<Any?> {
        val typeTable = container.typeTable
        val nameResolver = container.nameResolver
        val isConst = Flags.IS_CONST.get(proto.flags)
        val isMovedFromCompanion = JvmProtoUtil.isMovedFromInterfaceCompanion(proto)
        // The property element uses the signature built with 40, and mask 8 passes property true
        // with the given flags.
        if (element == PropertyElement.PROPERTY) {
            val signature = PropertySignatures.fieldSignatureWithDefaults(proto, nameResolver, typeTable, 40)
            if (signature != null) {
                return loadWithDefaults(this, container, signature, isConst, isMovedFromCompanion, 8)
            }
        } else {
            // Backing and delegate fields share one signature, so its "$delegate" ending must
            // match the element asked for. Example: a signature ending in "$delegate" gives an
            // empty list for BACKING_FIELD and the stored list for DELEGATE_FIELD.
            val signature = PropertySignatures.fieldSignatureWithDefaults(proto, nameResolver, typeTable, 48)
            if (signature != null &&
                signature.value.endsWith("\$delegate") == (element == PropertyElement.DELEGATE_FIELD)
            ) {
                return loadAnnotationsFor(container, signature, true, true, isConst, isMovedFromCompanion)
            }
        }
        return emptyList()
    }

    // The asset holds two length-prefixed blocks that are read in order.
    @Throws(IOException::class)
    fun initializeAsync() {
        // Each block is an int length followed by that many bytes, and the first block must be
        // read before the second.
        try {
            val source: BufferedByteSource = Streams.buffer(openAssetStream())
            // use closes the source even when a read throws, before the latch is released.
            val (firstBlock, secondBlock) = source.use {
                val firstRead = it.readBytes(it.readInt())
                val secondRead = it.readBytes(it.readInt())
                firstRead to secondRead
            }
            // Both blocks are published together under the lock on this instance, so a reader that
            // takes the same lock sees either neither block or both.
            synchronized(this) {
                third = firstBlock
                fourth = secondBlock
            }
        } finally {
            (second as CountDownLatch).countDown()
        }
    }

    /**
     * Rebuilds third as a map from period to timeline, taking each period from the new timeline
     * or, if it is not there, from the previous map.
     */
    fun buildAnnotationSet(timeline: TimelineData) {
        val builder = FixedMap.builder()
        val periods = second as FixedList
        // With no listed periods, fifth, sixth and fourth are added in that order, each skipped
        // when it equals one already tried. Example: fifth = A, sixth = A, fourth = B adds A once
        // and then B.
        if (periods.isEmpty()) {
            addIfPresent(builder, fifth as PeriodId?, timeline)
            if (!Objects.equals(sixth as PeriodId?, fifth as PeriodId?)) {
                addIfPresent(builder, sixth as PeriodId?, timeline)
            }
            if (!Objects.equals(fourth as PeriodId?, fifth as PeriodId?) &&
                !Objects.equals(fourth as PeriodId?, sixth as PeriodId?)
            ) {
                addIfPresent(builder, fourth as PeriodId?, timeline)
            }
        } else {
            // Listed periods come first, then fourth if the list does not hold it.
            for (i in 0 until periods.size) {
                addIfPresent(builder, periods[i] as PeriodId, timeline)
            }
            if (!periods.contains(fourth as PeriodId?)) {
                addIfPresent(builder, fourth as PeriodId?, timeline)
            }
        }
        // third is replaced only after every addIfPresent call, because those calls read the
        // previous map from third.
        third = builder.build(true)
    }

    /**
     * Starts the next run of the task unless the result in sixth is already done, in which case
     * that result is returned. Each run is chained after the previous one, so runs happen one at a
     * time in call order.
     */
    fun runNext(): FutureBase {
        val executor = InlineExecutor.INSTANCE
        val pending: FutureBase = sixth as SettableResult
        if (!pending.isDone) {
            var counter: AtomicLong
            var current: Long
            var generation: Int
            // Adds one to the low 32 bits and keeps the generation. Example: 0x80000000_80000000
            // becomes 0x80000000_80000001; a low half of 0xFFFFFFFF wraps to 0 without carrying
            // into the generation. The loop retries when another thread changed the value between
            // get and compareAndSet.
            do {
                counter = second as AtomicLong
                current = counter.get()
                generation = (current ushr 32).toInt()
            } while (!counter.compareAndSet(
                    current,
                    ((current.toInt() + 1).toLong() and 0xffffffffL) or (generation.toLong() shl 32)
                )
            )
            @Suppress("UNCHECKED_CAST")
            val lastRun = fourth as AtomicReference<Any?>
            val next: FutureBase = SettableResult()
            // The new future takes the last-run slot at once, so a later call chains after this
            // one even before it has run.
            val previous = lastRun.getAndSet(next) as ListenableFuture<*>?
            val task: TaskFuture
            // The first run calls SequencedCallable on the inline executor right away.
            if (previous == null) {
                val callable = tg_2.a(SequencedCallable(this, generation))
                val runnable = RunnableTask()
                task = runnable
                runnable.runner = CallableRunner(runnable, callable)
                executor.execute(runnable)
            } else {
                // Later runs are chained onto the previous future and catch any Throwable from it,
                // so a failed run still lets the next one start; the catch handlers run on the
                // SequentialRunner.
                val fallback = uf_2(this, generation)
                val wrapper = cg.a()
                task = CatchingFutures.catchAsync(
                    previous, Throwable::class.java, wd_2(4, wrapper, fallback), fifth as SequentialRunner
                )
            }
            // The placeholder stored in fourth completes when the chosen task does.
            next.setFuture(task)
            val result = vf_2(this, generation)
            // The listener is registered on the inline executor, so it runs on the thread that
            // completes next.
            next.onComplete(g0_2(1, this, next, result, false), executor)
            return result
        }
        return pending
    }

    /**
     * Stores the module used as the second path segment of buildUri; third changes only after both
     * calls above have returned.
     */
    fun setModule(module: String) {
        h_2.e(we_2.a.matcher(module).matches(), "Module must match [a-z]+(_[a-z]+)*: %s", module)
        h_2.e(!we_2.c.contains(module), "Module name is reserved and cannot be used: %s", module)
        third = module
    }

    /**
     * Drops one leading slash because buildUri already puts "/" before the path. Example: "/a/b"
     * becomes "a/b", while "//a" keeps one slash and gives a double slash in the URI.
     */
    fun setPath(path: String) {
        fifth = if (path.startsWith("/")) path.substring(1) else path
    }

    fun buildUri(): Uri {
        val root = second as String
        val module = third as String
        val account = fourth as Account
        // A ':' in the type would make the "type:name" segment ambiguous, and a '/' in either part
        // would add path segments.
        h_2.e(account.type.indexOf(':') == -1, "Account type contains ':'.")
        h_2.e(account.type.indexOf('/') == -1, "Account type contains '/'.")
        h_2.e(account.name.indexOf('/') == -1, "Account name contains '/'.")
        val accountPart: String
        // An account equal to te.a becomes "shared"; any other account is written as type, a colon
        // and name.
        if (te.a == account) {
            accountPart = "shared"
        } else {
            val type = account.type
            val name = account.name
            val typeSize = type.toString().length + 1
            val nameSize = name.toString().length
            accountPart = StringAppends.joinInto(type, ":", StringBuilder(typeSize + nameSize), name)
        }
        val path = fifth as String
        // The capacities add up to the exact path length, root + module + account + path + 4 for
        // the four slashes. Example: 5 + 6 + 6 + 1 + 4 = 22 for "/files/common/shared/x".
        val rootSize = root.length + 2
        val moduleSize = module.length + rootSize + 1
        val accountSize = accountPart.length + moduleSize + 1
        val pathSize = path.toString().length
        val builder = StringBuilder(accountSize + pathSize)
        StringAppends.appendAll(builder, "/", root, "/", module)
        val fullPath = c0_2.q(builder, "/", accountPart, "/", path)
        val transforms = (sixth as FixedCollection).asSet()
        // Transforms are joined with "+" after "transform="; an empty set gives a null fragment,
        // so the URI has no '#'.
        val fragment = if (transforms.isEmpty()) null else "transform=" + TokenJoiner("+", 1).join(transforms).toString()
        // The package name from first becomes the authority.
        return Uri.Builder().scheme("android").authority(first as String).path(fullPath).encodedFragment(fragment).build()
    }

    /**
     * Runs the task for generation unless a newer generation has started. A superseded call
     * returns a cancelled future, and a newer entry in the slot in third also makes this call give
     * up.
     */
    fun runIfCurrent(generation: Int): FutureBase {
        val counter = second as AtomicLong
        // The high 32 bits of the packed counter hold the current generation.
        if ((counter.get() ushr 32).toInt() > generation) {
            return CancelledFuture.INSTANCE ?: CancelledFuture()
        }
        val next: FutureBase = wf_2(generation)
        // The outer loop reads the slot again after another thread has replaced it; the inner loop
        // retries the swap only while the slot still holds the value read.
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val slot = third as AtomicReference<Any?>
            // An existing entry whose h is greater than generation means a later call has claimed
            // the slot, so this call is cancelled.
            val current = slot.get() as wf_2?
            if (current != null && current.h > generation) {
                return CancelledFuture.INSTANCE ?: CancelledFuture()
            }
            do {
                if (slot.compareAndSet(current, next)) {
                    // The generation is checked again after publishing, because it may have moved
                    // on between the first check and the swap.
                    if ((counter.get() ushr 32).toInt() > generation) {
                        next.cancel(true)
                        // The slot is cleared only while it still holds next, so an entry stored
                        // by another thread in the meantime is kept.
                        while (!slot.compareAndSet(next, null) && slot.get() === next) {
                        }
                        return next
                    }
                    // With both a task and an executor, a new run of the task is started and next
                    // follows it.
                    val runner = first as qd
                    val task = runner.b as AsyncTask?
                    if (task != null) {
                        val executor = runner.c as InlineExecutor?
                        if (executor != null) {
                            val callable = tg_2.a(task)
                            val runnable = RunnableTask()
                            runnable.runner = CallableRunner(runnable, callable)
                            executor.execute(runnable)
                            next.setFuture(runnable)
                            return next
                        }
                    }
                    // With no task or executor, next follows the shared result in sixth.
                    next.setFuture(sixth as SettableResult)
                    return next
                }
            } while (slot.get() === current)
        }
    }

    /**
     * These request accessors read the slots set by the four-argument constructor and throw on
     * instances built another way.
     */
    override fun headers(): Parameters = fourth as MutableParameters

    override fun schema(): String = third as String

    /**
     * The key is the entry name, "#" and the descriptor of the enum class, looked up with mask 60.
     * Example: entry RED gives "RED#" followed by the class descriptor.
     */
    override fun loadEnumEntryAnnotations(container: ProtoContainer, proto: EnumEntryProto): List<Any?> {
        val name = container.nameResolver.getString(proto.nameIndex)
        val desc = ClassDescriptors.descriptorOf((container as ClassProtoContainer).classId.asString())
        return loadWithDefaults(this, container, SignatureKey(name + "#" + desc), null, false, 60)
    }

    /**
     * Each proto annotation is deserialized by the deserializer in fifth, in the proto's order; a
     * type with no annotations gives an empty list.
     */
    override fun loadTypeAnnotations(proto: TypeProto, nameResolver: StringResolver): List<Any?> {
        val annotations: Iterable<*> = proto.annotations
        return annotations.map { (fifth as AnnotationDeserializer).deserialize(it as AnnotationProto, nameResolver) }
    }

    /**
     * Reads the declared annotations of the container's binary class. It throws
     * IllegalStateException when the source is not a binary element, skips ids in
     * SpecialAnnotations.IDS, and gathers the rest into one list.
     */
    override fun loadClassAnnotations(container: ClassProtoContainer): List<Any?> {
        val source = container.source
        val binarySource = if (source is BinarySourceElement) source else null
        val binaryClass = binarySource?.binaryClass
            ?: throw IllegalStateException("Class for loading annotations is not found: " + container.classId.asFqName())
        val list = ArrayList<Any?>(1)
        val declaredAnnotations = binaryClass.klass.declaredAnnotations
        for (annotation in declaredAnnotations) {
            val annotationClass = ClassMapping.javaClassOf(ClassMapping.annotationClassOf(annotation))
            // A null visitor means the annotation is one of the special ids and adds nothing.
            val visitor = createVisitorIfKnown(
                ClassIdMapper.classIdOf(annotationClass), ReflectAnnotationSource(annotation), list
            )
            if (visitor != null) {
                c_2.v(visitor, annotation, annotationClass)
            }
        }
        return list
    }

    override fun parameterMap(): Map<*, *> = first as LinkedHashMap<*, *>

    override fun preferences(): List<*> = sixth as List<*>

    override fun getBody(): JsonNode = second as JsonNode

    override fun getMethod(): RequestMethod = fifth as RequestMethod

    /**
     * Routes to the delegate-field case of loadPropertyAnnotations.
     */
    override fun loadPropertyDelegateFieldAnnotations(container: ProtoContainer, proto: PropertyProto): List<Any?> {
        return loadPropertyAnnotations(container, proto, PropertyElement.DELEGATE_FIELD)
    }

    /**
     * Uses kind 3 with the default-value loader.
     */
    override fun loadAnnotationDefaultValue(container: ProtoContainer, proto: PropertyProto, expectedType: TypeRef): Any? {
        return loadConstant(container, proto, 3, expectedType, ConstantLoaders.DEFAULT_VALUE)
    }

    /**
     * Kind 2 uses the property path with the JVM field signature; every other kind uses the member
     * signature with mask 60, and no signature gives an empty list.
     */
    override fun loadCallableMemberAnnotations(container: ProtoContainer, proto: MessageBase, kind: Int): List<Any?> {
        // Kind 2 is the property element here, so the field signature and the property's own flags
        // are used.
        if (kind == 2) {
            return loadPropertyAnnotations(container, proto as PropertyProto, PropertyElement.PROPERTY)
        }
        val signature = createMemberSignature(proto, container.nameResolver, container.typeTable, kind, false)
            ?: return emptyList()
        return loadWithDefaults(this, container, signature, null, false, 60)
    }

    /**
     * Maps a source parameter to its JVM parameter slot: context receivers, plus leading slots the
     * JVM adds, plus parameterIndex. Example: a function with one context receiver and presence
     * bit 0x20 set, asked for parameter 0, reads slot 2.
     */
    override fun loadValueParameterAnnotations(
        container: ProtoContainer,
        callableProto: MessageBase,
        kind: Int,
        parameterIndex: Int,
        proto: ValueParameterProto
    ): List<Any?> {
        val isFunction = callableProto is FunctionProto
        var shift = 0
        val receiverCount = if (isFunction) {
            (callableProto as FunctionProto).contextReceivers.size
        } else if (callableProto is PropertyProto) {
            callableProto.contextReceivers.size
        } else {
            0
        }
        // Presence bit 0x20 or 0x40 on a function or property moves the slots by one.
        if (isFunction) {
            val bits = (callableProto as FunctionProto).presenceBits
            if ((bits and 0x20) == 32 || (bits and 0x40) == 64) {
                shift = 1
            }
        } else if (callableProto is PropertyProto) {
            val bits = callableProto.presenceBits
            if ((bits and 0x20) == 32 || (bits and 0x40) == 64) {
                shift = 1
            }
        } else {
            // Message types other than function, property and constructor are rejected with
            // UnsupportedOperationException.
            if (callableProto !is ConstructorProto) {
                throw UnsupportedOperationException("Unsupported message: " + callableProto.javaClass.toString())
            }
            val classContainer = container as ClassProtoContainer
            // Enum constructors on the JVM take the name and ordinal first, so parameters move by
            // two; inner class constructors take the outer instance first, so they move by one.
            if (classContainer.kind == ClassKindProto.ENUM_CLASS) {
                shift = 2
            } else if (classContainer.isInner) {
                shift = 1
            }
        }
        return loadCallableAnnotations(container, callableProto, kind, receiverCount + shift + parameterIndex)
    }

    /**
     * Uses parameterIndex as the JVM slot directly, with no receiver or synthetic shift.
     */
    override fun loadParameterAnnotationsByIndex(
        container: ProtoContainer,
        callableProto: MessageBase,
        kind: Int,
        parameterIndex: Int,
        proto: ValueParameterProto
    ): List<Any?> {
        return loadCallableAnnotations(container, callableProto, kind, parameterIndex)
    }

    /**
     * Same as loadTypeAnnotations, for type parameters.
     */
    override fun loadTypeParameterAnnotations(proto: TypeParameterProto, nameResolver: StringResolver): List<Any?> {
        val annotations: Iterable<*> = proto.annotations
        return annotations.map { (fifth as AnnotationDeserializer).deserialize(it as AnnotationProto, nameResolver) }
    }

    override fun loadPropertyBackingFieldAnnotations(container: ProtoContainer, proto: PropertyProto): List<Any?> {
        return loadPropertyAnnotations(container, proto, PropertyElement.BACKING_FIELD)
    }

    /**
     * Adds a period only if it can be resolved; a null period, or one found neither in the
     * timeline nor in the previous map, adds nothing.
     */
    fun addIfPresent(builder: MapBuilder, period: PeriodId?, timeline: TimelineData) {
        if (period != null) {
            // The new timeline wins whenever it holds the period's key.
            if (timeline.indexOf(period.periodKey) != -1) {
                builder.put(period, timeline)
                return
            }
            // Otherwise the timeline stored for this period in the previous map in third is
            // reused.
            val cached = (third as LookupMap).get(period) as TimelineData?
            if (cached != null) {
                builder.put(period, cached)
            }
        }
    }

    /**
     * Uses kind 2 with the property-value loader.
     */
    override fun loadPropertyConstant(container: ProtoContainer, proto: PropertyProto, expectedType: TypeRef): Any? {
        return loadConstant(container, proto, 2, expectedType, ConstantLoaders.PROPERTY_VALUE)
    }

    /**
     * The extension receiver comes after the context receivers, so its slot equals their count: 0
     * for a constructor, or 2 for a function with two context receivers.
     */
    override fun loadExtensionReceiverParameterAnnotations(
        container: ProtoContainer,
        proto: MessageBase,
        kind: Int
    ): List<Any?> {
        return loadCallableAnnotations(
            container, proto, kind,
            if (proto is FunctionProto) {
                proto.contextReceivers.size
            } else if (proto is PropertyProto) {
                proto.contextReceivers.size
            } else {
                0
            }
        )
    }

    /**
     * Finds the binary class the same way loadConstant does, using the caller's property and field
     * flags, and returns the annotations stored under signature, or an empty list when the class
     * or entry is missing.
     */
    fun loadAnnotationsFor(
        container: ProtoContainer,
        signature: SignatureKey,
        property: Boolean,
        field: Boolean,
        isConst: Boolean?,
        isMovedFromCompanion: Boolean
    ): List<Any?> {
        var binaryClass: ReflectBinaryClass? = ProtoSupport.findContainerClass(
            container, property, field, isConst, isMovedFromCompanion,
            first as ClassFinder, sixth as JvmVersion
        )
        if (binaryClass == null) {
            binaryClass = if (container is ClassProtoContainer) {
                val source = container.source
                val binarySource = if (source is BinarySourceElement) source else null
                binarySource?.binaryClass
            } else {
                null
            }
        }
        if (binaryClass != null) {
            // The annotation storage is taken from the cached function in second, keyed by the
            // binary class.
            @Suppress("UNCHECKED_CAST")
            val list = ((second as CachedFunction).invoke(binaryClass) as AnnotationStorage)
                .memberAnnotations[signature] as List<Any?>?
            if (list != null) {
                return list
            }
        }
        return emptyList()
    }

    /**
     * Returns the tint list for an abc_ drawable id, or null when no rule covers it. Direct id
     * checks run before the table scans, and the spinner ids are checked before the tables.
     */
    fun getTintList(context: Context, drawableRes: Int): ColorStateList? {
        if (drawableRes == R.drawable.abc_edit_text_material) {
            return ColorStateLists.load(context, R.color.abc_tint_edittext)
        }
        if (drawableRes == R.drawable.abc_switch_track_mtrl_alpha) {
            return ColorStateLists.load(context, R.color.abc_tint_switch_track)
        }
        // The switch thumb uses a disabled, checked and default list; checked gets
        // colorControlActivated.
        if (drawableRes == R.drawable.abc_switch_thumb_material) {
            val states = Array(3) { IntArray(0) }
            val colors = IntArray(3)
            val thumbColors = ThemeColors.themeColorStateList(context, R.attr.colorSwitchThumbNormal)
            // A stateful thumb list in the theme supplies the disabled and default colors;
            // otherwise the disabled color is derived from the theme attribute and the default is
            // the plain theme color.
            if (thumbColors != null && thumbColors.isStateful) {
                states[0] = ThemeColors.DISABLED_STATE
                colors[0] = thumbColors.getColorForState(states[0], 0)
                states[1] = ThemeColors.CHECKED_STATE
                colors[1] = ThemeColors.themeColor(context, R.attr.colorControlActivated)
                states[2] = ThemeColors.EMPTY_STATE
                colors[2] = thumbColors.defaultColor
            } else {
                states[0] = ThemeColors.DISABLED_STATE
                colors[0] = ThemeColors.disabledThemeColor(context, R.attr.colorSwitchThumbNormal)
                states[1] = ThemeColors.CHECKED_STATE
                colors[1] = ThemeColors.themeColor(context, R.attr.colorControlActivated)
                states[2] = ThemeColors.EMPTY_STATE
                colors[2] = ThemeColors.themeColor(context, R.attr.colorSwitchThumbNormal)
            }
            return ColorStateList(states, colors)
        }
        if (drawableRes == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonColorStateList(context, ThemeColors.themeColor(context, R.attr.colorButtonNormal))
        }
        if (drawableRes == R.drawable.abc_btn_borderless_material) {
            return createButtonColorStateList(context, 0)
        }
        if (drawableRes == R.drawable.abc_btn_colored_material) {
            return createButtonColorStateList(context, ThemeColors.themeColor(context, R.attr.colorAccent))
        }
        // Spinner drawables skip the tables and get abc_tint_spinner at the end.
        if (drawableRes != R.drawable.abc_spinner_mtrl_am_alpha &&
            drawableRes != R.drawable.abc_spinner_textfield_background_material
        ) {
            if (containsId(drawableRes, second as IntArray)) {
                return ThemeColors.themeColorStateList(context, R.attr.colorControlNormal)
            }
            if (containsId(drawableRes, fifth as IntArray)) {
                return ColorStateLists.load(context, R.color.abc_tint_default)
            }
            if (containsId(drawableRes, sixth as IntArray)) {
                return ColorStateLists.load(context, R.color.abc_tint_btn_checkable)
            }
            if (drawableRes == R.drawable.abc_seekbar_thumb_material) {
                return ColorStateLists.load(context, R.color.abc_tint_seek_thumb)
            }
            // Ids outside every rule, including those only in first, third or fourth, get no tint.
            return null
        }
        return ColorStateLists.load(context, R.color.abc_tint_spinner)
    }
}
