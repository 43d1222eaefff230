/*
 * Lists every activity that answers the launcher intent, sorted by display label, and starts the
 * one tapped. The ResolveInfo list from onCreate is kept final and indexed by list position. This
 * keeps the shown labels and the click handler in the same order.
 */
package org.garvivo.android.seabattery;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** The launchable apps by label; tapping one starts it. */
public class AppActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities the home screen shows. On
        // Android 11 and later, which other packages appear depends on the manifest's package
        // visibility declarations.
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(launcher, 0);
        // Sorting in place before the labels are built keeps labels.get(i) and apps.get(i)
        // describing the same app.
        apps.sort(new ResolveInfo.DisplayNameComparator(packageManager));

        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo app : apps) {
            labels.add(app.loadLabel(packageManager));
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playClickSound();
                // position indexes the adapter's labels, which share the order of apps.
                ResolveInfo app = apps.get(position);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Setting the package and class names explicitly starts exactly the chosen
                // activity.
                intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                // NEW_TASK starts the app in its own task instead of on top of this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        setContentView(listView);
    }
}
