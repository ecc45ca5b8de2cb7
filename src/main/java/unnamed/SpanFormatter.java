/*
 * Builds styled text for display. format fills printf-style specifiers in a template that may
 * carry styling, keeping its spans. applyAnnotations turns resource annotation tags for color and
 * bold into real spans, and formatHtmlStyles does the same for simple tags in a plain string. The
 * image helpers return a one-space string that carries an icon span and, optionally, a click span.
 * getSpannable and the two quantity methods load a string or plural resource, run format, then run
 * applyAnnotations, so annotations in the resource survive formatting and become styles. The two
 * Defaults methods zero width or height according to mask bits before delegating.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Annotation;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.podotree.kakaoslide.R;

import java.util.Arrays;
import java.util.Locale;
import java.util.MissingFormatArgumentException;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kt.util.GLocale;

/**
 * {@link android.text.Spanned}을 생성하는 유틸리티
 *
 */
public final class SpanFormatter {

    /**
     * Shared instance; the class has no instance fields, so one object serves every caller.
     */
    public static final SpanFormatter instance = new SpanFormatter();

    /**
     * Group 1 is an explicit argument index such as "2$", a "<", or empty. Group 2 is everything
     * between that and the conversion: flags, width and precision. Group 3 is the conversion: one
     * letter other than t or T, a "%", or t or T followed by a letter for date conversions.
     * Example: "%1$.2f" gives "1$", ".2" and "f".
     */
    public static final Pattern formatPattern = Pattern.compile(
                "%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");


    /**
     * Replaces each specifier in charSequence with its formatted argument and returns an immutable
     * copy that keeps the template's spans. Plain specifiers read arguments in order, and "n$"
     * reads argument n counting from 1. Each value is formatted in the GLocale locale. Example:
     * format("%s has %2$d items", "A", 3) yields "A has 3 items".
     */
    @NonNull
    public final SpannedString format(@NonNull CharSequence charSequence, Object... args) {
        // Index of the last argument read in order. It starts at -1 so the first plain specifier
        // reads argument 0.
        int currentArg = -1;
        CharSequence itemInArg;

        Locale locale = GLocale.getLocale();
        Object[] objArrayCopy = Arrays.copyOf(args, args.length);

        // Working on a builder keeps the template's spans, and replace moves their ranges as the
        // text length changes.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
        int startPosition = 0;
        while (startPosition < spannableStringBuilder.length()) {
            // A new matcher is needed on each pass because the builder changes after every
            // replacement. find starts at startPosition, so earlier output is never scanned again.
            Matcher matcher = formatPattern.matcher(spannableStringBuilder);
            if (!matcher.find(startPosition)) {
                break;
            }

            int matchStart = matcher.start();
            int afterMatch = matcher.end();
            String indexRef = matcher.group(1);

            String flags = matcher.group(2);
            String conversion = matcher.group(3);
            itemInArg = "%";
            // "%%" becomes "%" and "%n" becomes a line feed; neither uses up an argument.
            if (!Objects.equals(conversion, "%")) {
                if (Objects.equals(conversion, "n")) {
                    itemInArg = "\n";
                } else {
                    // an explicit index reads its argument without moving the sequential position
                    int savedArg;
                    if (indexRef == null || indexRef.length() == 0) {
                        ++currentArg;
                        savedArg = currentArg;
                    } else if (!Objects.equals(indexRef, "<")) {
                        indexRef = indexRef.substring(0, indexRef.length() - 1);
                        savedArg = currentArg;
                        // Explicit indexes count from 1, so "2$" reads args[1]. "0$" gives -1 and
                        // throws ArrayIndexOutOfBoundsException at the array access. So does any
                        // index, or any run of plain specifiers, that goes past the arguments.
                        currentArg = Integer.parseInt(indexRef) - 1;
                    } else {
                        // "<" reuses the argument of the previous specifier. Before any argument
                        // is read there is none, as with String.format.
                        savedArg = currentArg;
                        if (currentArg < 0) {
                            throw new MissingFormatArgumentException(matcher.group());
                        }
                    }

                    Object argument = objArrayCopy[currentArg];
                    // A Spanned argument to %s is inserted as it is, so its styling survives, but
                    // flags such as a width are not applied to it. Every other argument goes
                    // through String.format, which throws when the conversion does not fit the
                    // argument's type.
                    if (Objects.equals(conversion, "s") && argument instanceof Spanned) {
                        itemInArg = (Spanned) argument;
                    } else {
                        Object[] argumentToFormat = { argument };
                        // Rebuilds a single specifier without its index, so "%1$.2f" becomes
                        // "%.2f" applied to that one argument.
                        itemInArg = String.format(locale, '%' + flags + conversion, Arrays.copyOf(argumentToFormat, argumentToFormat.length));
                    }
                    // Example: in "%2$s %s" with "a" and "b", the indexed specifier gives "b". The
                    // position then goes back to -1, so the plain specifier reads args[0] and the
                    // result is "b a".
                    currentArg = savedArg;
                }
            }

            spannableStringBuilder.replace(matchStart, afterMatch, itemInArg);
            // Resuming after the inserted text keeps it from being read as a new specifier.
            // Example: "%%d" becomes "%", scanning continues at "d", and the result is "%d".
            startPosition = matchStart + itemInArg.length();

        }

        // The result is immutable, so callers cannot change the builder's spans through it.
        return new SpannedString(spannableStringBuilder);
    }

    /**
     * number only selects the plural form, and str is the sole format argument for the chosen
     * text.
     */
    @NonNull
    public final SpannableString getQuantitySpannable(@NonNull Context context, int resId, int number, @NonNull String str) {
        // getQuantityText keeps the resource's styling, including annotation spans, which
        // applyAnnotations reads after formatting.
        CharSequence quantityText = context.getResources().getQuantityText(resId, number);
        SpannedString spanned = format(quantityText, str);

        return applyAnnotations(context, spanned);
    }

    /**
     * Like getQuantitySpannable, but the text is filled from args. number still only picks the
     * plural form, so it must also be in args if the text shows it.
     */
    @NonNull
    public final SpannableString getQuantitySpannableArgs(@NonNull Context context, int resId, int number, @NonNull Object... args) {
        CharSequence quantityText = context.getResources().getQuantityText(resId, number);
        Object[] objArrayCopy = Arrays.copyOf(args, args.length);
        SpannedString formattedText = format(quantityText, objArrayCopy);
        return applyAnnotations(context, formattedText);
    }

    @NonNull
    public final SpannableString getSpannable(@NonNull Context context, int resId, Object... args) {
        // getText keeps the resource's styling, so annotation tags in the string arrive as
        // Annotation spans for applyAnnotations.
        CharSequence text = context.getText(resId);
        Object[] objArrayCopy = Arrays.copyOf(args, args.length);
        SpannedString spanned = this.format(text, objArrayCopy);
        return applyAnnotations(context, spanned);
    }

    /**
     * Returns a single space that carries a click span running onClick. When the drawable loads,
     * the same character also gets an IconSpan of the given size. A ClickableSpan only receives
     * taps in a TextView that uses a link movement method.
     */
    @NonNull
    public final SpannableString getImageSpannableWithClick(@NonNull Context context, int width, int height, int resourceId, Function0<Unit> onClick) {
        SpannableString spannableString = new SpannableString(" ");
        spannableString.setSpan(new ImageClickSpan(onClick, context, resourceId, width, height), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);

        IconSpan iconSpan = null;
        if (drawable != null) {
            iconSpan = new IconSpan(drawable, width, height);
        }

        spannableString.setSpan(iconSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Same one-space image string without a click span. A null context yields an empty string, so
     * nothing is shown.
     */
    @NonNull
    public final SpannableString getImageSpannable(@Nullable Context context, int width, int height, int resourceId) {
        if (context != null) {
            SpannableString spannableString = new SpannableString(" ");
            Drawable drawable = ContextCompat.getDrawable(context, resourceId);
            IconSpan drawableSpan;
            if (drawable != null) {
                drawableSpan = new IconSpan(drawable, width, height);
            } else {
                drawableSpan = null;
            }

            spannableString.setSpan(drawableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        SpannableString spannableString = new SpannableString("");
        return spannableString;
    }

    /**
     * Copies charSequence into a mutable string and, for each Annotation span, adds a style over
     * the same range. Key "color" with yellow, red, blue or black adds that color resource as the
     * foreground; key "style" with value "bold" adds a bold span. Other keys and values add
     * nothing, and the Annotation spans stay in the copy.
     */
    public final SpannableString applyAnnotations(Context context, SpannedString charSequence) {
        // Ranges are read from the input; the copy has the same text, so the same offsets apply to
        // it.
        Object[] spans = charSequence.getSpans(0, charSequence.length(), Annotation.class);
        SpannableString spannableStringBuilder = new SpannableString(charSequence);
        for (Object a : spans) {
            Annotation annotation = (Annotation)a;
            if (Objects.equals(annotation.getKey(), "color")) {
                String color = annotation.getValue();
                if (color != null) {
                    // Matching is exact and case-sensitive, so "Red" adds no color.
                    switch (color) {
                        case "yellow": {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.yellow02)), charSequence.getSpanStart(annotation), charSequence.getSpanEnd(annotation), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;
                        }
                        case "red": {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red01)), charSequence.getSpanStart(annotation), charSequence.getSpanEnd(annotation), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;
                        }
                        case "blue": {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue01)), charSequence.getSpanStart(annotation), charSequence.getSpanEnd(annotation), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;
                        }
                        case "black": {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), charSequence.getSpanStart(annotation), charSequence.getSpanEnd(annotation), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;
                        }
                    }
                }
            }

            if (Objects.equals(annotation.getKey(), "style") && Objects.equals(annotation.getValue(), "bold")) {
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), charSequence.getSpanStart(annotation), charSequence.getSpanEnd(annotation), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Colors or bolds text wrapped in simple tags, then deletes every tag; a null string gives
     * null.
     */
    @Nullable
    public final SpannableStringBuilder formatHtmlStyles(@NonNull Context context, @Nullable String str) {
        if (str == null) {
            return null;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        // Lazy match from a "<" to the end of the first closing tag after it. Example: in
        // "<red>Sale</red> now" it matches "<red>Sale</red>" at 0 to 15. With nested tags, the
        // match ends at the first closing tag.
        Pattern compile = Pattern.compile("<[\\s\\S]*?<\\/[\\s\\S]*?>");
        Matcher matcher = compile.matcher(str);
        while (matcher.find()) {
            Logger.debug("SpanFormatter", "regex Start index: " + matcher.start());
            Logger.debug("SpanFormatter", "regex End index: " + matcher.end());
            Logger.debug("SpanFormatter", "regex Found: " + matcher.group());
            String style = matcher.group();
            int start = matcher.start();
            int end = matcher.end();

            // The checks look at the whole match, tags and enclosed text alike. Only one color
            // applies, tested in the order red, blue, yellow, while bold is checked separately.
            if (style.contains("red"))
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red01)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            else if (style.contains("blue")) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.default_blue_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (style.contains("yellow")) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.yellow02)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (style.contains("bold")) {
                // Bold is applied through the MyFontMediumStyle text appearance, not a StyleSpan.
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.MyFontMediumStyle), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Removes each "<...>" tag one at a time and rebuilds the matcher after every replace,
        // because the text has shifted. Spans set above shrink with the removed text: in the
        // example, once "<red>" and "</red>" are gone, the red span covers "Sale" at 0 to 4.
        for (Matcher tagMatcher = Pattern.compile("<[^>]*>").matcher(spannableString); tagMatcher.find(); tagMatcher = Pattern.compile("<[^>]*>").matcher(spannableString)) {
            spannableString = spannableString.replace(tagMatcher.start(), tagMatcher.end(), "");
        }

        return spannableString;
    }

    /**
     * Zeroes width when mask bit 2 is set and height when bit 4 is set, then delegates; no other
     * bit changes anything here. Example: mask 6 passes 0 for both sizes.
     */
    public static SpannableString getImageSpannableWithClickDefaults(SpanFormatter spanFormatter, Context context, int width, int height, int resourceId, Function0 onClick, int mask) {

        if ((mask & 2) != 0) {
            width = 0;
        }

        if ((mask & 4) != 0) {
            height = 0;
        }

        return spanFormatter.getImageSpannableWithClick(context, width, height, resourceId, onClick);
    }

    /**
     * Same mask handling, delegating to getImageSpannable; mask 2 passes width 0 and keeps height.
     */
    public static SpannableString getImageSpannableDefaults(SpanFormatter spanFormatter, Context context, int width, int height, int resId, int mask) {
        if ((mask & 2) != 0) {
            width = 0;
        }

        if ((mask & 4) != 0) {
            height = 0;
        }

        return spanFormatter.getImageSpannable(context, width, height, resId);
    }
}
