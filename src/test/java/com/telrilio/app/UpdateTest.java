package com.telrilio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** J6: a newer version on the back end is offered at login, downloaded and handed to the installer. */
public class UpdateTest extends AppTestCase {

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        loginScreen();
        TextView content = dialogView(R.id.default_dialog_content);
        assertEquals(server.fixedData().getAsJsonObject("appVersion").get("description").getAsString(),
                content.getText().toString());
        TextView update = dialogView(R.id.default_dialog_commit);
        assertEquals("立即更新", update.getText().toString());
        update.performClick();
        // A one-element array lets the lambda keep the intent it finds, since a lambda can only
        // capture effectively final locals.
        final Intent[] install = new Intent[1];
        waitFor("installer", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The name and the exact bytes must match the package in stubs/backend, so the download is
        // checked from end to end.
        assertTrue(apk.getName().equals("huiyuan_2.0.2.apk"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/huiyuan_2.0.2.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }

    /** A package left from an earlier download that differs from the back end's is offered anew. */
    @Test
    public void aStalePackageIsOfferedAgain() throws Exception {
        File stale = new File(Environment.getExternalStorageDirectory(), "huiyuan/huiyuan_2.0.2.apk");
        stale.getParentFile().mkdirs();
        // Three bytes cannot match the served package, so this file differs from the back end's.
        Files.write(stale.toPath(), new byte[]{1, 2, 3});
        loginScreen();
        assertEquals("立即更新", ((TextView) dialogView(R.id.default_dialog_commit)).getText().toString());
        // The differing file must be gone after login, while the dialog still offers the update.
        assertTrue(!stale.exists());
    }
}
