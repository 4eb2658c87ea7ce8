/*
 * Starts MainActivity under Robolectric on a square 320dp screen and checks the Watchface it
 * shows. The tests cover the bound views and their sizes, hand angles for given times, ticking
 * while dim and bright, silence after detach, tap routing and the view injector. Each test feeds a
 * time with onTimeChanged or sends system broadcasts. It then runs the main looper, where the
 * receiver and the per-second tick do their work.
 */
package torsatia.vmless.com.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import torsatia.vmless.com.MainActivity;
import torsatia.vmless.com.R;

/**
 * The 320dp square screen fixes the sizes and offsets that startShowsTheFace asserts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public class WatchfaceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Starts the app as its launcher does
    private ActivityController<MainActivity> start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry points at another activity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible, so the
        // face is attached to a window before a test reads it.
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    private static Watchface face(ActivityController<MainActivity> controller) {
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The layout root given to setContentView is the content frame's first child.
        return (Watchface) content.getChildAt(0);
    }

    private static Calendar at(int hour, int minute, int second) {
        Calendar time = Calendar.getInstance();
        // Only hour, minute and second matter to the asserted hands; Calendar.set leaves the
        // milliseconds at their current value.
        time.set(2026, Calendar.DECEMBER, 16, hour, minute, second);
        return time;
    }

    private static void assertHands(Watchface face, float hour, float minute, float second) {
        // A delta of 0 demands exact angles; each shadow must turn with its hand, and the second
        // hand's shadowless.
        assertEquals(hour, face.handHour.getRotation(), 0);
        assertEquals(hour, face.handHourShadow.getRotation(), 0);
        assertEquals(minute, face.handMinute.getRotation(), 0);
        assertEquals(minute, face.handMinuteShadow.getRotation(), 0);
        assertEquals(second, face.handSecond.getRotation(), 0);
    }

    private static void assertShadowsOffsetOnce(Watchface face) {
        assertEquals(-3, face.handHourShadow.getTranslationX(), 0);
        assertEquals(3, face.handHourShadow.getTranslationY(), 0);
        assertEquals(-3, face.handMinuteShadow.getTranslationX(), 0);
        assertEquals(3, face.handMinuteShadow.getTranslationY(), 0);
    }

    // Lets the main looper run what is due and checks that the hands then show the clock's time
    private static void assertDrawsNow(Watchface face) {
        int before = Calendar.getInstance().get(Calendar.SECOND);
        shadowOf(getMainLooper()).idle();
        int after = Calendar.getInstance().get(Calendar.SECOND);
        // Six degrees per second turns the angle back into a second. Reading the clock before and
        // after idling lets a second boundary crossed meanwhile still pass.
        float second = face.handSecond.getRotation() / 6;
        assertTrue(second == before || second == after);
    }

    @Test
    public void startShowsTheFace() {
        Watchface face = face(start());
        assertNotNull(face.face.getDrawable());
        assertNotNull(face.handHour.getDrawable());
        assertNotNull(face.handMinute.getDrawable());
        assertNotNull(face.handSecond.getDrawable());
        // 320 high on a 320dp screen. The translation (320 - 21) / 2 = 149.5 centres the 21-wide
        // second hand.
        assertEquals(21, face.handSecond.getLayoutParams().width);
        assertEquals(320, face.handSecond.getLayoutParams().height);
        assertEquals(149.5f, face.handSecond.getTranslationX(), 0);
        assertShadowsOffsetOnce(face);
    }

    @Test
    public void handsFollowTheTime() {
        Watchface face = face(start());
        face.onTimeChanged(at(15, 30, 30));
        // For 15:30:30 the expected angles are hour 3*30 + 30/2 = 105, minute 30*6 + 30/10 = 183
        // and second 30*6 = 180.
        assertHands(face, 105, 183, 180);
    }

    @Test
    public void dimFaceMovesWithTheTimeTickAlone() {
        Watchface face = face(start());
        // Going dim posts no per-second tick unless the face asks for seconds in dim mode, so
        // three idle seconds must leave 10:05:00 (302, 30, 0) alone.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        face.onTimeChanged(at(10, 5, 0));
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertHands(face, 302, 30, 0);
        // Dim ticks come at second 0 each minute
        face.onTimeChanged(at(10, 6, 0));
        assertHands(face, 303, 36, 0);
        // In dim mode only the system's minute tick moves the hands, and it must bring them to the
        // current time.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertDrawsNow(face);

        // Puts the hands back to a fixed time, so the following check proves that turning the
        // screen on redrew them.
        face.onTimeChanged(at(10, 6, 0));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertDrawsNow(face);
        // Becoming active again must not add to the shadows' offset.
        assertShadowsOffsetOnce(face);
    }

    @Test
    public void detachedFaceGetsNoMoreTime() {
        ActivityController<MainActivity> controller = start();
        Watchface face = face(controller);
        // Destroying the activity detaches the face, so neither the broadcast nor three idle
        // seconds may move it from 10:05:00.
        controller.pause().stop().destroy();
        face.onTimeChanged(at(10, 5, 0));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertHands(face, 302, 30, 0);
    }

    @Test
    public void tapReachesTheFace() {
        Watchface face = face(start());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            // performClick is true only when a click listener ran. System.out is restored in
            // finally even if it fails.
            assertTrue(face.performClick());
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("clicked"));
    }

    @Test
    public void injectorBindsAndResetsTheSixViews() {
        Watchface face = face(start());
        ButterKnife.reset(face);
        assertNull(face.face);
        assertNull(face.handHour);
        assertNull(face.handHourShadow);
        assertNull(face.handMinute);
        assertNull(face.handMinuteShadow);
        assertNull(face.handSecond);

        // With hand_second gone, injecting again must fail, and the cause must name the handSecond
        // field.
        face.removeView(face.findViewById(R.id.hand_second));
        try {
            ButterKnife.inject(face, face);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause().getMessage().contains("field 'handSecond'"));
        }
    }
}
