/*
 * Test helper that drives MainActivity through Robolectric the way the launcher would, and saves
 * screenshots; other tests reuse launch and startMain. start follows the terms gate: if
 * MainActivity's first started intent targets PolicyActivity, that screen is launched, saved and
 * agreed to. MainActivity is then relaunched with the intent PolicyActivity starts. launch stops
 * after create when the activity finishes there, so a redirect can still be read from the
 * started-activity queue.
 */
package org.garvivo.android.seabattery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import app.reminder.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, taps Agree on the terms screen and saves each screen as a
 * PNG under target/. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity activity = launch(MainActivity.class, launch);

        // getNextStartedActivity takes the intent out of Robolectric's queue. Null means
        // MainActivity started nothing, as when the terms were already accepted.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(PolicyActivity.class.getName())) {
            Activity policy = launch(PolicyActivity.class, next);
            save(policy, "policy");
            policy.findViewById(R.id.ButtonAgree).performClick();
            // The intent PolicyActivity queues after Agree becomes MainActivity's second start,
            // which is now past the gate.
            activity = launch(MainActivity.class, shadowOf(policy).getNextStartedActivity());
        }
        save(activity, "main");
    }

    /** Runs an activity up to the screen, as Android does, unless it finishes in onCreate. */
    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).create();
        // An activity that finished in onCreate is returned unstarted, because its queued intent
        // is all the caller needs.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** The main screen with the terms already accepted, started with the given intent. */
    public static MainActivity startMain(Intent intent) {
        // With the terms accepted and POST_NOTIFICATIONS granted beforehand, neither the policy
        // screen nor a permission request lands in the started-activity queue. Tests then see only
        // the intents they trigger themselves.
        SettingsStore.getInstance().setPolicyAccepted(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // setClass keeps the caller's action and extras, so quick actions and notification intents
        // reach MainActivity unchanged.
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return launch(MainActivity.class, intent);
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which depends on launch having run up
        // to visible.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file is named screen-<name>.png under the working directory's target folder, and an
        // existing file of that name is overwritten.
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
