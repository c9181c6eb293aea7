/*
 * Drives file sharing between two users joined to the same room. The sender calls sendFiles, and
 * the test answers the ACTION_GET_CONTENT picker with a file written to the cache directory. The
 * receiver's file-share observer then reports that file as available. Storage permissions are
 * granted before either user joins. Both rooms route their observer through Calls, so each
 * callback can be awaited by name and by occurrence. The download test reads the receiver's list
 * of available files and checks the returned bytes against those sent.
 */
package pelvania.Controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FileShareTest extends RoomTestBase {
    private Peer sender, receiver;
    private final byte[] content = "minutes of the meeting\n".getBytes(StandardCharsets.UTF_8);

    @Before
    public void joinBoth() {
        // Granted on the shared application before the users join, so both rooms find read and
        // write storage allowed when they pick or save a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sender = join("moderator", "Mo");
        receiver = join("participant", "Pat");
        sender.room.setFileShareObserver(sender.calls.as(EnxFileShareObserver.class));
        receiver.room.setFileShareObserver(receiver.calls.as(EnxFileShareObserver.class));
    }

    /** Sends a file the user picks (the nth sent); the test plays the user and answers the picker. */
    private JSONObject share(String name, byte[] bytes, int nth) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        // sendFiles does not take the file itself; it opens a picker on the sender's activity, so
        // the file reaches the room only when answer() returns it.
        sender.room.sendFiles(true, Collections.emptyList(), sender.activity);
        Intent picker = sender.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // nth counts onFileAvailable calls from zero, so a second share waits for index 1 and does
        // not return the first file again.
        return (JSONObject) receiver.calls.await("onFileAvailable", nth)[0];
    }

    private JSONObject share() throws Exception {
        return share("minutes.txt", content, 0);
    }

    @Test
    public void job20_sendAFile() throws Exception {
        // Nothing has been uploaded yet, so cancelling upload 1 is expected to fail with 5098.
        sender.room.cancelUpload(1);
        sender.calls.error(5098);

        JSONObject available = share();
        assertEquals("minutes.txt", sender.calls.json("onInitFileUpload").getString("name"));
        sender.calls.await("onFileUploaded");
        assertEquals("minutes.txt", receiver.calls.json("onFileUploadStarted").getString("name"));
        assertEquals("minutes.txt", available.getString("name"));
        assertEquals(sender.room.getClientId(), available.getString("senderId"));
    }

    @Test
    public void job21_downloadASharedFileFromTheList() throws Exception {
        share();
        sender.calls.await("onFileUploaded");
        byte[] dump = new byte[5000];
        share("sensor-dump.bin", dump, 1);
        // Waits for the sender's second onFileUploaded (index 1), so both files are listed before
        // any download.
        sender.calls.await("onFileUploaded", 1);
        // Both users live in this one process, which holds one file-share fragment at a time.
        EnxFileShare.enxFileShare.removeFragment();
        // Only two files have been shared, so an entry naming index 5 is expected to fail with
        // 1181.
        receiver.room.downloadFile(new JSONObject().put("index", 5), false);
        receiver.calls.error(1181);

        // Entry 1 is the second file shared, the 5000-byte dump.
        JSONObject listed = receiver.room.getAvailableFiles().getJSONArray("files").getJSONObject(1);
        assertEquals("sensor-dump.bin", listed.getString("name"));
        // The size string is the byte count divided by 1024.0 with KB appended, unrounded: 5000
        // bytes gives 4.8828125KB.
        assertEquals(5000 / 1024.0 + "KB", listed.getString("size"));
        receiver.room.downloadFile(listed, false);
        JSONObject downloaded = receiver.calls.json("onFileDownloaded");
        // The payload arrives as Base64 without line wrapping, and decoding it must give back the
        // sent bytes exactly.
        assertArrayEquals(dump, Base64.decode(downloaded.getString("data"), Base64.NO_WRAP));
    }
}
