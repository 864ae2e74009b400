package standin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the server stand-in before Robolectric creates the Application, so the app's first
 * OkHttpClient already trusts the stand-in's certificate authority; every test then finds the
 * server's data as the data file has it. The device's media player plays any sound it is given,
 * as a phone would play the app's bundled sounds (the call ringtone, looped while it rings). Each
 * sound lasts a minute: Robolectric's player, looping a clip that ends while the main looper is
 * idled past it, never gets out of that idle. Screens an earlier test left open stop listening, so
 * each test sees the events of its own screens only, whatever order the tests run in.
 */
public class StartStandin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Server.startForThisJvm();
        Server.reset();
        testsupport.App.forgetEarlierScreens();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }
}
