/*
 * Robolectric test of SetPhotoActivity's animation switch and opacity seek bar. It checks the
 * default text and progress, checks that changes are written to the default preferences at once,
 * and checks that a second, fresh activity restores them from there. The widgets used here forward
 * to the platform Switch and SeekBar, so performClick and setProgress reach the app's listeners.
 */
package crys.rainbowclock.photo.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.rey.material.widget.Switch;

import crys.rainbowclock.photo.lock.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetPhotoActivityTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static SetPhotoActivity start() {
        return Robolectric.buildActivity(SetPhotoActivity.class).setup().get();
    }

    @Test
    public void switchAndOpacityAreStoredAndRestored() {
        SetPhotoActivity activity = start();
        Switch animation = activity.findViewById(R.id.switches_ballon_animation);
        TextView status = activity.findViewById(R.id.tv_setting_balloon_animation);
        DiscreteSeekBar opacity = activity.findViewById(R.id.seekBarOpacity);
        // These are the defaults with empty preferences: status OFF and opacity 100.
        assertEquals("Current Status : OFF", status.getText().toString());
        assertEquals(100, opacity.getProgress());
        animation.performClick();
        // setProgress called from code still reaches the listener, which stores the value under
        // clock_opacity.
        opacity.setProgress(40);
        // The on state is stored as the text ONN, while the label reads ON.
        assertEquals("ONN", prefs.getString("animation_status", null));
        assertEquals("Current Status : ON", status.getText().toString());
        assertEquals(40, prefs.getInt("clock_opacity", -1));

        // A new activity over the same preferences must restore both the switch and the opacity.
        activity = start();
        animation = activity.findViewById(R.id.switches_ballon_animation);
        assertTrue(animation.isChecked());
        assertEquals("Current Status : ON", ((TextView) activity.findViewById(R.id.tv_setting_balloon_animation)).getText().toString());
        assertEquals(40, ((DiscreteSeekBar) activity.findViewById(R.id.seekBarOpacity)).getProgress());
        // Toggling the switch back stores OFF.
        animation.performClick();
        assertEquals("OFF", prefs.getString("animation_status", null));
    }
}
