/*
 * Shows the policy layout and waits for Agree. The flag is stored before MainActivity starts, so a
 * check of isPolicyAccepted there already sees true. finish then removes this screen, so Back does
 * not return to it.
 */
package org.garvivo.android.seabattery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.reminder.SettingsStore;

/** The terms screen: Agree stores the acceptance and opens the main screen. */
public class PolicyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        findViewById(R.id.ButtonAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickSound();
                SettingsStore.getInstance().setPolicyAccepted(true);
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });
    }
}
