/*
 * Stand-in for the FancyButton library (com.github.medyo:fancybuttons), which no registry serves:
 * a plain AppCompat button that a layout can hold.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class FancyButton extends AppCompatButton {

    /**
     * Only standard button attributes take effect here; the library's FancyButton also reads its
     * own fb_ attributes to style itself.
     */
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
