/*
 * Drives the main screen of a battery display app. It shows the battery percentage as digit
 * images, plus a character image and background chosen from four level buckets, and keeps them
 * current through a battery-changed receiver that is registered in onResume and removed in
 * onPause. A star counter stored in SettingsStore refills by one every five minutes up to four.
 * Each normal gacha play spends one star, and when stars reach zero a rewarded video ad, offered
 * at most every three hours, can refill them. Intents that start or reach the activity carry an
 * action string routed to shortcuts, plus a widget id and size flag forwarded to the widget design
 * screen. Nothing is built until the stored policy acceptance is confirmed.
 */
package org.garvivo.android.seabattery;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.List;

import org.garvivo.android.seabattery.calc.Calculator;

import util.AppInitializer;
import util.BatteryState;
import util.IntentHelper;
import app.reminder.LocalPushScheduler;
import app.reminder.PointTable;
import app.reminder.PopupDialog;
import util.SdkHelper;
import util.ServiceStarter;
import app.reminder.SettingsStore;
import util.StartupChecker;
import app.reminder.TimerHelper;
import app.reminder.UpgradeDialogs;

/**
 * The activity is the one click listener for all menu buttons wired in initViews, and onClick
 * dispatches on the view id.
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener {

    //++++++++++++++++++++++++++++++
    //static

    //image table
    private static final int[] digitImages = {
            R.drawable.img_num_0,
            R.drawable.img_num_1,
            R.drawable.img_num_2,
            R.drawable.img_num_3,
            R.drawable.img_num_4,
            R.drawable.img_num_5,
            R.drawable.img_num_6,
            R.drawable.img_num_7,
            R.drawable.img_num_8,
            R.drawable.img_num_9

    };

    /**
     * One row per battery bucket from batteryLevelFromPercent (0 to 3); column 0 is the resting
     * image and column 1 the image shown while the character is pressed.
     */
    public static final int[][] characterImages = {
            {R.drawable.img_char_1_1, R.drawable.img_char_1_2},
            {R.drawable.img_char_2_1, R.drawable.img_char_2_2},
            {R.drawable.img_char_3_1, R.drawable.img_char_3_2},
            {R.drawable.img_char_4_1, R.drawable.img_char_4_2},
    };

    /**
     * Four width and height pairs, one per row, matching the four rows of characterImages.
     */
    public static final int[][] characterSizes = {
            {400, 400},
            {400, 400},
            {400, 400},
            {400, 400},
    };


    //++++++++++++++++++++++++++++++
    //field
    private SdkHelper sdkHelper;

    /**
     * Assigned in initViews; the touch handler and updateKittyImage switch it between the two
     * columns of characterImages.
     */
    private ImageView kittyImage = null;
    /**
     * The three digit views are assigned in initViews, and updateNumberDisplay hides or shows them
     * so the percentage is drawn without leading zeros.
     */
    private ImageView hundredsDigit = null;
    private ImageView tensDigit = null;
    private ImageView onesDigit = null;

    /**
     * Holds the bucket 0 to 3, not the raw percentage; it indexes characterImages rows and picks
     * the background in updateBatteryImage, so it must be recomputed before either of those runs.
     */
    private int batteryLevel = 0;
    /**
     * Widget id taken from the intent data URI by readWidgetIntent, or 0 when there is no intent
     * or no data; it is passed with isBig to the widget design screen.
     */
    private int appWidgetId = 0;

    private boolean isBig = false;

    /**
     * Set once onNewIntent has run. getIntent() keeps returning the launch intent because
     * setIntent is never called, so onResume skips re-reading it; otherwise the widget id and size
     * from the newer intent would be overwritten with the launch values.
     */
    private boolean newIntentReceived = false;

    //++++++++++++++++++++++++++++++
    //method

    private void updateStars(int stars)
    {
        // Shows the first N of four star views and hides the rest; any count of 4 or more shows
        // all four, and a negative count matches no branch and leaves the views unchanged.
        ImageView star1 = findViewById(R.id.ImageStar1);
        ImageView star2 = findViewById(R.id.ImageStar2);
        ImageView star3 = findViewById(R.id.ImageStar3);
        ImageView star4 = findViewById(R.id.ImageStar4);

        if(stars == 0)
        {
            star1.setVisibility(View.GONE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
            star4.setVisibility(View.GONE);
        }
        else if(stars == 1)
        {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
            star4.setVisibility(View.GONE);
        }
        else if(stars == 2)
        {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.GONE);
            star4.setVisibility(View.GONE);
        }
        else if(stars == 3)
        {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            star4.setVisibility(View.GONE);
        }
        else if(stars >= 4)
        {
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            star4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the character to the resting image for the current bucket, so batteryLevel must
     * already be up to date.
     */
    private void updateKittyImage()
    {
        kittyImage.setImageResource(characterImages[batteryLevel][0]);
    }

    /**
     * Reads the shared BatteryState values last written by TimerHelper.updateBatteryState. The
     * bucket is computed first because the character and background updates both index by it. For
     * example, 60 percent gives bucket 2, which draws digits 6 and 0, the third character row and,
     * when not charging, the third background.
     */
    private void refreshBattery()
    {
        batteryLevel = batteryLevelFromPercent(BatteryState.level);
        updateNumberDisplay();
        updateKittyImage();
        updateBatteryImage(BatteryState.status == BatteryManager.BATTERY_STATUS_CHARGING);
    }

    /**
     * Must run before anything looks up views, because setContentView here is what lets
     * findViewById find the layout's views; onCreate calls it only after the policy check passes.
     */
    private void initViews()
    {
        setContentView(R.layout.activity_main);

        //~~[View部品取得]~~~~~~~~~~~~~~~~

        //ImageView
        hundredsDigit = findViewById(R.id.ImageNumber100);
        tensDigit     = findViewById(R.id.ImageNumber10);
        onesDigit     = findViewById(R.id.ImageNumber1);


        //ボタンリスナの設定

        findViewById(R.id.ButtonMemo).setOnClickListener(this);
        findViewById(R.id.ButtonGame).setOnClickListener(this);
        findViewById(R.id.ButtonVolume).setOnClickListener(this);
        findViewById(R.id.ButtonBrightness).setOnClickListener(this);
        findViewById(R.id.ButtonLine).setOnClickListener(this);
        findViewById(R.id.ButtonNetwork).setOnClickListener(this);
        findViewById(R.id.ButtonApp).setOnClickListener(this);
        findViewById(R.id.ButtonSetWgt).setOnClickListener(this);
        findViewById(R.id.ButtonGachaGame).setOnClickListener(this);
        findViewById(R.id.ButtonPref).setOnClickListener(this);
        findViewById(R.id.ButtonInfo).setOnClickListener(this);
        findViewById(R.id.ButtonAlarm).setOnClickListener(this);
        findViewById(R.id.ButtonCalc).setOnClickListener(this);
        findViewById(R.id.LayoutUserData).setOnClickListener(this);

        //キャラクタ画像
        kittyImage = findViewById(R.id.ImageKitty);
        // Handles the press effect by hand instead of with a click listener. Returning true on
        // ACTION_DOWN claims the gesture, so the later UP or CANCEL also arrives here and can
        // restore the resting image.
        kittyImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        playClickSound();

                        //タッチ画像に差し替え
                        kittyImage.setImageResource(characterImages[batteryLevel][1]);

                        // The sound follows the same bucket as the image: buckets 1 to 3 each have
                        // their own call, and bucket 0 or any other value plays the default one.
                        if (SettingsStore.getInstance().isKittyEffectOn()) {
                            //効果音を鳴らす
                            switch (batteryLevel) {

                                case 0:
                                default:
                                    KittyController.getInstance().playDefault();
                                    break;

                                case 1:
                                    KittyController.getInstance().playLevel1();
                                    break;

                                case 2:
                                    KittyController.getInstance().playLevel2();
                                    break;

                                case 3:
                                    KittyController.getInstance().playLevel3();
                                    break;
                            }
                        }

                        return true;

                    // A move does not return here; it falls through to the final return false.
                    case MotionEvent.ACTION_MOVE:
                        //Ignore
                        break;

                    // Every way a press can end, including a cancel or a touch outside, puts the
                    // resting image back, so the pressed image never stays on screen.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        //通常画像に戻す
                        kittyImage.setImageResource(characterImages[batteryLevel][0]);
                        return true;
                }

                return false;
            }
        });


        // The pin-widget entry appears only when ArtsPinAppWidgetUtils.isSupported() is true;
        // otherwise the layout is hidden and gets no listener. The badge view reflects the stored
        // flag when the layout is built and is passed along with the activity to
        // requestPinAppWidget.
        View pinAppWidgetLayout = findViewById(R.id.LayoutPinAppWidget);
        if(ArtsPinAppWidgetUtils.isSupported()) {
            pinAppWidgetLayout.setVisibility(View.VISIBLE);

            View pinAppWidgetBadgeImage = findViewById(R.id.ImageBadgePinAppWidget);
            if(SettingsStore.getInstance().hasPinBadge()) {
                pinAppWidgetBadgeImage.setVisibility(View.VISIBLE);
            }
            else {
                pinAppWidgetBadgeImage.setVisibility(View.GONE);
            }

            pinAppWidgetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playClickSound();
                    ArtsPinAppWidgetUtils.requestPinAppWidget(MainActivity.this, pinAppWidgetBadgeImage);
                }
            });
        } else {
            pinAppWidgetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first entry of steps is used, to pick the stamp image from PointTable;
     * showLocalPushBonus passes a list it has checked to hold four entries. The title uses the
     * singular string when the stored bonus day count is exactly 1. Taps outside do not close the
     * dialog, and the Gacha button starts playGacha before closing it. The push is logged after
     * show, with the same day count.
     */
    private void showBonusDialog(List<Integer> steps) {

        int days = SettingsStore.getInstance().getBonusDays();
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View layout = inflater.inflate(R.layout.dialog_1bouns_widget, null);
        ImageView stamp1 = layout.findViewById(R.id.ImageStamp01);
        int stepId = steps.get(0);
        int resId = PointTable.getInstance().getStampResource(stepId);
        stamp1.setImageResource(resId);

        final PopupDialog dialog = new PopupDialog(this);
        dialog.setDialogView(layout);

        TextView title = layout.findViewById(R.id.TextBonusTitle);
        title.setText(days == 1 ? R.string.dialog_bouns_1day_title : R.string.dialog_bouns_title);

        layout.findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        layout.findViewById(R.id.ButtonGacha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playGacha();
                dialog.cancel();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        LocalPushScheduler.logDialogPush(days);
    }

    /**
     * Shown from playGacha in place of the first play. It cannot be cancelled by back or an
     * outside tap, and OK just closes it with a click sound, so that first press spends no star.
     */
    @SuppressLint("InflateParams")
    private void showFirstGachaDialog() {

        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View layout = inflater.inflate(R.layout.dialog_first_gacha, null);

        final PopupDialog dialog = new PopupDialog(this);
        dialog.setDialogView(layout);

        dialog.setCancelable(false);
        dialog.show();

        layout.findViewById(R.id.ButtonOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                playClickSound();
            }
        });
    }

    /**
     * Restores the normal gacha background and records its drawable id as the view tag, which
     * onGachaClicked reads to decide what a press does; the star row comes back and the
     * video-reward text is hidden.
     */
    private void resetGachaButton() {

        ImageButton btn = findViewById(R.id.ButtonGachaGame);
        btn.setBackgroundResource(R.drawable.btn_gacha_game_selector);
        btn.setTag(R.drawable.btn_gacha_game_selector);

        findViewById(R.id.LayoutStars).setVisibility(View.VISIBLE);
        findViewById(R.id.TextViedeoReward).setVisibility(View.GONE);
    }

    /**
     * Shared by the memo and game install prompts, which differ only in layout. Yes opens the
     * store details page for packageName through a market URI with a referrer parameter. If no
     * activity can handle it, the exception is swallowed and the dialog stays open. Back and
     * outside taps do not cancel it.
     */
    private void showInstallDialog(final String packageName, int layoutId) {

        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View layout = inflater.inflate(layoutId, null);

        final PopupDialog dialog = new PopupDialog(this);
        dialog.setDialogView(layout);

        dialog.setCancelable(false);
        dialog.show();

        layout.findViewById(R.id.ButtonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickSound();
                dialog.cancel();
            }
        });

        layout.findViewById(R.id.ButtonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickSound();
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + "&referrer=battery_memo"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    dialog.cancel();
                } catch (ActivityNotFoundException anfe) {
                    //nop
                }
            }
        });
    }

    private void showInstallMemoDialog(final String packageName) {
        showInstallDialog(packageName, R.layout.dialog_install_memo_agree);
    }

    private void showInstallGameDialog(final String packageName) {
        showInstallDialog(packageName, R.layout.dialog_install_game_agree);
    }

    /**
     * Reached from playGacha when the stored star count is 0 or less; unlike the install prompts,
     * setCancelable is not called here.
     */
    @SuppressLint("InflateParams")
    private void showNotEnoughStarDialog() {

        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View layout = inflater.inflate(R.layout.dialog_not_enogh_star, null);

        final PopupDialog dialog = new PopupDialog(this);
        dialog.setDialogView(layout);

        dialog.show();

        layout.findViewById(R.id.ButtonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                playClickSound();
            }
        });
    }

    /**
     * Puts the gacha button into one of three states, each recorded in its tag. When no reward is
     * due, the button is normal. When a reward is due, the button is disabled first and switches
     * to the video-reward state only once the ad reports loaded; closing the ad brings the normal
     * button back. It is called from onResume, so the state is checked again each time the screen
     * returns.
     */
    private void checkRewardAd() {

        boolean isReady = isDailyGachaReady();
        if (!isReady) {
            resetGachaButton();
        }
        else {
            setGachaButtonDisabled();

            AdManager.Listener listener = new AdManager.Listener() {
                @Override
                public void onAdLoaded() {
                    setGachaButtonVideoReward();
                }

                @Override
                public void onAdClosed() {
                    resetGachaButton();
                }
            };
            AdManager.getInstance().loadRewardAd(this, listener);
        }
    }

    /**
     * With this tag, the next press shows the rewarded ad instead of a gacha play, and the star
     * row stays hidden as setGachaButtonDisabled left it.
     */
    private void setGachaButtonVideoReward() {

        ImageButton btn = findViewById(R.id.ButtonGachaGame);
        btn.setBackgroundResource(R.drawable.btn_video_reward_selector);
        btn.setTag(R.drawable.btn_video_reward_selector);
    }

    /**
     * While the button is in this state, onGachaClicked ignores presses. The star row is replaced
     * by the video-reward text, and only resetGachaButton swaps them back.
     */
    private void setGachaButtonDisabled() {

        ImageButton btn = findViewById(R.id.ButtonGachaGame);
        btn.setBackgroundResource(R.drawable.btn_reward_disable);
        btn.setTag(R.drawable.btn_reward_disable);

        findViewById(R.id.LayoutStars).setVisibility(View.GONE);
        findViewById(R.id.TextViedeoReward).setVisibility(View.VISIBLE);
    }

    /**
     * Runs in onResume after checkRewardAd, so coming back from a watched ad shows the reward
     * message; the reward is consumed before the dialog is built.
     */
    private void showRewardedMessage() {
        //リワード報酬がある場合
        if(AdManager.getInstance().isRewardReady()) {
            AdManager.getInstance().consumeReward();

            LayoutInflater inflater = LayoutInflater.from(this);
            final PopupDialog dialog = new PopupDialog(this);
            View infoView = inflater.inflate(R.layout.dialog_message_1button, null);
            dialog.setDialogView(infoView);

            TextView textMessage = infoView.findViewById(R.id.TextMessage);
            textMessage.setText(R.string.reward_rewarded_meesage);

            Button buttonPositive = infoView.findViewById(R.id.ButtonPositive);
            buttonPositive.setText(R.string.reward_dialog_close);
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.show();
        }
    }

    /**
     * Yes first tries the store's own app scheme; if starting that throws for any reason, it opens
     * the matching web page instead. The dialog is closed after the attempt. Unlike the install
     * prompts, this one can be cancelled.
     */
    private void showStampStoreDialog() {
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View layout = inflater.inflate(R.layout.dialog_stampstore_agree, null);

        final PopupDialog dialog = new PopupDialog(this);
        dialog.setDialogView(layout);

        dialog.setCancelable(true);
        dialog.show();

        layout.findViewById(R.id.ButtonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        layout.findViewById(R.id.ButtonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    //LINEストア発火
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    i.setData(Uri.parse("line://shop/detail/1006676"));
                    startActivity(i);
                } catch (Exception ex) {
                    //LINEストアがない場合はWEBで開く
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    i.setData(Uri.parse("http://line.me/S/sticker/1006676"));
                    startActivity(i);
                }

                dialog.cancel();
            }
        });

    }

    //電卓アプリの起動
    private void openCalculator() {
        Intent intent = new Intent(getApplicationContext(), Calculator.class);
        startActivity(intent);
    }

    /**
     * Also reached from the battery charge preference intent action.
     */
    private void openPreferences() {
        Intent intent = new Intent(getApplicationContext(), PrefActivity.class);
        startActivity(intent);
    }

    /**
     * Must stay paired with registerBatteryReceiver in onResume, because unregisterReceiver throws
     * IllegalArgumentException when the receiver is not currently registered.
     */
    private void unregisterBatteryReceiver()
    {
        unregisterReceiver(batteryReceiver);
    }

    /**
     * Refills stars by elapsed time: one star per five minutes (300000 ms), counting the time
     * since the stored last time plus the leftover carried from the previous check, capped at
     * four. Example: 1 star, 120000 ms carried and 600000 ms elapsed gives 720000 ms, so 2 stars
     * are added and 120000 ms is carried, leaving 3. Reaching the cap drops any leftover. Math.abs
     * makes a clock moved backwards still count as elapsed time. The last time is saved on every
     * call.
     */
    private void updateStarsFromTime() {

        long now = System.currentTimeMillis();
        int star = SettingsStore.getInstance().getStarCount();

        // At four stars no time builds up, so a full bar carries no leftover into the period after
        // the next spend.
        if(star == 4)
        {
            //全て貯まっている場合
            SettingsStore.getInstance().setAccumulated(0);
        }
        else
        {
            long past = SettingsStore.getInstance().getLastTime();
            long accumulatedTime = SettingsStore.getInstance().getAccumulatedTime();

            long diff = Math.abs(now - past);
            long totalDiff = accumulatedTime + diff;
            long q = (totalDiff / (1000 * 60 * 5)); //5分毎
            long r = (totalDiff % (1000 * 60 * 5));

            //5分経過してる
            star += q;
            if (star >= 4) {
                SettingsStore.getInstance().setAccumulated(0);
                star = 4;
            }
            else {
                accumulatedTime = r;
                SettingsStore.getInstance().setAccumulated(accumulatedTime);
            }
            SettingsStore.getInstance().setStarCount(star);
        }

        SettingsStore.getInstance().setLastTime(now);
        updateStars(star);
    }

    /**
     * Mirrors the stored new-icon flag, which showLocalPushBonus sets and the widget design button
     * clears.
     */
    private void updateNewIconVisibility() {
        View newIcon2 = findViewById(R.id.ImageNewIcon2);

        if(SettingsStore.getInstance().isNewIconVisible()) {
            newIcon2.setVisibility(View.VISIBLE);
        }
        else {
            newIcon2.setVisibility(View.GONE);
        }
    }

    private void refreshStarsAndIcons() {
        updateStarsFromTime();
        updateNewIconVisibility();
    }

    //バッテリー状態変化の受信
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // BatteryState must be updated before refreshBattery reads it; battery-changed is also
            // the only action registered for this receiver.
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

                //システムイベント(電池状態更新の放送通知等)からBatteryState取得
                TimerHelper.updateBatteryState(context, intent);
                refreshBattery();
            }
        }
    };

    /**
     * Routes the action string of the launch intent (from onCreate) or of a re-delivered one (from
     * onNewIntent); a null intent or an unknown action does nothing. Both quick gacha actions go
     * through onQuickGacha.
     */
    private void handleIntentAction(Intent intent) {
        if(intent == null) {
            return;
        }
        String action = intent.getAction();

        if("action_upgrade_notify".equals(action)) {
            UpgradeDialogs.showUpgradeDialog(this);
        }
        else if("action_pref_battery_charge".equals(action)) {
            openPreferences();
        }
        else if("action_quick_battery".equals(action)) {
            //なにもいらない
        }
        else if("action_quick_gacha".equals(action)) {
            onQuickGacha();
        }
        else if("action_quick_gacha_badge".equals(action)) {
            onQuickGacha();
        }
        else if("action_quick_alarm".equals(action)) {
            IntentHelper.openAlarm(this);
        }
        else if("action_quick_calc".equals(action)) {
            openCalculator();
        }
        else if("action_quick_memo".equals(action)) {
            openMemoApp();
        }
        else if("action_local_push_bouns".equals(action)) {
            showLocalPushBonus();
        }
    }

    //ウィジェットの数カウントが異なった場合はキノセーブデータを上書きする
    private void syncWidgetCount() {
        // The count reported through IntentHelper is taken as correct, and the stored value is
        // written only when the two differ.
        int widgetCount = SettingsStore.getInstance().getWidgetCount();
        int appWidgetCount = IntentHelper.getWidgetCount(getApplicationContext());

        if(widgetCount != appWidgetCount) {
            SettingsStore.getInstance().setWidgetCount(appWidgetCount);
        }
    }

    //外部設定のシステムパーミッションがあるか調べる
    private boolean checkWriteSettingsPermission() {
        // Below API 23 there is no runtime write-settings grant, so the permission is assumed.
        // Without the grant, this opens the system screen for granting it to this package, shows a
        // toast and returns false so the caller stops; the user has to press the button again
        // after granting.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        Context context = getApplicationContext();
        boolean canWrite = Settings.System.canWrite(context);
        if(canWrite) {
            return true;
        }

        // パーミッションがないことを知らせトーストを表示
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Toast.makeText(this, R.string.permission_request, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Acts only when the stored push steps hold exactly four entries; a null or differently sized
     * list shows nothing. The first entry's stamp is added to PointTable before the dialog shows
     * that same stamp, and the new-icon flag is set so the next updateNewIconVisibility shows the
     * badge.
     */
    private void showLocalPushBonus() {

        List<Integer> steps = LocalPushScheduler.loadPushSteps();
        if(steps != null && steps.size() == 4) {
            int stampId = steps.get(0);
            PointTable.getInstance().addStamp(stampId);

            SettingsStore.getInstance().setNewIconVisible(true);

            showBonusDialog(steps);
        }
    }

    /**
     * Splits the percentage into quarters: 0 to 24 gives 0, 25 to 49 gives 1, 50 to 74 gives 2,
     * and every other value gives 3, including 75 to 100 and any value outside 0 to 100.
     */
    public static int batteryLevelFromPercent(int pct) {
        if (pct >= 0 && pct <= 24) return 0;
        if (pct >= 25 && pct <= 49) return 1;
        if (pct >= 50 && pct <= 74) return 2;
        return 3;
    }

    /**
     * Draws the percentage with up to three digit images. At 100 all three are visible, with zeros
     * in the tens and ones; the hundreds image itself is not set here and keeps what the layout
     * gives it. Below 100 the hundreds digit is hidden and the tens digit appears only when it is
     * non-zero: 57 shows 5 and 7, and 8 shows just 8.
     */
    private void updateNumberDisplay() {
        int level = BatteryState.level;

        if(level == 100) {
            hundredsDigit.setVisibility(View.VISIBLE);
            tensDigit.setVisibility(View.VISIBLE);
            onesDigit.setVisibility(View.VISIBLE);

            tensDigit.setImageResource(digitImages[0]);
            onesDigit.setImageResource(digitImages[0]);
        }
        else {
            hundredsDigit.setVisibility(View.GONE);

            //十の位
            int tens = level / 10;
            int ones = level % 10;
            if (tens == 0) {
                tensDigit.setVisibility(View.GONE);
            } else {
                tensDigit.setVisibility(View.VISIBLE);
                tensDigit.setImageResource(digitImages[tens]);
            }

            //一の位
            onesDigit.setImageResource(digitImages[ones]);
        }
    }

    /**
     * Charging takes priority over the level: the charging image and the cloud layer replace the
     * level background. Otherwise the cloud is hidden and the background follows batteryLevel,
     * from back01 for bucket 0 to back04 for bucket 3.
     */
    private void updateBatteryImage(boolean charging) {
        ImageView batteryImage = findViewById(R.id.ImageBattery);
        int resId;

        if (charging) {
            findViewById(R.id.LayoutCloud).setVisibility(View.VISIBLE);
            resId = R.drawable.img_charging;
        }
        else {
            findViewById(R.id.LayoutCloud).setVisibility(View.GONE);
            // バッテリー残量に応じた背景
            resId = batteryLevel == 0 ? R.drawable.img_num_back01
                    : batteryLevel == 1 ? R.drawable.img_num_back02
                    : batteryLevel == 2 ? R.drawable.img_num_back03
                    : R.drawable.img_num_back04;
        }
        batteryImage.setImageResource(resId);
    }

    /**
     * Used by the brightness button before it opens the brightness screen.
     */
    private boolean checkSettings()
    {
        //システム設定のパーミッションチェック
        return checkWriteSettingsPermission();
    }

    /**
     * A video reward is offered only when stars are at zero and more than three hours (10800000
     * ms) have passed since the last reward, measured as an absolute difference. With one or more
     * stars the result is false at any time.
     */
    private boolean isDailyGachaReady() {
        boolean result = false;
        long now = System.currentTimeMillis();
        //bouns check
        int starCount = SettingsStore.getInstance().getStarCount();
        if (starCount == 0) {
            long lastRewardTime = SettingsStore.getInstance().getLastRewardTime();
            long diff = Math.abs(now - lastRewardTime);
            long threeHour = 1000 * 60 * 60 * 3;
            if (diff > threeHour) {
                result = true;
            }
        }
        return result;
    }


    /**
     * Called from onCreate after initViews and the review dialog; the SdkHelper is kept in a
     * field, while the other two helpers are created, used once and not stored.
     */
    private void initServices()
    {
        new AppInitializer(this).initialize();

        sdkHelper = new SdkHelper(this);
        sdkHelper.setup();

        new ServiceStarter().start(this);
    }

    /**
     * Decides by the drawable id stored as the button's tag by resetGachaButton,
     * setGachaButtonDisabled or setGachaButtonVideoReward. A missing tag counts as 0 and takes the
     * normal path. The video path shows the rewarded ad; earning the reward sets stars to four and
     * records the reward time, which starts the three-hour wait checked by isDailyGachaReady. The
     * star views catch up on the next refreshStarsAndIcons. In the disabled state, presses do
     * nothing.
     */
    private void onGachaClicked() {
        int gachaDrawableId = 0;
        Object tag = findViewById(R.id.ButtonGachaGame).getTag();
        if (tag != null) {
            gachaDrawableId = (int)tag;
        }

        if (gachaDrawableId == R.drawable.btn_video_reward_selector) {
            //動画リワードの場合
            AdManager.getInstance().showRewardedAd(MainActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    AdManager.getInstance().resetReward();

                    SettingsStore.getInstance().setStarCount(4);
                    SettingsStore.getInstance().setLastRewardTime(System.currentTimeMillis());
                }
            });
        }
        else if (gachaDrawableId == R.drawable.btn_reward_disable) {
            //なにもしない

        }
        else {
            //通常ガチャ
            playGacha();
        }
    }

    /**
     * Shortcut entry: with zero stars it does nothing, not even the not-enough-stars dialog; with
     * stars, it follows the same tag-based path as a button press.
     */
    private void onQuickGacha() {
        int star = SettingsStore.getInstance().getStarCount();
        if (star > 0) {
            onGachaClicked();
        }
    }

    /**
     * Launches the companion memo package when it is installed and otherwise offers the install
     * prompt; the memo button and the quick memo action both use it.
     */
    private void openMemoApp() {

        String packageName = "org.garvivo.android.girlishmemo";
        if (IntentHelper.isInstalled(getApplicationContext(), packageName)) {
            IntentHelper.launchApp(getApplicationContext(), packageName);
        }
        else {
            showInstallMemoDialog(packageName);
        }
    }

    /**
     * Picks the Japanese or English policy page by IntentHelper.isJapanese and passes it, with a
     * title, as the extras extra_url and extra_url_title.
     */
    private void openPrivacyPolicy() {

        Intent intent = new Intent(getApplicationContext(), WebActivity.class);

        boolean isJapanese = IntentHelper.isJapanese();
        String url;
        if (isJapanese) {
            url = "https://policy.example/privacy/userdata_policy_ja.html";
        }
        else {
            url = "https://policy.example/privacy/userdata_policy_en.html";
        }

        intent.putExtra("extra_url", url);
        intent.putExtra("extra_url_title", getString(R.string.userdate_policy));
        startActivity(intent);
    }

    private void openBatteryGacha() {
        Intent intent = new Intent(getApplicationContext(), BatteryGachaActivity.class);
        startActivity(intent);
    }


    /**
     * The very first play goes to the first-gacha dialog instead: the pending flag is cleared, no
     * star is spent and no screen is opened. After that, each play needs at least one star. One
     * star is deducted and saved along with the play time, the star views are updated at once, and
     * the gacha screen opens. With 0 stars the not-enough-stars dialog appears instead.
     */
    private void playGacha() {
        boolean firstGachaPending = SettingsStore.getInstance().isFirstGachaPending();
        if (firstGachaPending) {
            SettingsStore.getInstance().setFirstGachaPending(false);
            showFirstGachaDialog();
            return;
        }

        //おほし確認
        int star = SettingsStore.getInstance().getStarCount();
        if(star <= 0)
        {
            showNotEnoughStarDialog();
        }
        else
        {
            SettingsStore.getInstance().setStarCount(star - 1);
            SettingsStore.getInstance().setLastPlayTime(System.currentTimeMillis());
            updateStars(star - 1);

            //ガチャ画面へ遷移
            openBatteryGacha();
        }
    }

    /**
     * Called in onResume after the manual refreshBattery. From API 33 the receiver is registered
     * with RECEIVER_NOT_EXPORTED, a flag that API level added. Battery-changed is a sticky
     * broadcast, so registering delivers the current state right away.
     */
    private void registerBatteryReceiver()
    {
        //IntendFilterオブジェクトを生成
        IntentFilter intentFilter = new IntentFilter();
        //取得対象となるシステムイベントをセット
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        //BroadcastReceiverの登録

        //Android13対応
        if(Build.VERSION.SDK_INT >= 33) {
            registerReceiver(batteryReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, intentFilter);
        }
    }

    /**
     * Reads the size flag and widget id passed in by the caller. The id is the numeric last path
     * segment of the intent data URI, narrowed from long to int; with no intent or no data it
     * falls back to 0. isBig keeps its previous value when the intent is null.
     */
    private void readWidgetIntent(Intent intent) {
        if(intent != null) {
            isBig = intent.getBooleanExtra("is_big", false);
            Uri uri = intent.getData();
            if (uri != null) {
                appWidgetId = (int) ContentUris.parseId(uri);
            }
            else {
                appWidgetId = 0;
            }
        }
        else {
            appWidgetId = 0;
        }
    }


    //++++++++++++++++++++++++++++++
    //override method

    //メインメニュー表示
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is created without a title bar.
        setTheme(android.R.style.Theme_NoTitleBar);

        super.onCreate(savedInstanceState);

        // 以前に規約承認済みかチェック、未承認なら同意画面を表示してこのActivityを終了
        SettingsStore settingsStore = SettingsStore.getInstance();

        // The rest of the screen is built only if the policy was accepted; otherwise the policy
        // screen is started and this activity finishes without setting a layout.
        if(settingsStore.isPolicyAccepted()) {
            initViews();

            showReviewDialog();
            initServices();

            //効果音の音量設定
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // Handled after initViews because some actions reach playGacha, which updates the star
            // views through findViewById.
            handleIntentAction(getIntent());

            syncWidgetCount();

            StartupChecker.run(this);
        }
        else {
            startActivity(new Intent(getApplicationContext(), PolicyActivity.class));
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs for intents delivered to the existing instance. The action is handled at once, and the
     * widget data read here is kept for onResume by the flag set afterwards.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentAction(intent);
        readWidgetIntent(intent);
        newIntentReceived = true;
    }

    /**
     * Stops battery updates while the screen is not in front; onResume registers the receiver
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //バッテリー状態の受信を停止
        unregisterBatteryReceiver();
    }

    /**
     * Order matters here. The widget data is read first, then stars and battery are refreshed from
     * stored state before the receiver starts delivering updates, and the reward message runs
     * after checkRewardAd.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(!newIntentReceived) {
            readWidgetIntent(getIntent());
        }
        refreshStarsAndIcons();
        refreshBattery();
        registerBatteryReceiver();

        checkRewardAd();
        showRewardedMessage();
    }

    /**
     * Counts its calls from onCreate in the pref_key_back_count setting. The dialog appears only
     * on the call that finds exactly 10; after it, 11 is stored, and later calls return early
     * without counting, so it does not show again. Choosing Later writes 0, and because that click
     * comes after 11 was saved, the count starts over for ten more launches.
     */
    protected void showReviewDialog() {

        //押下回数の読み込み
        int backCount = SettingsStore.getInstance().getIntSetting("pref_key_back_count", 0);
        final PopupDialog dialog;

        if(backCount > 10) {
            //表示しない
            return;
        }
        else if(backCount == 10) {
            //表示する
            //戻るボタン10回押下のダイアログ表示
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.review_dialog, null);
            dialog = new PopupDialog(this);
            dialog.setDialogView(layout);

            dialog.setCancelable(false);
            dialog.show();

            layout.findViewById(R.id.ButtonYes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //マーケットを開く
                    dialog.cancel();
                    playClickSound();
                    // Opens the store page for this app's own package.
                    IntentHelper.openUri(MainActivity.this, Uri.parse("market://details?id=" + getPackageName()));
                }
            });

            layout.findViewById(R.id.ButtonLater).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    playClickSound();
                    //あとにする選択でカウンタをリセット
                    SettingsStore.getInstance().putIntSetting("pref_key_back_count", 0);
                }
            });

            layout.findViewById(R.id.ButtonNo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    playClickSound();
                }
            });
        }

        backCount++;
        //キノセーブに押下回数を保存
        SettingsStore.getInstance().putIntSetting("pref_key_back_count", backCount);
    }

    /**
     * Every branch plays the click sound before acting, and ids not listed here do nothing.
     */
    @Override
    public void onClick(View v)
    {
        final int id = v.getId();

        if(id == R.id.ButtonMemo)
        {
            playClickSound();
            openMemoApp();
        }
        else if(id == R.id.ButtonGame)
        {
            playClickSound();
            // Uses the same install-or-launch pattern as openMemoApp, for a different companion
            // package.
            String packageName = "org.garvivo.android.catwhatif";
            if(IntentHelper.isInstalled(getApplicationContext(), packageName))
            {
                IntentHelper.launchApp(getApplicationContext(), packageName);
            }
            else
            {
                //ゲームのインストールを促すダイアログ表示
                showInstallGameDialog(packageName);
            }
        }
        else if(id == R.id.ButtonVolume)
        {
            playClickSound();
            //Activity起動
            Intent intent = new Intent(getApplicationContext(), VolumeActivity.class);
            startActivity(intent);
        }
        else if(id == R.id.ButtonBrightness)
        {
            playClickSound();

            //システムパーミッションがあるかチェック
            boolean canWrite = checkSettings();
            // checkWriteSettingsPermission has already sent the user to the system grant screen,
            // so the brightness screen is not opened.
            if(!canWrite) {
                return;
            }

            //Activity起動
            Intent intent = new Intent(getApplicationContext(), BrightnessActivity.class);
            startActivity(intent);
        }
        else if(id == R.id.ButtonLine)
        {
            playClickSound();
            //Dialog表示
            showStampStoreDialog();
        }
        else if(id == R.id.ButtonNetwork)
        {
            playClickSound();
            //Activity起動
            Intent intent = new Intent(getApplicationContext(), NetworkActivity.class);
            startActivity(intent);
        }
        else if(id == R.id.ButtonApp)
        {
            playClickSound();

            //アプリ選択Activity起動
            Intent intent = new Intent(getApplicationContext(), AppActivity.class);
            startActivity(intent);
        }
        else if(id == R.id.ButtonSetWgt)
        {
            //new ボタンの表示消す
            playClickSound();

            // The badge is both hidden and saved as dismissed, so updateNewIconVisibility keeps it
            // hidden on later resumes until showLocalPushBonus sets the flag again.
            View newIcon = findViewById(R.id.ImageNewIcon2);
            if(newIcon.getVisibility() == View.VISIBLE) {
                newIcon.setVisibility(View.GONE);
                SettingsStore.getInstance().setNewIconVisible(false);
            }

            //ウィジェットデザインActivity起動
            Intent intent = new Intent(getApplicationContext(), WidgetDesginActivity.class);
            // The widget id and size flag last read by readWidgetIntent go on to the design
            // screen, as 0 and false when the activity was not opened with them.
            intent.putExtra("appWidgetId", appWidgetId);
            intent.putExtra("is_big", isBig);
            startActivity(intent);
        }
        else if(id == R.id.ButtonPref)
        {
            playClickSound();
            openPreferences();
        }
        else if(id == R.id.ButtonInfo)
        {
            playClickSound();
            //開発者情報Activity発火
            Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
            startActivity(intent);
        }
        else if(id == R.id.ButtonGachaGame)
        {
            playClickSound();
            onGachaClicked();
        }
        else if(id == R.id.ButtonAlarm)
        {
            playClickSound();
            IntentHelper.openAlarm(this);
        }
        else if(id == R.id.ButtonCalc)
        {
            playClickSound();
            openCalculator();
        }
        else if(id == R.id.LayoutUserData)
        {
            playClickSound();
            openPrivacyPolicy();
        }
    }
}
