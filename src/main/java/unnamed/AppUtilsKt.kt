/*
 * Gathers stateless top-level helpers and extensions, which Java callers see as static methods of
 * AppUtilsKt: null-tolerant checks and conversions, navigation and fragment-manager lookups that
 * turn failures into null or no-ops, little-endian byte decoding for zip headers, coroutine
 * starters, system-property parsing, and view and number formatting. The helpers keep no state of
 * their own; some read shared values such as GLocale.locale, PointFragment.boostBlockCount and the
 * BaseApplication instance. navigateUpOrNull and navigateQuietly both go through
 * findNavControllerOrNull, and readSignature fills a buffer and then decodes it with readIntLe.
 */
@file:JvmName("AppUtilsKt")

package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.podotree.kakaoslide.R

import java.io.DataInput
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Date

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn


import kt.base.BaseActivity
import kt.base.BaseApplication
import kt.main.PointFragment
import kt.net.model.Boost
import kt.net.model.Content
import kt.util.GLocale

import net.lingala.zip4j.exception.ZipException

// Trims like java.lang.String.trim(): every char up to ' ' counts as blank.
fun String?.isNotBlank(): Boolean = this != null && this.trim { it <= ' ' }.isNotEmpty()

/**
 * Both null and zero give false, so only values of 1 or more pass.
 */
fun Long?.isPositive(): Boolean = this != null && this > 0

/**
 * Truncation happens after the first multiply, so fractional kilobytes are dropped: 1.5f gives
 * 1536 then 1572864, and null gives 0.
 */
fun Float?.megabytesToBytes(): Long {
    if (this == null) return 0L
    return (this * 1024).toLong() * 1024
}

/**
 * A null receiver gives false rather than throwing.
 */
fun String?.startsWithPrefix(prefix: String): Boolean = this?.startsWith(prefix) ?: false

// Navigates only when the action exists and does not lead to the current destination.
fun NavController.navigateSafe(resId: Int, args: Bundle? = null, navOptions: NavOptions? = null, navExtras: Navigator.Extras? = null) {
    // The current destination's own actions are checked first, then the graph-level actions.
    val action = currentDestination?.getAction(resId) ?: graph.getAction(resId)
    // Once a navigation has landed on the action's target, repeating the same call does nothing.
    if (action != null && (currentDestination == null || currentDestination?.id != action.destinationId)) {
        this.navigate(resId, args, navOptions, navExtras)
    }
}

/**
 * Returns null when no controller is found or navigateUp throws, and otherwise returns
 * navigateUp's own true or false.
 */
fun Fragment.navigateUpOrNull(): Boolean? = try {
    findNavControllerOrNull()?.navigateUp()
} catch (_: Exception) { null }

/**
 * Without a controller this does nothing, and any exception from navigate is swallowed.
 */
fun Fragment.navigateQuietly(resId: Int, args: Bundle?, navOptions: NavOptions?) {
    try { findNavControllerOrNull()?.navigate(resId, args, navOptions) } catch (_: Exception) {}
}

/**
 * The comparison is case-sensitive, so "get" counts as unsafe just as "POST" does.
 */
fun String.isUnsafeHttpMethod(): Boolean = !this.equals("GET") && !this.equals("HEAD")

// Writes the value little-endian into the first four bytes and zeroes the next twelve.
fun writeIntToHeader(buf: ByteArray, value: Int) {
    // The buffer must hold at least 16 bytes. For example, 0x12345678 writes 0x78, 0x56, 0x34 and
    // 0x12 into bytes 0 to 3.
    buf[0] = value.toByte()
    buf[1] = (value shr 8).toByte()
    buf[2] = (value shr 16).toByte()
    buf[3] = (value shr 24).toByte()
    buf[4] = 0; buf[5] = 0; buf[6] = 0; buf[7] = 0
    buf[8] = 0; buf[9] = 0; buf[10] = 0; buf[11] = 0
    buf[12] = 0; buf[13] = 0; buf[14] = 0; buf[15] = 0
}

/**
 * Masking each byte with 0xff stops sign extension. Bytes 0x78 0x56 0x34 0x12 decode to
 * 0x12345678, and index+3 must be within the array.
 */
fun readIntLe(b: ByteArray, index: Int): Int {
    var buf = index
    return b[buf++].toInt() and 0xff or (b[buf++].toInt() and 0xff shl 8) or (b[buf++].toInt() and 0xff shl 16) or (b[buf++].toInt() and 0xff shl 24)
}

/**
 * Exactly four bytes are read into the start of buff, which is overwritten. An early end of input
 * or another IOException is rethrown as ZipException.
 */
@Throws(ZipException::class)
fun readSignature(`in`: DataInput, buff: ByteArray): Int {
    try {
        `in`.readFully(buff, 0, 4)
    } catch (e: IOException) {
        throw ZipException(e)
    }
    return readIntLe(buff, 0)
}

/**
 * All 64 bits are used, so a last byte of 0x80 or above yields a negative Long. The buf++ steps
 * are evaluated left to right, so byte index+7 is the most significant.
 */
fun readLongLe(b: ByteArray, index: Int): Long {
    var buf = index
    return b[buf++].toLong() and 0xff or (b[buf++].toLong() and 0xff shl 8) or (b[buf++].toLong() and 0xff shl 16) or (b[buf++].toLong() and 0xff shl 24 or
                    (b[buf++].toLong() and 0xff shl 32)).toLong() or (b[buf++].toLong() and 0xff shl 40
            ).toLong() or (b[buf++].toLong() and 0xff shl 48).toLong() or (b[buf++].toLong() and 0xff shl 56).toLong()
}

/**
 * The result stays an Int without sign extension, so 0xFF 0xFF gives 65535, not -1.
 */
fun readShortLe(b: ByteArray, index: Int): Int = b[index].toInt() and 0xff or (b[index + 1].toInt() and 0xff shl 8)




/**
 * Runs the suspend block on the calling thread with no dispatcher interception. A result returned
 * at once, or an exception thrown before the first suspension, is passed to completion
 * synchronously. If the block suspends, the block resumes completion itself later.
 */
fun <T> (suspend () -> T).runCoroutine(completion: Continuation<T>) {
    val value = try {
        startCoroutineUninterceptedOrReturn(completion)
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resumeWith(Result.success(value as T))
    }
}

/**
 * This is the receiver form of the starter above, with the same synchronous-result and exception
 * handling.
 */
fun <R, T> (suspend R.() -> T).runCoroutine(receiver: R, completion: Continuation<T>) {
    val value = try {
        startCoroutineUninterceptedOrReturn(receiver, completion)
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resumeWith(Result.success(value as T))
    }
}


/**
 * A missing or unreadable property returns default without checking its range. A non-numeric value
 * or one outside min..max throws IllegalStateException, so with min 1 a value of "0" throws.
 */
fun parseSystemLongInRange(name: String, default: Long, minValue: Long, maxValue: Long): Long {
    val property = getSystemProperty(name) ?: return default
    val value = property.toLongOrNull()
        ?: error("System property '$name' has unrecognized value '$property'")
    if (value !in minValue..maxValue) {
        error("System property '$name' should be in range $minValue..$maxValue, but is '$value'")
    }
    return value
}

/**
 * A SecurityException is treated the same as an absent property.
 */
fun getSystemProperty(name: String): String? = try {
    System.getProperty(name)
} catch (e: SecurityException) {
    null
}

/**
 * The range check uses Int bounds, so the final toInt cannot wrap.
 */
fun systemProp(name: String, default: Int, min: Int = 1, max: Int = Int.MAX_VALUE): Int {
    return parseSystemLongInRange(name, default.toLong(), min.toLong(), max.toLong()).toInt()
}

fun systemProp(name: String, default: Long, min: Long = 1L, max: Long = Long.MAX_VALUE): Long {
    return parseSystemLongInRange(name, default, min, max)
}

fun String.toUtf8Bytes(): ByteArray = this.toByteArray(Charsets.UTF_8)

/**
 * getIdentifier returns 0 when the dimen is unknown, and both that case and a null context give 0.
 */
fun Context?.getStatusBarHeight(): Int {
    val res = this?.resources ?: return 0
    val id = res.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) res.getDimensionPixelSize(id) else 0
}

/**
 * Values come out in the array's ascending key order, and the keys themselves are dropped.
 */
fun <E> LongSparseArray<E>.toList(): MutableList<E> {
    val itArr = ArrayList<E>(size())
    for (i in 0 until size()) {
        itArr.add(valueAt(i))
    }
    return itArr
}


@Throws(ZipException::class)
fun fileExists(path: String?): Boolean {
    // A null or blank path throws before the file system is touched.
    if (!path.isNotBlank()) throw ZipException("path is null")
    return File(path!!).exists()
}

fun Int.dpToPx(context: Context?): Int {
    // A null context returns the dp value unchanged. The result is truncated, so 3 dp at density
    // 2.625 gives 7.
    return if (context != null) (this * context.resources.displayMetrics.density).toInt() else this
}

/**
 * Unlike dpToPx, this keeps the fraction and needs a non-null context.
 */
fun Int.dpToPxFloat(context: Context): Float = this * context.resources.displayMetrics.density

fun logUri(uri: Uri) {
    // The URI is always logged, and its parts are logged only when debug info is enabled.
    Logger.debug("####", " Uri = [$uri]")
    if (BaseApplication.getInstance().shouldShowDebugInfo()) {
        Logger.debug("####", " scheme " + uri.scheme)
        Logger.debug("####", " authority " + uri.authority)
        Logger.debug("####", " host " + uri.host)
        Logger.debug("####", " fragment " + uri.fragment)
        Logger.debug("####", " lastPathSegment " + uri.lastPathSegment)
        Logger.debug("####", " schemeSpecificPart " + uri.schemeSpecificPart)
        Logger.debug("####", " pathSegments " + uri.pathSegments)
        Logger.debug("####", " path " + uri.path)
        Logger.debug("####", " query " + uri.query)
    }
}

/**
 * If the chosen charset, UTF8 or Cp850, is unsupported, the bytes fall through to the platform
 * default charset.
 */
fun ByteArray.decodeBytes(isUTF8: Boolean) : String {
    if (isUTF8) {
        try {
            return String(this, charset("UTF8"))
        } catch (e: UnsupportedCharsetException) {
        }
    } else {
        try {
            return String(this, charset("Cp850"))
        } catch (e: UnsupportedCharsetException) {
        }
    }
    return String(this, Charset.defaultCharset())
}

fun View.fadeIn(duration: Long) {
    val animation = AlphaAnimation(0f, 1f)
    animation.duration = duration
    // fillAfter keeps the final alpha after the animation ends. The view's visibility is never
    // changed.
    animation.fillAfter = true
    this.startAnimation(animation)
}

fun View.fadeOut(duration: Long) {
    // The view stays invisible but still has VISIBLE state and keeps its layout space.
    val animation = AlphaAnimation(1f, 0f)
    animation.duration = duration
    animation.fillAfter = true
    this.startAnimation(animation)
}

fun Fragment.findNavControllerOrNull(): NavController? = try {
    // The IllegalStateException thrown when the fragment has no controller becomes null.
    NavHostFragment.findNavController(this)
} catch (_: Exception) { null }

fun RecyclerView?.getAdapterPositionOf(view: View): Int =
    this?.findContainingViewHolder(view)?.adapterPosition ?: RecyclerView.NO_POSITION

/**
 * 1500 gives "1.5K" and 2_345_678 gives "2.3M", while 999_999 gives "1000.0K" because it is below
 * the million branch. Values under 1000 use the default locale instead of GLocale.
 */
fun Int.formatCompactCount(): String = when {
    this >= 1_000_000 -> String.format(GLocale.locale, "%.1fM", this / 1_000_000.0)
    this >= 1_000 -> String.format(GLocale.locale, "%.1fK", this / 1_000.0)
    else -> NumberFormat.getNumberInstance().format(this)
}

fun Int.formatWithGrouping(): String {
    // If the locale's format is not a DecimalFormat, the failed cast falls back to a plain
    // DecimalFormat. The pattern then sets grouping while separators still come from the locale.
    val df: DecimalFormat = try {
        NumberFormat.getNumberInstance(GLocale.locale) as DecimalFormat
    } catch (_: Exception) {
        DecimalFormat()
    }
    df.applyPattern("#,###")
    return df.format(this)
}

fun String?.formatNumericString(): String {
    val df: DecimalFormat = try {
        NumberFormat.getNumberInstance(GLocale.locale) as DecimalFormat
    } catch (_: Exception) {
        try { DecimalFormat() } catch (_: Exception) { return "0" }
    }
    return try {
        df.applyPattern("#,###")
        // A null, blank or non-integer string makes parsing or formatting throw, which gives "0".
        df.format(this?.toInt())
    } catch (_: Exception) { "0" }
}

fun <T> String?.fromJson(clazz: java.lang.Class<T>): T? = try {
    // Gson returns null for null input. Malformed JSON is logged and also gives null, while other
    // exceptions propagate.
    Gson().fromJson(this, clazz)
} catch (e: JsonSyntaxException) {
    e.printStackTrace(); null
}

fun Boost?.getBoostMagnification(): Int {
    if (this == null) return 0
    val now = Date()
    // Both bounds are inclusive, and a null bound leaves that side open.
    val validStart = startDt == null || startDt!!.compareTo(now) <= 0
    val validEnd = endDt == null || endDt!!.compareTo(now) >= 0
    // Any positive PointFragment.boostBlockCount turns the boost off, and a null magnification
    // counts as 0.
    if (validStart && validEnd && PointFragment.boostBlockCount <= 0) return magnification ?: 0
    return 0
}

fun Context?.findFragmentManager(): FragmentManager? {
    if (this == null) return null
    // Fragments are checked through Any, as they are not Context subtypes.
    val fm: FragmentManager? = when (val target: Any = this) {
        is BaseDialogFragment -> {
            Logger.info("####", "getFragmentManager BaseDialogFragment"); target.childFragmentManager
        }
        is BaseFragment -> {
            Logger.info("####", "getFragmentManager BaseFragment"); target.childFragmentManager
        }
        is BaseActivity -> {
            Logger.info("####", "getFragmentManager BaseActivity"); target.supportFragmentManager
        }
        is FragmentActivity -> {
            Logger.info("####", "getFragmentManager FragmentActivity"); target.supportFragmentManager
        }
        else -> null
    }
    // Destroyed managers and managers whose state is already saved are withheld, so callers avoid
    // the state-loss exception on commit.
    return if (fm != null && !fm.isDestroyed && !fm.isStateSaved) fm else null
}

/**
 * Returns -1 when the tag is missing or is not an Int.
 */
fun View.getTagIndex1(): Int = (getTag(R.string.tag_index1) as? Int) ?: -1

fun View.getTagIndex2(): Int = (getTag(R.string.tag_index2) as? Int) ?: -1

fun Fragment?.getParentFragmentManagerSafe(): FragmentManager? = try {
    // parentFragmentManager throws IllegalStateException while the fragment is unattached, and
    // that case gives null.
    this?.parentFragmentManager
} catch (_: IllegalStateException) { null }

fun Cursor.getColumnString(col: String): String? {
    return try {
        // An unknown column throws IllegalArgumentException, which is caught and gives null, as
        // does a SQL NULL value.
        this.getString(this.getColumnIndexOrThrow(col))
    } catch (e: RuntimeException) {
        e.printStackTrace()
        null
    }
}

fun Content?.filterValidContent(): Content? {
    // A null content, or a contentId that is null, zero or negative, gives null.
    return if (this?.contentId.isPositive()) this else null
}

fun String?.nullIfZeroOrEmpty(): String? {
    // Blank text and exactly "0" become null, but "00" is kept.
    return if (this == null || this.isBlank() || this == "0") null else this
}

fun SpannableStringBuilder.appendIcon(context: Context, iconRes: Int, width: Int = 0, height: Int = 0): SpannableStringBuilder? {
    // A missing drawable returns null and leaves the builder unchanged. Otherwise a single space
    // carrying the IconSpan is appended.
    val drawable = ContextCompat.getDrawable(context, iconRes)
    if (drawable != null) {
        val imageSpan = IconSpan(drawable, width, height)
        val startIndex = this.length
        this.append(" ")
        this.setSpan(imageSpan, startIndex, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return this
    }
    return null
}

fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false)

// A missing or unknown context counts as gone; fragments defer to their activity.
fun Context?.isContextGone(): Boolean {
    if (this == null) return true

    return when (val target: Any = this) {
        is Activity -> target.isFinishing || target.isDestroyed
        is BaseFragment -> target.getBaseActivity().isContextGone()
        is BaseDialogFragment -> target.getBaseActivity().isContextGone()
        else -> true
    }
}

fun Intent?.canResolveIntent(context: Context): Boolean {
    if (this == null) return false
    return try {
        // MATCH_DEFAULT_ONLY limits matches to activities that accept CATEGORY_DEFAULT, which
        // startActivity requires. Any exception counts as unresolvable.
        context.packageManager.resolveActivity(this, PackageManager.MATCH_DEFAULT_ONLY) != null
    } catch (e: Exception) {
        false
    }
}

/**
 * Values saturate instead of wrapping, so 3_000_000_000L becomes Int.MAX_VALUE rather than a
 * negative number.
 */
fun Long.clampToInt(): Int {
    return when {
        this > Int.MAX_VALUE -> Int.MAX_VALUE
        this < Int.MIN_VALUE -> Int.MIN_VALUE
        else -> this.toInt()
    }
}
