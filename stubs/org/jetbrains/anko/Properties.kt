// Stand-in for Anko's view color properties (org.jetbrains.anko, not served by any registry here):
// View.backgroundColor and TextView.textColor.
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

// Reads the color of a plain color background, or 0 (transparent) for any other background.
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

/**
 * Reads the current text color, where Anko's getter throws.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
