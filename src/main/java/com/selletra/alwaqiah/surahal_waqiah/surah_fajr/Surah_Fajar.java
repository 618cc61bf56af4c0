/*
 * Plays a recitation made of 92 raw audio clips, either as one self-advancing sequence or one clip
 * at a time, and marks the clip's button while it sounds. Buttons inside parentLayout carry tags
 * equal to their index in raws. startPlaying looks a button up by currentRaw, while singlePlay
 * reads the index from the tapped button's tag. mainMedia runs the sequence and is paused rather
 * than released, so play resumes in the same clip; singleMedia plays one tapped clip and is
 * released when it ends. A counter shown in tvSingle is set from the tapped index, saved to
 * preferences in onStop and read back in onCreate, and the remaining methods open a chat in
 * another app, toggle clickability over a view tree and scroll a ScrollView to a child.
 */
package com.selletra.alwaqiah.surahal_waqiah.surah_fajr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.selletra.alwaqiah.surahal_waqiah.R;

public class Surah_Fajar extends AppCompatActivity {

    private static final String TAG = "--myTag";
    private RelativeLayout parentLayout;
    private Context context;
    /**
     * Name of the preferences file that holds the saved counter text under the key SINGLE.
     */
    public static final String SETTINGS = "SETTINGS";
    public static final String PREFS_NAME_LESSON_DEPARTMENT = "PREFS_NAME_LESSON_DEPARTMENT";
    private Intent intent;
    private String fileName, ap;
    private View view;
    private ScrollView scrollView;
    private LinearLayout linearLayout;
    /**
     * singleMedia plays one tapped clip and mainMedia the running sequence; onDestroy releases
     * whichever exists.
     */
    private MediaPlayer singleMedia, mainMedia;
    /**
     * A clip's index here is the tag of its button. Indexes 0 and 1 are the two opening clips, and
     * from 2 on there is one entry per verse except where one clip covers several, at indexes 33,
     * 36, 47, 63 and 79. That gives 92 entries, indexes 0 to 91.
     */
    private int[] raws = {R.raw.tawuz, R.raw.tasmiya, R.raw.ayat01, R.raw.ayat02, R.raw.ayat03, R.raw.ayat04, R.raw.ayat05, R.raw.ayat06, R.raw.ayat07, R.raw.ayat08, R.raw.ayat09, R.raw.ayat10, R.raw.ayat11, R.raw.ayat12, R.raw.ayat13, R.raw.ayat14, R.raw.ayat15, R.raw.ayat16, R.raw.ayat17, R.raw.ayat18, R.raw.ayat19, R.raw.ayat20, R.raw.ayat21, R.raw.ayat22, R.raw.ayat23, R.raw.ayat24, R.raw.ayat25, R.raw.ayat26, R.raw.ayat27, R.raw.ayat28, R.raw.ayat29, R.raw.ayat30, R.raw.ayat31, R.raw.ayat32_33, R.raw.ayat34, R.raw.ayat35, R.raw.ayat36_37_38, R.raw.ayat39, R.raw.ayat40, R.raw.ayat41, R.raw.ayat42, R.raw.ayat43, R.raw.ayat44, R.raw.ayat45, R.raw.ayat46, R.raw.ayat47, R.raw.ayat48, R.raw.ayat49_50, R.raw.ayat51, R.raw.ayat52, R.raw.ayat53, R.raw.ayat54, R.raw.ayat55, R.raw.ayat56, R.raw.ayat57, R.raw.ayat58, R.raw.ayat59, R.raw.ayat60, R.raw.ayat61, R.raw.ayat62, R.raw.ayat63, R.raw.ayat64, R.raw.ayat65, R.raw.ayat66_67, R.raw.ayat68, R.raw.ayat69, R.raw.ayat70, R.raw.ayat71, R.raw.ayat72, R.raw.ayat73, R.raw.ayat74, R.raw.ayat75, R.raw.ayat76, R.raw.ayat77, R.raw.ayat78, R.raw.ayat79, R.raw.ayat80, R.raw.ayat81, R.raw.ayat82, R.raw.ayat83_84, R.raw.ayat85, R.raw.ayat86, R.raw.ayat87, R.raw.ayat88, R.raw.ayat89, R.raw.ayat90, R.raw.ayat91, R.raw.ayat92, R.raw.ayat93, R.raw.ayat94, R.raw.ayat95, R.raw.ayat96
    };
    /**
     * Index of the clip the sequence plays now or next. It wraps from 91 back to 0 and is not
     * reset on pause, so play resumes where it stopped.
     */
    private int currentRaw = 0;
    /**
     * isPlaying is true while the sequence should keep advancing, and the completion listener
     * checks it. isPlayingSingle blocks a second tap while one clip still plays.
     */
    private boolean isPlaying = false, isPlayingSingle = false;
    private boolean isChecked = true;
    private int oneCount = 1;
    int singleCount = 0;
    private int fullCount = 0;
    int fullCountMin = -1;
    /**
     * Shows the number for the last tapped clip; its text, not an int field, is what onStop saves.
     */
    private TextView tvSingle;
    final Handler handler = new Handler();
    public static final String SINGLE = "SINGLE";
    public static final String FULL = "FULL";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surah__fajr);
        SharedPreferences settings = getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        getSupportActionBar().hide();


        // The launching intent may carry filename, title and ap; title becomes the window title,
        // and a missing extra reads as null.
        intent = getIntent();
        fileName = intent.getStringExtra("filename");
        String title = intent.getStringExtra("title");


        Log.i(TAG, "onCreate: " + title);
        Log.i(TAG, "onCreate: " + fileName);
        setTitle(title);
        ap = intent.getStringExtra("ap");
        intent.getDoubleExtra("word_limit", 4);


        context = this;
        // Root searched by tag for the clip buttons during sequence play.
        parentLayout = findViewById(R.id.parentLayout);
        tvSingle = findViewById(R.id.tvSingle);

        //region SinglePlayCount
        String single = settings.getString(SINGLE, "");
        // Restores the text saved by onStop in an earlier session.
        tvSingle.setText(single);

        // Blank or missing saved text, including the empty default of getString, is shown as 0.
        if (tvSingle.getText().toString().trim().equals("")) {

            tvSingle.setText("0");

        }
        //endregion SinglePlayCount

    }

    /**
     * Saves the counter text each time the screen stops, with apply so the write runs in the
     * background; onCreate reads it back.
     */
    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences settings = getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SINGLE, tvSingle.getText().toString());
        editor.apply();
    }




    /**
     * Reads a boolean from a separate preferences file, giving false when the key was never
     * written.
     */
    private boolean getDialogStatus() {
        SharedPreferences settings = getSharedPreferences("Nightur1", Context.MODE_PRIVATE);
        return settings.getBoolean("lessonur1", false);
    }


    /**
     * Handler for the play and pause button, which must be an ImageView. It swaps the icon and
     * status text, then pauses or starts the sequence according to isPlaying.
     */
    public void playPauseFunction(View view) {
        if (isPlaying) {
            ((ImageView) view).setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
            stopPlaying();
            ((TextView) findViewById(R.id.playTvDisplay)).setText("Click to play");
        } else {
            ((ImageView) view).setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
            ((TextView) findViewById(R.id.playTvDisplay)).setText("Playing...");
            startPlaying();
        }
    }

    /**
     * Starts the clip at currentRaw, creating a player only if none exists so a paused player
     * resumes mid-clip, and highlights the button tagged with that index. The completion listener
     * set here chains the next clip by calling this method again.
     */
    private void startPlaying() {
        if (mainMedia == null) {
            mainMedia = MediaPlayer.create(context, raws[currentRaw]);
        }


        Log.i(TAG, "startPlaying: called");
        // Needs a view under parentLayout whose tag is the index as a string, such as "5". With
        // none, the method returns before starting audio, and isPlaying stays as it was.
        final TextView button = parentLayout.findViewWithTag(String.valueOf(currentRaw));
        if (button == null) {
            Toast.makeText(context, "Button is null", Toast.LENGTH_SHORT).show();
            return;
        }
        // From Lollipop on, the highlight is a CLEAR-mode color filter on the background; before
        // it, the background is tinted with button_bg through DrawableCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.getBackground().setColorFilter(R.color.white, PorterDuff.Mode.CLEAR);
        } else {
            Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.button_bg));
            button.setBackgroundDrawable(DrawableCompat.unwrap(wrappedDrawable));
        }
        // Set before start so that the listener, which checks it, keeps the chain going.
        isPlaying = true;
        mainMedia.start();
        mainMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Advances only while isPlaying is true; otherwise the finished player is left as
                // it is and nothing further starts.
                if (isPlaying) {
                    // Example: after index 90 the next is 91, and after 91 the sequence wraps to
                    // 0.
                    if (currentRaw < raws.length - 1)
                        currentRaw++;
                    else
                        currentRaw = 0;


                    // Restores the finished clip's button, captured as button above, with a white
                    // OVERLAY filter or a white tint.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        button.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                    } else {
                        Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, Color.WHITE);
                        button.setBackgroundDrawable(DrawableCompat.unwrap(wrappedDrawable));
                    }
                    // The old player is released and a new one made for the next index, so the
                    // recursive startPlaying finds mainMedia non-null and does not create another.
                    mainMedia.release();
                    mainMedia = MediaPlayer.create(context, raws[currentRaw]);
                    startPlaying();
                }
            }
        });
    }

    /**
     * Pauses rather than stops, keeping mainMedia and currentRaw so the next startPlaying resumes
     * the same clip. It expects mainMedia to exist, which holds whenever isPlaying is true because
     * that flag is set only after the player is made. If the player is not sounding, isPlaying is
     * left unchanged.
     */
    private void stopPlaying() {
        Log.i(TAG, "stopPlaying: called");
        if (mainMedia.isPlaying()) {
            Log.i(TAG, "stopPlaying: stopping");
            mainMedia.pause();
            isPlaying = false;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are released when the screen goes, so a single verse does not play on.
        if (mainMedia != null) {
            mainMedia.release();
        }
        if (singleMedia != null) {
            singleMedia.release();
        }
    }

    /**
     * Handler for a clip button, which must be a TextView whose tag is its index in raws. It
     * ignores taps while a single clip plays, pauses the sequence, updates the counter, highlights
     * the button and plays that one clip, undoing the highlight when it ends.
     */
    public void singlePlay(View view) {
        if (isPlayingSingle) {
            Log.i(TAG, "singlePlay: returning");
            return;
        }
        Log.i(TAG, "singlePlay: not playing");

        final TextView button = (TextView) view;

        // A running full sequence is paused and isPlaying cleared first, so the sequence and the
        // single verse do not play together.
        if (mainMedia != null && mainMedia.isPlaying()) {
            // Pausing keeps mainMedia and currentRaw, so pressing play later resumes that clip.
            // The play button's icon and status text are not changed here.
            mainMedia.pause();
            isPlaying = false;
        }


        //region SinglePlayCount
        String tag = String.valueOf(view.getTag());

        // Indexes from 92 up are refused, since raws has 92 entries. A tag that is not a decimal
        // integer makes Integer.valueOf throw NumberFormatException.
        if (Integer.valueOf(tag) >= raws.length) {
            Toast.makeText(context, "Audio not exist", Toast.LENGTH_SHORT).show();
            return;
        }

        // Maps the index to the number shown. From 2 to 33 it is the index minus one; after that
        // the offset grows by one after each clip that covers several numbers, so 34 shows 34, 37
        // shows 39, 48 shows 51, 64 shows 68 and 80 shows 85. Indexes 0 and 1 match no branch and
        // leave the text as it was.
        if (Integer.valueOf(tag) == 2) {

            tvSingle.setText("1");

        } else if (Integer.valueOf(tag) == 3) {

            tvSingle.setText("2");

        } else if (Integer.valueOf(tag) == 4) {

            tvSingle.setText("3");

        } else if (Integer.valueOf(tag) == 5) {

            tvSingle.setText("4");

        } else if (Integer.valueOf(tag) == 6) {

            tvSingle.setText("5");

        } else if (Integer.valueOf(tag) == 7) {

            tvSingle.setText("6");

        } else if (Integer.valueOf(tag) == 8) {

            tvSingle.setText("7");

        } else if (Integer.valueOf(tag) == 9) {

            tvSingle.setText("8");

        } else if (Integer.valueOf(tag) == 10) {

            tvSingle.setText("9");

        } else if (Integer.valueOf(tag) == 11) {

            tvSingle.setText("10");

        } else if (Integer.valueOf(tag) == 12) {

            tvSingle.setText("11");

        } else if (Integer.valueOf(tag) == 13) {

            tvSingle.setText("12");

        } else if (Integer.valueOf(tag) == 14) {

            tvSingle.setText("13");

        } else if (Integer.valueOf(tag) == 15) {

            tvSingle.setText("14");

        } else if (Integer.valueOf(tag) == 16) {

            tvSingle.setText("15");

        } else if (Integer.valueOf(tag) == 17) {

            tvSingle.setText("16");

        } else if (Integer.valueOf(tag) == 18) {

            tvSingle.setText("17");

        } else if (Integer.valueOf(tag) == 19) {

            tvSingle.setText("18");

        } else if (Integer.valueOf(tag) == 20) {

            tvSingle.setText("19");

        } else if (Integer.valueOf(tag) == 21) {

            tvSingle.setText("20");

        } else if (Integer.valueOf(tag) == 22) {

            tvSingle.setText("21");

        } else if (Integer.valueOf(tag) == 23) {

            tvSingle.setText("22");

        } else if (Integer.valueOf(tag) == 24) {

            tvSingle.setText("23");

        } else if (Integer.valueOf(tag) == 25) {

            tvSingle.setText("24");

        } else if (Integer.valueOf(tag) == 26) {

            tvSingle.setText("25");

        } else if (Integer.valueOf(tag) == 27) {

            tvSingle.setText("26");

        } else if (Integer.valueOf(tag) == 28) {

            tvSingle.setText("27");

        } else if (Integer.valueOf(tag) == 29) {

            tvSingle.setText("28");

        } else if (Integer.valueOf(tag) == 30) {

            tvSingle.setText("29");

        } else if (Integer.valueOf(tag) == 31) {

            tvSingle.setText("30");

        } else if (Integer.valueOf(tag) == 32) {

            tvSingle.setText("31");

        } else if (Integer.valueOf(tag) == 33) {

            // Index 33 covers two numbers, so the counter shows 32 and moves to 33 five seconds
            // later through a Handler on the main thread.
            tvSingle.setText("32");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvSingle.setText("33");
                }
            }, 5000);
        } else if (Integer.valueOf(tag) == 34) {

            tvSingle.setText("34");

        } else if (Integer.valueOf(tag) == 35) {

            tvSingle.setText("35");

        } else if (Integer.valueOf(tag) == 36) {

            // Index 36 covers three numbers: 36 at once, 37 after 3 seconds and 38 after 4 more,
            // which is 7 seconds from the tap.
            tvSingle.setText("36");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvSingle.setText("37");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvSingle.setText("38");
                        }
                    }, 4000);
                }
            }, 3000);
        } else if (Integer.valueOf(tag) == 37) {

            tvSingle.setText("39");

        } else if (Integer.valueOf(tag) == 38) {

            tvSingle.setText("40");

        } else if (Integer.valueOf(tag) == 39) {

            tvSingle.setText("41");

        } else if (Integer.valueOf(tag) == 40) {

            tvSingle.setText("42");

        } else if (Integer.valueOf(tag) == 41) {

            tvSingle.setText("43");

        } else if (Integer.valueOf(tag) == 42) {

            tvSingle.setText("44");

        } else if (Integer.valueOf(tag) == 43) {

            tvSingle.setText("45");

        } else if (Integer.valueOf(tag) == 44) {

            tvSingle.setText("46");

        } else if (Integer.valueOf(tag) == 45) {

            tvSingle.setText("47");

        } else if (Integer.valueOf(tag) == 46) {

            tvSingle.setText("48");

        } else if (Integer.valueOf(tag) == 47) {

            // Index 47 shows 49 and then 50 after 5 seconds.
            tvSingle.setText("49");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvSingle.setText("50");
                }
            }, 5000);
        } else if (Integer.valueOf(tag) == 48) {

            tvSingle.setText("51");

        } else if (Integer.valueOf(tag) == 49) {

            tvSingle.setText("52");

        } else if (Integer.valueOf(tag) == 50) {

            tvSingle.setText("53");

        } else if (Integer.valueOf(tag) == 51) {

            tvSingle.setText("54");

        } else if (Integer.valueOf(tag) == 52) {

            tvSingle.setText("55");

        } else if (Integer.valueOf(tag) == 53) {

            tvSingle.setText("56");

        } else if (Integer.valueOf(tag) == 54) {

            tvSingle.setText("57");

        } else if (Integer.valueOf(tag) == 55) {

            tvSingle.setText("58");

        } else if (Integer.valueOf(tag) == 56) {

            tvSingle.setText("59");

        } else if (Integer.valueOf(tag) == 57) {

            tvSingle.setText("60");

        } else if (Integer.valueOf(tag) == 58) {

            tvSingle.setText("61");

        } else if (Integer.valueOf(tag) == 59) {

            tvSingle.setText("62");

        } else if (Integer.valueOf(tag) == 60) {

            tvSingle.setText("63");

        } else if (Integer.valueOf(tag) == 61) {

            tvSingle.setText("64");

        } else if (Integer.valueOf(tag) == 62) {

            tvSingle.setText("65");

        } else if (Integer.valueOf(tag) == 63) {

            // Same two-step pattern for index 63: 66, then 67 after 5 seconds.
            tvSingle.setText("66");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvSingle.setText("67");
                }
            }, 5000);
        } else if (Integer.valueOf(tag) == 64) {

            tvSingle.setText("68");

        } else if (Integer.valueOf(tag) == 65) {

            tvSingle.setText("69");

        } else if (Integer.valueOf(tag) == 66) {

            tvSingle.setText("70");

        } else if (Integer.valueOf(tag) == 67) {

            tvSingle.setText("71");

        } else if (Integer.valueOf(tag) == 68) {

            tvSingle.setText("72");

        } else if (Integer.valueOf(tag) == 69) {

            tvSingle.setText("73");

        } else if (Integer.valueOf(tag) == 70) {

            tvSingle.setText("74");

        } else if (Integer.valueOf(tag) == 71) {

            tvSingle.setText("75");

        } else if (Integer.valueOf(tag) == 72) {

            tvSingle.setText("76");

        } else if (Integer.valueOf(tag) == 73) {

            tvSingle.setText("77");

        } else if (Integer.valueOf(tag) == 74) {

            tvSingle.setText("78");

        } else if (Integer.valueOf(tag) == 75) {

            tvSingle.setText("79");

        } else if (Integer.valueOf(tag) == 76) {

            tvSingle.setText("80");

        } else if (Integer.valueOf(tag) == 77) {

            tvSingle.setText("81");

        } else if (Integer.valueOf(tag) == 78) {

            tvSingle.setText("82");

        } else if (Integer.valueOf(tag) == 79) {

            // Same pattern for index 79: 83, then 84 after 5 seconds.
            tvSingle.setText("83");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvSingle.setText("84");
                }
            }, 5000);
        } else if (Integer.valueOf(tag) == 80) {

            tvSingle.setText("85");

        } else if (Integer.valueOf(tag) == 81) {

            tvSingle.setText("86");

        } else if (Integer.valueOf(tag) == 82) {

            tvSingle.setText("87");

        } else if (Integer.valueOf(tag) == 83) {

            tvSingle.setText("88");

        } else if (Integer.valueOf(tag) == 84) {

            tvSingle.setText("89");

        } else if (Integer.valueOf(tag) == 85) {

            tvSingle.setText("90");

        } else if (Integer.valueOf(tag) == 86) {

            tvSingle.setText("91");

        } else if (Integer.valueOf(tag) == 87) {

            tvSingle.setText("92");

        } else if (Integer.valueOf(tag) == 88) {

            tvSingle.setText("93");

        } else if (Integer.valueOf(tag) == 89) {

            tvSingle.setText("94");

        } else if (Integer.valueOf(tag) == 90) {

            tvSingle.setText("95");

        } else if (Integer.valueOf(tag) == 91) {

            // Last index, 91, shows 96.
            tvSingle.setText("96");

        }
        //endregion SinglePlayCount

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Follows the same version split as startPlaying. Below Lollipop, the text color is
            // also changed and the background is tinted with the background color.
            button.getBackground().setColorFilter(R.color.white, PorterDuff.Mode.CLEAR);
        } else {
            Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.background));
            button.setTextColor(ContextCompat.getColor(context, R.color.white_gray));
            button.setBackgroundDrawable(DrawableCompat.unwrap(wrappedDrawable));
        }
        // A new player is made for each tap; the player from the previous tap was already released
        // in its own listener.
        singleMedia = MediaPlayer.create(Surah_Fajar.this, raws[Integer.parseInt(tag)]);
        singleMedia.start();
        isPlayingSingle = true;
        singleMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing here and clearing the flag lets the next tap through. The field still
                // refers to the released player until the next tap replaces it.
                singleMedia.release();
                isPlayingSingle = false;
                // Undoes the highlight of the tapped button, captured as button, the same way
                // startPlaying undoes its own.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                } else {
                    Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
                    DrawableCompat.setTint(wrappedDrawable, Color.WHITE);
                    button.setBackgroundDrawable(DrawableCompat.unwrap(wrappedDrawable));
                    button.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Stop audio on back btn click
        if (mainMedia != null && mainMedia.isPlaying()) {
            mainMedia.stop();
            isPlaying = false;
        }
        // The super call finishes the screen, and overridePendingTransition after it sets the
        // slide used for leaving.
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }


    /**
     * If the chat app's package is installed, starts its conversation activity directly, with a
     * jid extra built from the number with separators stripped plus a fixed suffix. Otherwise it
     * shows a toast and opens the store page through a market URI; startActivity throws
     * ActivityNotFoundException when no app handles that scheme.
     */
    private void openWhatsApp() {

        boolean installed = whatsappInstalledOrNot("com.whatsapp");

        if (installed) {

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            intent.putExtra("jid", PhoneNumberUtils.stripSeparators("15550100000")
                    + "@s.whatsapp.net");//phone number without "+" prefix
            startActivity(intent);

        } else {

            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);

        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * becomes false; any other outcome counts as installed.
     */
    private boolean whatsappInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Walks the tree depth first and makes every descendant unclickable, while the layout passed
     * in keeps its own state. Following with enableLL sets every descendant to clickable, not back
     * to each view's earlier value.
     */
    private void disableLL(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setClickable(false);
            if (child instanceof ViewGroup) {
                disableLL((ViewGroup) child);
            }
        }
    }


    /**
     * Mirror of disableLL that sets every descendant clickable, including views that were not
     * clickable before.
     */
    private void enableLL(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setClickable(true);
            if (child instanceof ViewGroup) {
                enableLL((ViewGroup) child);
            }
        }
    }


    /**
     * The 100 ms delay lets a pending layout pass finish so the hit rect is current. The rect is
     * in the coordinates of textViewToShow's parent, so it is expected to be a direct child of
     * layout, and false asks for an animated scroll.
     */
    private void scrollToRow(final ScrollView scrollView, final LinearLayout layout, final TextView textViewToShow) {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {

                Rect hitRect = new Rect();
                textViewToShow.getHitRect(hitRect);
                scrollView.requestChildRectangleOnScreen(layout, hitRect, false);
            }
        }, 100);
    }


    /**
     * Scrolls so the top of view lines up with the top of the ScrollView, using only the vertical
     * sum. Example: a view 40 px down inside a LinearLayout that sits 10 px down in the ScrollView
     * gives y = 50, which smoothScrollTo clamps to the scrollable range.
     */
    private void scrollToView(final ScrollView scrollView, final View view) {

        //  Offset of the view relative to the ScrollView
        Point relativeScrollPosition = new Point();
        getDeepChildOffset(scrollView, view.getParent(), view, relativeScrollPosition);

        //  And finally, scroll the container

        scrollView.smoothScrollTo(0, relativeScrollPosition.y);

    }


    /**
     * Adds child's left and top to accumulatedOffset, then recurses with parent as the new child
     * until parent is mainParent. child must lie inside mainParent; otherwise the walk reaches the
     * top of the tree and fails with an exception at the cast or the equals call.
     */
    private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child,
                                    final Point accumulatedOffset) {

        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();

        if (parentGroup.equals(mainParent)) {

            return;

        }

        // Each getLeft and getTop is relative to the direct parent, so summing them level by level
        // gives the position inside mainParent. Scroll offsets of inner views are not subtracted.
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);

    }


}
