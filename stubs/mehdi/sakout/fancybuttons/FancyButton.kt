/* Stand-in for FancyButtons' FancyButton (not served here): a button that shows its text. */
package mehdi.sakout.fancybuttons

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class FancyButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
