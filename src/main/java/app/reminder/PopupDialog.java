/*
 * A Dialog whose title bar is removed in the constructor, before any content is set, as
 * requestWindowFeature requires.
 */
package app.reminder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog with no title that shows the view it is given.
 */
public class PopupDialog extends Dialog {
    public PopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setDialogView(View view) {
        setContentView(view);
    }
}
