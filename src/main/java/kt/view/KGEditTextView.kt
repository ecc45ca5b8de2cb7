/*
 * Inflates view_kg_edit_text into itself and looks up etInput by id on each access. Setting
 * inputType adds the option's variation to the plain-text class. The text listener and showWarning
 * both act on the inflated children, so they work only after init has run.
 */
package kt.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.neobazar.webcomics.R
import java.util.regex.Pattern

/** An input field with a warning line under it (etInput, tvInputWarning). */
class KGEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** The kind of text the field takes, an InputType variation of plain text. */
    inner class InputTypeOption(val variation: Int)

    init {
        orientation = VERTICAL
        /**
         * Attaching to this layout puts etInput and tvInputWarning inside it, which every
         * findViewById below relies on.
         */
        LayoutInflater.from(context).inflate(R.layout.view_kg_edit_text, this, true)
    }

    private val input: AppCompatEditText
        get() = findViewById(R.id.etInput)

    var inputType: InputTypeOption? = null
        set(value) {
            field = value
            // For example, a password variation gives TYPE_CLASS_TEXT or
            // TYPE_TEXT_VARIATION_PASSWORD. A null value leaves the field's current type.
            value?.let { input.inputType = InputType.TYPE_CLASS_TEXT or it.variation }
        }

    val inputText: String?
        get() = input.text?.toString()

    /**
     * Each call adds another watcher, and the earlier ones keep firing; the listener gets the full
     * text after each change.
     */
    fun setOnTextChangedListener(listener: (String?) -> Unit) {
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                listener(s?.toString())
            }
        })
    }

    /** Whether the whole text matches the pattern. */
    fun matchesPattern(text: String, pattern: String): Boolean = Pattern.matches(pattern, text)

    /**
     * Nothing in this class hides the warning again once it is shown.
     */
    fun showWarning(message: String) {
        findViewById<TextView>(R.id.tvInputWarning).let {
            it.text = message
            it.visibility = VISIBLE
        }
    }
}
