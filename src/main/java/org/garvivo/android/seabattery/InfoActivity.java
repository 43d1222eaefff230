/*
 * Shows the app's name followed by its version name in a plain TextView built in code.
 */
package org.garvivo.android.seabattery;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/** The app's name and version. */
public class InfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the package lookup throws, version stays blank and the text shows only the name and a
        // trailing space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //nop
        }
        TextView text = new TextView(this);
        text.setText(getString(R.string.app_name) + " " + version);
        setContentView(text);
    }
}
