/*
 * Shows a popup holding the upgrade layout, marked not cancelable, whose close button cancels it.
 */
package app.reminder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import org.garvivo.android.seabattery.R;

public class UpgradeDialogs {
    /**
     * Inflating with a null root drops the layout root's own layout params; the annotation
     * silences the lint warning about that.
     */
    @SuppressLint("InflateParams")
    public static void showUpgradeDialog(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_upgrade, null);

        final PopupDialog dialog = new PopupDialog(activity);
        dialog.setDialogView(view);
        dialog.setCancelable(false);

        View closeBtn = view.findViewById(R.id.ButtonClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

}
