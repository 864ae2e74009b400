package testsupport;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code on the test device (robolectric.properties names it), as on a
 * phone: Robolectric's own TabHost shadow keeps tabs in a list and never adds the tab indicators
 * to the tab strip, so they would not show or take events.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The tab spec's own code too, so its indicator reaches the real TabHost. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
