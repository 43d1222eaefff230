/*
 * Reads the active network once in onCreate, maps it to one of three strings and offers a button
 * into the system wireless settings. The text is not refreshed while the screen stays open.
 */
package org.garvivo.android.seabattery;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

/** Shows whether the device is on Wi-Fi, on mobile data or offline. */
public class NetworkActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Null when no network is active; reading it requires the ACCESS_NETWORK_STATE permission.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Offline unless a connected network is found below.
        int state = R.string.network_offline;
        if (info != null && info.isConnected()) {
            // Any connected type other than Wi-Fi, Ethernet for example, is shown as mobile.
            state = info.getType() == ConnectivityManager.TYPE_WIFI ? R.string.network_wifi : R.string.network_mobile;
        }
        TextView text = findViewById(R.id.TextNetwork);
        text.setText(state);

        findViewById(R.id.ButtonSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickSound();
                // ACTION_WIRELESS_SETTINGS opens the system's network settings page.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
    }
}
