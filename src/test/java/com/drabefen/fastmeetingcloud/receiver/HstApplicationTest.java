/*
 * Checks that a crash log left in the crash directory is handled when the application initialises.
 * The test writes a log file, grants storage permission and calls init(). It then runs the main
 * looper until the file is deleted. After that it checks three results: the error-log record on
 * Server, the uploaded log bytes on FtpServer, and an XML report that names the uploaded file.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.Manifest;

import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.manager.util.ManifestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.FtpServer;
import standin.Server;
import testsupport.App;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The module's start reports the crash logs left by an earlier run to the analysis server and uploads them to the crash FTP server, then drops them. */
@RunWith(RobolectricTestRunner.class)
public class HstApplicationTest {

    @Test
    public void aCrashLogLeftBehindIsUploadedAtTheNextStart() throws Exception {
        File log = new File(CrashHandler.FSMEETING_JAVA_CRASH_PATH, "crash_20240601_093000_000.log");
        // mkdirs is needed because Files.write does not create missing parent directories and
        // would throw if the crash directory is absent.
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "java.lang.IllegalStateException: boom".getBytes(UTF_8));
        // The permission is granted before init() so the start already finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HstApplication.getInstance().init();

        // Deletion of the file is the signal that handling finished; waitUntil idles the main
        // looper in 20 ms steps for up to 10 s.
        assertTrue(App.waitUntil(() -> !log.exists(), 10000));
        assertNotNull(Server.record("meeting.errorLogs", "stacktrace", "java.lang.IllegalStateException: boom"));
        // Uploaded names are the UMS app key, two underscores, then the original name; with key K
        // the log goes up as K__crash_20240601_093000_000.log.
        String prefix = ManifestUtils.getUmsAppKey() + "__";
        assertEquals("java.lang.IllegalStateException: boom",
                new String(FtpServer.received("/android/crash/" + prefix + log.getName()), UTF_8));
        // The report is compared exactly, including indentation and the final newline, with
        // userId, roomId and companyId expected empty and version taken from the running app.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>\n  <userId></userId>\n  <roomId></roomId>\n"
                        + "  <companyId></companyId>\n  <version>" + CrashLogUtil.getAppVersionName() + "</version>\n"
                        + "  <file>" + prefix + log.getName() + "</file>\n</report>\n",
                new String(FtpServer.received("/android/crash/" + prefix + "Report.xml"), UTF_8));
    }
}
