/* Stand-in for skinloader's SkinBaseDialog (not served on Maven Central): a dialog; skin switching is not used. */
package ren.solid.skinloader.base;

import android.app.Dialog;
import android.content.Context;

public class SkinBaseDialog extends Dialog {
    public SkinBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
