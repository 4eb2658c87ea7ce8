/*
 * Shows the watch face layout as the activity's whole content, and hands each tap that layout's
 * onClick names to the tapped view, which must be a Watchface.
 */
package torsatia.vmless.com;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import torsatia.vmless.com.widget.Watchface;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watchface);
    }

    // The layout's android:onClick looks its handler up here: hand the tap on to the face
    public void actionChangeSecondType(View view) {
        ((Watchface) view).actionChangeSecondType(view);
    }
}
