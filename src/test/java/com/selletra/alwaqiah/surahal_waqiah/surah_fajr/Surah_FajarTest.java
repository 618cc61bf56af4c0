/*
 * Drives the launcher activity under Robolectric and checks the surah player through its views:
 * the verse list, single-verse taps, looping sequential playback, the verse label, keeping that
 * label between runs, and the back exit. Each test calls launch first, because it sets the
 * activity field that every lookup helper reads. Setup gives every clip a fixed length and records
 * each shadow player as it is created, so lastPlayer is always the newest one. idle advances the
 * main looper clock so that playback completions fire on schedule, and highlight state is read
 * back as the exact color filter on a verse's background.
 */
package com.selletra.alwaqiah.surahal_waqiah.surah_fajr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletra.alwaqiah.surahal_waqiah.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Each job of Surah_Fajar through its real views, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class Surah_FajarTest {

    /** How long every clip plays here: the device's part, which Robolectric leaves to the test. */
    private static final int DURATION = 1000;

    /**
     * Shadow players in creation order; with a sequence running and then a single verse tapped,
     * the sequence player stays earlier in the list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // MediaInfo takes a duration and then a preparation delay, so every source prepares at
        // once and completes after DURATION ms of looper time; one pass over all 92 clips
        // therefore takes 92 seconds of idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(DURATION, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher component, and asSubclass fails at once if that
        // class is not an Activity. setup() then takes it through create, start and resume, so its
        // views and listeners exist before any click.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        activity = controller.get();
        return controller;
    }

    private View verse(int tag) {
        // Verse views carry decimal string tags, from "0" for the first view to "91" for the last,
        // searched under parentLayout.
        return activity.findViewById(R.id.parentLayout).findViewWithTag(String.valueOf(tag));
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.tvSingle)).getText().toString();
    }

    private boolean highlighted(int tag) {
        // PorterDuffColorFilter equality compares color and mode, so this passes only for a filter
        // holding the int value R.color.white with CLEAR.
        return new PorterDuffColorFilter(R.color.white, PorterDuff.Mode.CLEAR)
                .equals(verse(tag).getBackground().getColorFilter());
    }

    private boolean reset(int tag) {
        return new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY)
                .equals(verse(tag).getBackground().getColorFilter());
    }

    private ShadowMediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    private DataSource raw(int id) {
        // Built the way the player receives a raw clip, as android.resource, then the package,
        // then the numeric id, so equals can match it against getDataSource.
        return DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + id);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void opensFromTheLauncherWithAllVersesAndLabelZero() throws Exception {
        launch();

        assertTrue(activity instanceof Surah_Fajar);
        assertEquals("0", label());
        // 92 views hold two openings and 96 verses, so some views must cover more than one verse;
        // tag 91 is verse 96.
        assertEquals(92, ((ViewGroup) verse(0).getParent()).getChildCount());
        assertEquals("Verse 96", ((TextView) verse(91)).getText().toString());
    }

    @Test
    public void playsTheWholeSurahInSequenceWrapsPausesAndResumes() throws Exception {
        launch();
        ImageView control = activity.findViewById(R.id.playPause);
        TextView status = activity.findViewById(R.id.playTvDisplay);

        control.performClick();
        assertEquals(R.drawable.ic_pause_circle_outline_black_24dp, shadowOf(control.getDrawable()).getCreatedFromResId());
        assertEquals("Playing...", status.getText().toString());
        assertEquals(raw(R.raw.tawuz), lastPlayer().getDataSource());
        assertEquals(State.STARTED, lastPlayer().getState());
        assertTrue(highlighted(0));

        // One clip length finishes tawuz, and its completion moves both the highlight and the
        // source on to tag 1.
        idle(DURATION);
        assertTrue(reset(0));
        assertTrue(highlighted(1));
        assertEquals(raw(R.raw.tasmiya), lastPlayer().getDataSource());

        // Ninety more completions step from tag 1 to tag 91, the last view.
        idle(DURATION * 90);
        assertTrue(highlighted(91));
        assertEquals(raw(R.raw.ayat96), lastPlayer().getDataSource());

        // Completing the last clip wraps back to tag 0 instead of stopping.
        idle(DURATION);
        assertTrue(reset(91));
        assertTrue(highlighted(0));
        assertEquals(raw(R.raw.tawuz), lastPlayer().getDataSource());
        assertEquals(State.STARTED, lastPlayer().getState());

        control.performClick();
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, shadowOf(control.getDrawable()).getCreatedFromResId());
        assertEquals("Click to play", status.getText().toString());
        assertEquals(State.PAUSED, lastPlayer().getState());

        // EMULATE makes the shadow react to a call made in the wrong state as a real player would,
        // so STARTED afterwards shows that resuming used only calls allowed from PAUSED.
        lastPlayer().setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        control.performClick();
        assertEquals(raw(R.raw.tawuz), lastPlayer().getDataSource());
        assertEquals(State.STARTED, lastPlayer().getState());
    }

    @Test
    public void playsOneVersePausingTheSequenceAndIgnoresTapsWhileItPlays() throws Exception {
        launch();
        activity.findViewById(R.id.playPause).performClick();
        ShadowMediaPlayer sequence = lastPlayer();

        // Tag 2 is ayat01: the label reads two below the tag because of the openings. The sequence
        // player pauses while a separate player starts.
        verse(2).performClick();
        assertEquals(State.PAUSED, sequence.getState());
        assertEquals("1", label());
        assertEquals(raw(R.raw.ayat01), lastPlayer().getDataSource());
        assertEquals(State.STARTED, lastPlayer().getState());
        assertTrue(highlighted(2));

        // While a single verse plays, a tap on another verse does nothing: no player is created
        // and the label stays.
        int created = players.size();
        verse(37).performClick();
        assertEquals("1", label());
        assertEquals(created, players.size());

        // Once that clip completes, taps work again; tag 37 plays ayat39, since merged views
        // before it shift the numbering.
        idle(DURATION);
        assertTrue(reset(2));
        verse(37).performClick();
        assertEquals("39", label());
        assertEquals(raw(R.raw.ayat39), lastPlayer().getDataSource());

        idle(DURATION);
        // After the single verse ends, the play control resumes the same paused sequence player
        // rather than creating a new one.
        sequence.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        activity.findViewById(R.id.playPause).performClick();
        assertEquals(State.STARTED, sequence.getState());
    }

    @Test
    public void labelFollowsTheMergedFilesAndSkipsTheOpenings() throws Exception {
        launch();

        verse(33).performClick();
        // Tag 33 covers two verses: the label shows 32 through 4999 ms and changes to 33 at
        // exactly 5000 ms.
        idle(4999);
        assertEquals("32", label());
        idle(1);
        assertEquals("33", label());

        verse(36).performClick();
        // Tag 36 covers three verses: 36 before 3000 ms, 37 from 3000 ms, and 38 from 7000 ms
        // (3000 + 4000).
        idle(2999);
        assertEquals("36", label());
        idle(1);
        assertEquals("37", label());
        idle(3999);
        assertEquals("37", label());
        idle(1);
        assertEquals("38", label());

        // Playing the openings, tags 0 and then 1, leaves the label at 38.
        verse(0).performClick();
        idle(DURATION);
        verse(1).performClick();
        assertEquals("38", label());
    }

    @Test
    public void remembersTheLabelBetweenRuns() throws Exception {
        ActivityController<? extends Activity> first = launch();
        // Tag 5 sets the label to 4 before the first instance is paused and stopped.
        verse(5).performClick();
        first.pause().stop();

        // A fresh activity instance within the same test can only show 4 if that value was stored
        // by the time pause and stop ran.
        launch();
        assertEquals("4", label());
    }

    @Test
    public void backStopsTheSequenceAndLeavesWithTheSlide() throws Exception {
        launch();
        activity.findViewById(R.id.playPause).performClick();

        // Back stops the sequence player, finishes the activity, and queues the right-in and
        // left-out slide transition.
        activity.onBackPressed();
        assertEquals(State.STOPPED, lastPlayer().getState());
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.anim_right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.anim_left_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
