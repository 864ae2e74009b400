package standin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts the server stand-in before Robolectric creates the Application, so the app's first
 * OkHttpClient already trusts the stand-in's certificate authority; every test then finds the
 * server's data as the data file has it.
 */
public class StartStandin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Server.startForThisJvm();
        Server.reset();
    }
}
