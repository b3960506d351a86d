/*
 * Starts every activity from the package manifest under Robolectric with one shared bundle of
 * string extras, collecting failures instead of stopping at the first.
 */
package mmm.slpck.cue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every activity of the manifest starts: its layout inflates, no resource or class is missing. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesStartTest {

    @Test
    public void everyManifestActivityStarts() throws Exception {
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("mmm.slpck.cue", PackageManager.GET_ACTIVITIES).activities;
        // Guards against the manifest query returning a short list that would let the loop pass
        // while testing little.
        assertTrue(activities.length >= 41);
        List<String> failed = new ArrayList<>();
        Bundle extras = new Bundle();
        // Read two at a time as key and value, so the array must keep an even length or the loop
        // reads past its end.
        String[] values = {"key_memo_type", "N", "key_title", "title", "title", "title", "noticeDt", "2026.12.15",
                "contents", "text", "reserveDate", "20261215", "roomNo", "101", "startTime", "1000", "titleRoomNo", "101",
                "titleDate", "2026-12-15 10:00:00"};
        for (int i = 0; i < values.length; i += 2) {
            extras.putString(values[i], values[i + 1]);
        }
        for (ActivityInfo info : activities) {
            try {
                // Screens that other screens open with extras get the extras their callers put.
                Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras);
                Robolectric.buildActivity(cls, intent).setup();
            } catch (Throwable e) {
                // Catching Throwable also records errors such as a class that cannot load; the
                // stack trace is printed because the list keeps only the message.
                e.printStackTrace();
                failed.add(info.name + ": " + e);
            }
        }
        // Comparing with an empty list names every failed activity in the assertion message.
        assertEquals(new ArrayList<String>(), failed);
    }
}
