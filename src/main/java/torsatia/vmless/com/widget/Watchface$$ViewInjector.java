/*
 * Binds the six image views of a Watchface. inject looks up each view by resource id in the given
 * source, casts it to ImageView and stores it in the matching field. reset sets the same six
 * fields back to null.
 */
package torsatia.vmless.com.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import torsatia.vmless.com.R;

public class Watchface$$ViewInjector {
    /**
     * findRequiredView fails instead of returning null when an id is absent, and the quoted text
     * names the field in that failure. Each cast assumes the element with that id is an ImageView.
     */
    public static void inject(ButterKnife.Finder finder, Watchface target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.face, "field 'face'");
        target.face = (ImageView) view;
        view = finder.findRequiredView(source, R.id.hand_hour, "field 'handHour'");
        target.handHour = (ImageView) view;
        view = finder.findRequiredView(source, R.id.hand_minute, "field 'handMinute'");
        target.handMinute = (ImageView) view;
        view = finder.findRequiredView(source, R.id.hand_second, "field 'handSecond'");
        target.handSecond = (ImageView) view;
        view = finder.findRequiredView(source, R.id.hand_hour_shadow, "field 'handHourShadow'");
        target.handHourShadow = (ImageView) view;
        view = finder.findRequiredView(source, R.id.hand_minute_shadow, "field 'handMinuteShadow'");
        target.handMinuteShadow = (ImageView) view;
    }

    /**
     * After this call the fields stay null until inject runs again.
     */
    public static void reset(Watchface target) {
        target.face = null;
        target.handHour = null;
        target.handMinute = null;
        target.handSecond = null;
        target.handHourShadow = null;
        target.handMinuteShadow = null;
    }
}
