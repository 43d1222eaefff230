/*
 * Robolectric tests of MainActivity as seen from outside. They cover the terms gate, the battery
 * readout driven by ACTION_BATTERY_CHANGED, the kitty's touch image and tone, star refill over
 * time, the review prompt, the gacha flow and the reward video. Each test writes SettingsStore
 * values first and then launches through AppStart, because the activity acts on them at startup.
 * Results are read back from view drawables and tags, the latest dialog, the started-activity
 * queue and the store.
 */
package org.garvivo.android.seabattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import app.reminder.PointTable;
import app.reminder.SettingsStore;
import util.BatteryState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the same singleton the activity reads, so values written here before a launch steer
     * it.
     */
    private final SettingsStore store = SettingsStore.getInstance();

    /**
     * Gives the resource id a drawable was created from, so an ImageView's picture can be compared
     * with R.drawable constants.
     */
    static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * ShadowDialog tracks the last dialog shown; tests find its buttons and texts by id.
     */
    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Stars and times as given, with the last visit just now so no refill happens. */
    private void setStars(int stars, long lastRewardTime) {
        store.setStarCount(stars);
        store.setLastTime(System.currentTimeMillis());
        // lastRewardTime decides the video offer: 0 puts the last reward long ago, while the
        // current time keeps the normal gacha button.
        store.setLastRewardTime(lastRewardTime);
    }

    @Test
    public void termsGateOpensPolicyOnFirstStartOnly() {
        // A bare launcher intent with nothing accepted: MainActivity finishes in onCreate and
        // queues PolicyActivity instead of showing itself.
        MainActivity first = AppStart.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(first.isFinishing());
        Intent policyIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), policyIntent.getComponent().getClassName());

        PolicyActivity policy = AppStart.launch(PolicyActivity.class, policyIntent);
        policy.findViewById(R.id.ButtonAgree).performClick();
        assertTrue(store.isPolicyAccepted());
        Intent mainIntent = shadowOf(policy).getNextStartedActivity();
        // The acceptance saved by Agree lets this second MainActivity stay open with the kitty
        // visible.
        MainActivity main = AppStart.launch(MainActivity.class, mainIntent);
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImageKitty).getVisibility());
    }

    /**
     * Level and scale are sent separately, and the activity turns them into a percentage; 114 of
     * 200 becomes 57.
     */
    private void sendBattery(MainActivity main, int level, int scale, int status) {
        main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryReadoutFollowsBroadcasts() {
        MainActivity main = AppStart.startMain(new Intent());

        // At 57 percent while charging, the hundreds digit hides, the tens shows 5 and the ones 7.
        // The kitty is at stage 3, the battery shows the charging image and the cloud layout is
        // visible.
        sendBattery(main, 114, 200, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(57, BatteryState.level);
        assertEquals(View.GONE, main.findViewById(R.id.ImageNumber100).getVisibility());
        assertEquals(R.drawable.img_num_5, imageOf(main.findViewById(R.id.ImageNumber10)));
        assertEquals(R.drawable.img_num_7, imageOf(main.findViewById(R.id.ImageNumber1)));
        assertEquals(R.drawable.img_char_3_1, imageOf(main.findViewById(R.id.ImageKitty)));
        assertEquals(R.drawable.img_charging, imageOf(main.findViewById(R.id.ImageBattery)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.LayoutCloud).getVisibility());

        // At 7 percent the tens digit hides as well. The discharging state shows the stage 1
        // kitty, the plain battery background and no cloud.
        sendBattery(main, 7, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(View.GONE, main.findViewById(R.id.ImageNumber10).getVisibility());
        assertEquals(R.drawable.img_num_7, imageOf(main.findViewById(R.id.ImageNumber1)));
        assertEquals(R.drawable.img_char_1_1, imageOf(main.findViewById(R.id.ImageKitty)));
        assertEquals(R.drawable.img_num_back01, imageOf(main.findViewById(R.id.ImageBattery)));
        assertEquals(View.GONE, main.findViewById(R.id.LayoutCloud).getVisibility());

        // At 100 percent the hundreds digit appears as 1 with the tens at 0, and the kitty reaches
        // stage 4.
        sendBattery(main, 100, 100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImageNumber100).getVisibility());
        assertEquals(R.drawable.img_num_1, imageOf(main.findViewById(R.id.ImageNumber100)));
        assertEquals(R.drawable.img_num_0, imageOf(main.findViewById(R.id.ImageNumber10)));
        assertEquals(R.drawable.img_char_4_1, imageOf(main.findViewById(R.id.ImageKitty)));
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // This is a one-pointer event at (1, 1) with equal down and event times, sent straight to
        // the view's touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void kittyTouchShowsPressedImageAndPlaysTheLevelsSound() {
        MainActivity main = AppStart.startMain(new Intent());
        sendBattery(main, 30, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        View kitty = main.findViewById(R.id.ImageKitty);

        // At 30 percent the kitty is at stage 2. Pressing swaps in its pressed image _2_2 and
        // plays one tone, and releasing brings back _2_1.
        touch(kitty, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.img_char_2_2, imageOf(kitty));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        touch(kitty, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.img_char_2_1, imageOf(kitty));

        // At 80 percent a press plays a tone of a different type than at 30, so the tone follows
        // the level.
        sendBattery(main, 80, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        touch(kitty, MotionEvent.ACTION_DOWN);
        assertTrue(ShadowToneGenerator.getPlayedTones().get(1).type()
                != ShadowToneGenerator.getPlayedTones().get(0).type());

        // With the kitty effect off, a press plays nothing, and the tone count stays at 2.
        store.setKittyEffectOn(false);
        touch(kitty, MotionEvent.ACTION_DOWN);
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void starsRefillOnePerFiveMinutesUpToFour() {
        // This starts with 1 star, a last visit 10 minutes ago and 2 minutes already stored. The
        // 12 minutes hold two whole 5-minute steps, so the count becomes 3 with 2 minutes carried
        // over.
        store.setStarCount(1);
        store.setLastTime(System.currentTimeMillis() - 10 * 60 * 1000);
        store.setAccumulated(2 * 60 * 1000);
        MainActivity main = AppStart.startMain(new Intent());
        assertEquals(3, store.getStarCount());
        assertEquals(2 * 60 * 1000, store.getAccumulatedTime(), 1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImageStar3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ImageStar4).getVisibility());

        // An hour away would add 12 stars, but the count stops at the cap of 4 and the carry drops
        // to 0.
        store.setLastTime(System.currentTimeMillis() - 60 * 60 * 1000);
        main = AppStart.startMain(new Intent());
        assertEquals(4, store.getStarCount());
        assertEquals(0, store.getAccumulatedTime());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImageStar4).getVisibility());
    }

    @Test
    public void reviewPromptAtTheTenthCountOpensMarketOrResets() {
        // A back count of 10 brings up the review prompt at launch. Yes opens this package's store
        // page and moves the count on to 11.
        store.putIntSetting("pref_key_back_count", 10);
        MainActivity main = AppStart.startMain(new Intent());
        latestDialog().findViewById(R.id.ButtonYes).performClick();
        assertEquals("market://details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(11, store.getIntSetting("pref_key_back_count", 0));

        // Later resets the count to 0; the default of -1 in the read shows the key was written,
        // not merely absent.
        store.putIntSetting("pref_key_back_count", 10);
        AppStart.startMain(new Intent());
        latestDialog().findViewById(R.id.ButtonLater).performClick();
        assertEquals(0, store.getIntSetting("pref_key_back_count", -1));
    }

    @Test
    public void gachaShowsIntroOnceThenSpendsAStar() {
        // Two stars and a reward just now mean no refill and no video offer. The first tap only
        // shows an intro dialog and spends nothing.
        setStars(2, System.currentTimeMillis());
        MainActivity main = AppStart.startMain(new Intent());
        main.findViewById(R.id.ButtonGachaGame).performClick();
        assertTrue(latestDialog().findViewById(R.id.ButtonOK) != null);
        assertEquals(2, store.getStarCount());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A second tap spends a star and opens BatteryGachaActivity, so the intro shows once.
        main.findViewById(R.id.ButtonGachaGame).performClick();
        assertEquals(1, store.getStarCount());
        assertEquals(BatteryGachaActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The quick gacha action spends the last star and opens the game without any tap.
        MainActivity quick = AppStart.startMain(new Intent("action_quick_gacha"));
        assertEquals(0, store.getStarCount());
        assertEquals(BatteryGachaActivity.class.getName(),
                shadowOf(quick).getNextStartedActivity().getComponent().getClassName());

        // At zero stars with a recent reward, the button shows a dialog with a back button and
        // starts nothing.
        quick.findViewById(R.id.ButtonGachaGame).performClick();
        assertTrue(latestDialog().findViewById(R.id.ButtonBack) != null);
        assertNull(shadowOf(quick).getNextStartedActivity());
    }

    @Test
    public void gachaScreenAwardsADesignAndCloses() {
        // The gacha screen picks a design when it is created. Matching the shown image's resource
        // against ids 0 to 14 tells which one was won, and won stays -1 if none matches.
        BatteryGachaActivity gacha = AppStart.launch(BatteryGachaActivity.class, new Intent());
        int shown = imageOf(gacha.findViewById(R.id.ImageStamp));
        int won = -1;
        for (int id = 0; id < 15; ++id) {
            if (PointTable.getInstance().getStampResource(id) == shown) {
                won = id;
            }
        }
        assertTrue(PointTable.getInstance().hasStamp(won));
        assertTrue(store.isNewIconVisible());
        gacha.findViewById(R.id.ButtonClose).performClick();
        assertTrue(gacha.isFinishing());
    }

    /**
     * The gacha button's tag holds its current selector drawable id, which tells the video offer
     * apart from the normal gacha.
     */
    private static Object gachaButtonState(MainActivity main) {
        return main.findViewById(R.id.ButtonGachaGame).getTag();
    }

    @Test
    public void rewardVideoRefillsStarsAndShowsTheMessageOnce() {
        // Zero stars and a reward time of 0 make the button offer the reward video. The controller
        // is kept so the test can pause and resume the same activity later.
        setStars(0, 0);
        store.setPolicyAccepted(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(R.drawable.btn_video_reward_selector, gachaButtonState(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.TextViedeoReward).getVisibility());

        // A tap in the offer state grants the reward: the stars jump to 4, the reward time becomes
        // now and the button returns to the gacha selector.
        main.findViewById(R.id.ButtonGachaGame).performClick();
        assertEquals(4, store.getStarCount());
        assertTrue(System.currentTimeMillis() - store.getLastRewardTime() < 60000);
        assertEquals(R.drawable.btn_gacha_game_selector, gachaButtonState(main));

        // The reward message appears on the next resume. A second pause and resume leaves the same
        // dialog as the latest, so the message shows once.
        controller.pause().resume();
        TextView message = latestDialog().findViewById(R.id.TextMessage);
        assertEquals(main.getString(R.string.reward_rewarded_meesage), message.getText().toString());
        Dialog shown = latestDialog();
        controller.pause().resume();
        assertEquals(shown, latestDialog());
    }

    @Test
    public void noVideoOfferWithinThreeHoursOfAReward() {
        // A reward two hours ago with no stars still shows the normal gacha button, with no video
        // offer.
        setStars(0, System.currentTimeMillis() - 2 * 60 * 60 * 1000);
        MainActivity main = AppStart.startMain(new Intent());
        assertEquals(R.drawable.btn_gacha_game_selector, gachaButtonState(main));
    }
}
