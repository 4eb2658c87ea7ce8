/*
 * Draws an analog clock by rotating hour, minute and second hand images inside a FrameLayout.
 * Construction reads the display size and creates a Watch bound to this view, and window attach
 * and detach are forwarded to that Watch. Time arrives through onTimeChanged or onBeforeShow,
 * which both reduce the hour to 0–11 before calling rotateHands. Hand views are bound when
 * inflation finishes. onActiveStateChanged loads their images and sizes the second hand once, and
 * only after inflation has set mInflated.
 */
package torsatia.vmless.com.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.twotoasters.watchface.gears.widget.IWatchface;
import com.twotoasters.watchface.gears.widget.Watch;

import hugo.weaving.DebugLog;

import java.util.Calendar;

import timber.log.Timber;

import torsatia.vmless.com.R;

public class Watchface extends FrameLayout implements IWatchface {
    /**
     * Positions in setImageResources are written for this design size and scaled by the real
     * display size.
     */
    private static final float DEFAULT_SCREEN_WIDTH = 320;
    private static final float DEFAULT_SCREEN_HEIGHT = 320;

    @InjectView(R.id.face)
    ImageView face;

    @InjectView(R.id.hand_hour)
    ImageView handHour;

    @InjectView(R.id.hand_hour_shadow)
    ImageView handHourShadow;

    @InjectView(R.id.hand_minute)
    ImageView handMinute;

    @InjectView(R.id.hand_minute_shadow)
    ImageView handMinuteShadow;

    @InjectView(R.id.hand_second)
    ImageView handSecond;

    private Watch mWatch;
    private boolean mActive;
    private boolean mInflated;
    /**
     * Makes the image and shadow setup run once, because each extra run would shift the shadows a
     * further 3px.
     */
    private boolean inited = false;
    private float screenWidth;
    private float screenHeight;

    /**
     * Holds seconds within a 12-hour cycle, from 0 to 43199.
     */
    private int lastTime = -1;
    /**
     * While true, rotateHands records the time but leaves the hands unrotated.
     */
    private boolean inanimation = false;

    private Context _context;

    public Watchface(Context context) {
        super(context);
        _context = context;
        init(context, null, 0);
    }

    public Watchface(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        init(context, attrs, 0);
    }

    public Watchface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _context = context;
        init(context, attrs, defStyle);
    }

    // Scales a position given for a 320px-wide design to the actual screen width
    private float getRelateXPosition(float position) {
        return screenWidth * position / DEFAULT_SCREEN_WIDTH;
    }

    // Scales a position given for a 320px-high design to the actual screen height
    private float getRelateYPosition(float position) {
        return screenHeight * position / DEFAULT_SCREEN_HEIGHT;
    }


    @DebugLog
    private void init(Context context, AttributeSet attrs, int defStyle) {
        mWatch = new Watch(this);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        // Display.getSize is used above Honeycomb MR2, and earlier releases use the older width
        // and height getters. Both give the full display size, not this view's size.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        System.out.println("screensize:" + screenWidth + " " + screenHeight);
    }

    @Override
    @DebugLog
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds against the root view, so the ids are searched in the whole window hierarchy.
        // mInflated then lets setImageResources use the fields.
        ButterKnife.inject(this, getRootView());
        mInflated = true;
    }


    @Override
    @DebugLog
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mWatch.onAttachedToWindow();
    }

    @Override
    @DebugLog
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mWatch.onDetachedFromWindow();
    }


    @Override
    public void onBeforeShow() {
        Calendar time = Calendar.getInstance();
        // For example, 15:40:20 gives hr 3, min 40, sec 20.
        int hr = time.get(Calendar.HOUR_OF_DAY) % 12;
        int min = time.get(Calendar.MINUTE);
        int sec = time.get(Calendar.SECOND);
        rotateHands(hr, min, sec);
        invalidate();
        // The flag is cleared only after rotateHands, so this call still skips rotation if the
        // flag was set.
        inanimation = false;
    }

    /**
     * getIdentifier returns 0 when no string resource has that name.
     */
    private int getStringIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    private void rotateHands(int hour, int minute, int second) {
        // Redraws at most once per distinct time, so once-a-minute ticks at second 0 still draw.
        // lastTime starts at -1, so the first call always draws.
        int time = (hour * 60 + minute) * 60 + second;
        if(lastTime != time){
            lastTime = time;
        }
        else return;
        if (!inanimation) {
            System.out.println("second:" + second);
            // Hour moves 30° per hour plus 0.5° per minute, minute moves 6° per minute plus 0.1°
            // per second, and second moves 6° per second. For 3:40:20 this gives 110, 242 and 120.
            // The int cast drops half degrees, so at minute 41 the hour hand gets 110 instead of
            // 110.5.
            int rotHr = (int) ((hour * 30) + (.5f * minute));
            float rotMin = (minute + (second / 60f)) * 6;
            float rotSec = second * 6;
            handHour.setRotation(rotHr);
            handMinute.setRotation(rotMin);
            // Shadows take the same angles as their hands, and only their translation offsets
            // them.
            handHourShadow.setRotation(rotHr);
            handMinuteShadow.setRotation(rotMin);

            handSecond.setRotation(rotSec);
        }

    }

    @Override
    public void onTimeChanged(Calendar time) {
        Timber.v("onTimeChanged()");

        int hr = time.get(Calendar.HOUR_OF_DAY) % 12;
        int min = time.get(Calendar.MINUTE);
        int sec = time.get(Calendar.SECOND);
        rotateHands(hr, min, sec);
        invalidate();
    }

    @Override
    @DebugLog
    public void onActiveStateChanged(boolean active) {
        mActive = active;
        // setImageResources does nothing until mInflated is true, so calls made before inflation
        // load no images.
        setImageResources();
    }

    @Override
    public boolean handleSecondsInDimMode() {
        return false;
    }

    @DebugLog
    private void setImageResources() {
        if (mInflated && !inited) {
            inited = true;
            face.setImageResource(R.drawable.zen_watchface);
            handHour.setImageResource(R.drawable.zen_hand_hour);
            handMinute.setImageResource(R.drawable.zen_hand_minute);
            handSecond.setImageResource(R.drawable.zen_hand_second);
            // The offsets add to the current translation, moving each shadow 3px left and 3px
            // down.
            handHourShadow.setTranslationX(handHourShadow.getTranslationX() - 3);
            handHourShadow.setTranslationY(handHourShadow.getTranslationY() + 3);
            handMinuteShadow.setTranslationX(handMinuteShadow.getTranslationX() - 3);
            handMinuteShadow.setTranslationY(handMinuteShadow.getTranslationY() + 3);
            // Sizes are scaled by screen width. On a 480-wide screen the width 21 becomes 31.5,
            // which rounds to 32, the height becomes 480, and the translation 149.5 becomes
            // 224.25. The height also uses the X scale, which keeps the hand's proportions on
            // non-square screens.
            handSecond.getLayoutParams().width = Math.round(getRelateXPosition(21));
            handSecond.getLayoutParams().height = Math.round(getRelateXPosition(DEFAULT_SCREEN_WIDTH));
            handSecond.setTranslationX(getRelateXPosition(149.5f));
        }
        System.out.println("handSecond size:"+handSecond.getWidth()+handSecond.getHeight());
        System.out.println("handSecond mesuare size:"+handSecond.getMeasuredWidth()+handSecond.getMeasuredHeight());
    }

    /**
     * Reads the font file name from a string resource, then loads that file from the app's assets.
     */
    private Typeface loadTypeface(int typefaceNameResId) {
        String typefaceName = getResources().getString(typefaceNameResId);

        return Typeface.createFromAsset(getContext().getAssets(), typefaceName);
    }

    /**
     * The View parameter matches the signature of an onClick handler. The method only logs.
     */
    public void actionChangeSecondType(View view) {
        System.out.println("clicked");
    }
}
