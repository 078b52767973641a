package lib.image.loader

import android.graphics.drawable.ColorDrawable
import android.widget.ImageView

/** Shows a solid colour in the image view. */
fun load(view: ImageView, color: Int) = view.setImageDrawable(ColorDrawable(color))
