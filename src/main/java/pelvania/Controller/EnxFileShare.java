/*
 * Runs file transfers against an HTTP file-share service whose address comes from fileObject's
 * fsDetails, sending the room token on every request. uploadFile opens the system picker;
 * onActivityResult hands the pick to upload, which reads it on a new thread, checks it against
 * maxSize and POSTs it. downloadFile GETs a file by id and either saves it or returns it as
 * Base64. Every job takes an id from one counter and sits in the uploads or downloads map while it
 * runs; a transfer reports only if it can still remove its own entry, which is how cancelling
 * silences it.
 */
package pelvania.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The fragment that uploads a file the user picks to the room's file-share service, and
 * downloads files that others shared. Transfers run on their own threads; the listeners are
 * called on the main thread.
 */
public class EnxFileShare extends Fragment {
    /**
     * onFragmentAvailable fires at most once per fragment, after attach; onFragmentDestroyed fires
     * from onDestroy.
     */
    public interface FileShareChannel {
        void onFragmentAvailable();

        void onFragmentDestroyed();
    }

    public interface FileUploadListener {
        void onUploadStart(JSONObject data);

        void onReceiveFile(String json);

        void onUploadFailed(String json);

        void onUploadCancelled(JSONObject data);
    }

    public interface FileDownloadListener {
        void onDownloadStarted(JSONObject data);

        void onDownloadCompleted(String data, int jobId);

        void onDownloadFailed(JSONObject data);

        void onDownloadCancelled(JSONObject data);
    }

    /** The live fragment, or null. */
    static EnxFileShare enxFileShare;

    /**
     * Tags the picker request so onActivityResult can tell its result from others.
     */
    static final int PICK_FILE = 2001;
    /**
     * One counter for uploads and downloads of every instance, so a job id never repeats within
     * the process; the first id is 1.
     */
    private static final AtomicInteger jobIds = new AtomicInteger();

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A job's id maps to its transfer thread while the job may still report; cancelling removes
     * the entry, and a transfer that finds its entry gone stays silent. ConcurrentHashMap lets
     * transfer threads and the caller remove entries at the same time.
     */
    private final Map<Integer, Thread> uploads = new ConcurrentHashMap<>(), downloads = new ConcurrentHashMap<>();
    private String roomToken;
    private JSONObject fileObject;
    private FileShareChannel fileListener;
    private FileUploadListener uploadListener;
    private FileDownloadListener downloadListener;
    /**
     * Keeps onFragmentAvailable to one call even if the fragment is attached again.
     */
    private boolean announced;

    public static EnxFileShare newInstance(String roomToken, JSONObject fileObject) {
        EnxFileShare fragment = new EnxFileShare();
        fragment.roomToken = roomToken;
        fragment.fileObject = fileObject;
        enxFileShare = fragment;
        return fragment;
    }

    public void setFileListener(FileShareChannel listener) {
        fileListener = listener;
    }

    public void setUploadListener(FileUploadListener listener) {
        uploadListener = listener;
    }

    public void setDownloadListener(FileDownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Posted, so that a listener set right after the commit is there.
        main.post(() -> {
            // isAdded skips the announcement if the fragment was removed before the posted task
            // ran.
            if (!announced && fileListener != null && isAdded()) {
                announced = true;
                fileListener.onFragmentAvailable();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points here, so destroying an older fragment never
        // clears a newer one.
        if (enxFileShare == this) enxFileShare = null;
        if (fileListener != null) fileListener.onFragmentDestroyed();
    }

    /** The service's base URL, from fsDetails. */
    private String service() {
        JSONObject fs = fileObject.optJSONObject("fsDetails");
        String path = fs.optString("url");
        if (!path.startsWith("/")) path = "/" + path;
        if (!path.endsWith("/")) path = path + "/";
        return (fs.optBoolean("ssl") ? "https://" : "http://") + fs.optString("hostName") + ":" + fs.optString("port") + path;
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Every request to the service carries the room token as a bearer credential.
        connection.setRequestProperty("Authorization", "Bearer " + roomToken);
        return connection;
    }


    /** Lets the user pick a file with the system picker; the pick is uploaded. */
    public void uploadFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, PICK_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no URI, does nothing and reports nothing.
        if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) upload(data.getData());
    }

    private String displayName(Uri uri) {
        // The provider's display name is preferred; a failed query or an empty cursor falls back
        // to the URI's last path segment.
        try (Cursor cursor = requireContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException ignored) {
        }
        return uri.getLastPathSegment();
    }

    private void upload(Uri uri) {
        // The id is taken here, on the calling thread, so it is fixed before the transfer starts
        // and appears in every callback of this job.
        final int jobId = jobIds.incrementAndGet();
        // The application context is captured now, because requireContext throws once the fragment
        // is detached and the thread may outlive the attachment.
        final Context context = requireContext().getApplicationContext();
        final String name = displayName(uri);
        // A provider that reports no MIME type gets application/octet-stream.
        final String type = context.getContentResolver().getType(uri) != null ? context.getContentResolver().getType(uri) : "application/octet-stream";
        Thread transfer = new Thread(() -> {
            byte[] bytes;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // The whole file is read into memory before anything is sent.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                bytes = out.toByteArray();
            } catch (IOException | RuntimeException e) {
                // Read and size errors are reported through onUploadStart with a result code and
                // end the job without onUploadFailed or any request.
                JSONObject corrupt = EnxSignaling.json("result", 5100, "msg", "File could not be read");
                main.post(() -> uploadListener.onUploadStart(corrupt));
                return;
            }
            int maxKb = fileObject.optJSONObject("fsDetails").optInt("maxSize");
            // maxSize is in KB and 0 means no limit; maxSize 1024 allows up to 1,048,576 bytes,
            // and the long multiply keeps large limits from overflowing.
            if (maxKb > 0 && bytes.length > maxKb * 1024L) {
                JSONObject tooLarge = EnxSignaling.json("result", 1185, "msg", "File size exceeds the limit of " + maxKb + " KB");
                main.post(() -> uploadListener.onUploadStart(tooLarge));
                return;
            }
            long now = System.currentTimeMillis();
            // size is in KB as a double, so a 1536-byte file reports 1.5.
            JSONObject startInfo = EnxSignaling.json("name", name, "type", type, "size", bytes.length / 1024.0, "lastModifiedDate", now, "lastModified", now);
            main.post(() -> uploadListener.onUploadStart(EnxSignaling.json("upJobId", jobId, "uploadInfo", startInfo)));
            try {
                long started = System.currentTimeMillis();
                HttpURLConnection connection = open(service() + "upload");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", type);
                // The name is URL-encoded in UTF-8 so the header can carry any characters; a space
                // becomes a plus sign.
                connection.setRequestProperty("X-File-Name", URLEncoder.encode(name, "UTF-8"));
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
                // Any other status, say 404, becomes an IOException with message "HTTP 404" and
                // reaches the failure branch.
                if (connection.getResponseCode() != 200) throw new IOException("HTTP " + connection.getResponseCode());
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    in.transferTo(reply);
                }
                JSONObject info = new JSONObject(reply.toString("UTF-8"));
                // speed is bytes per millisecond: 2,048,000 bytes sent in 1000 ms gives 2048. The
                // floor of 1 ms avoids dividing by zero on a very fast transfer.
                long millis = Math.max(1, System.currentTimeMillis() - started);
                info.put("speed", bytes.length / millis).put("time", millis).put("dlimit", 0);
                // A missing entry means the job was cancelled meanwhile, so the result is dropped.
                if (uploads.remove(jobId) == null) return;
                String done = EnxSignaling.json("upJobId", jobId, "uploadInfo", info).toString();
                main.post(() -> uploadListener.onReceiveFile(done));
            } catch (IOException | JSONException e) {
                // A reply that is not JSON fails the upload the same way as a network error.
                if (uploads.remove(jobId) == null) return;
                String failed = EnxSignaling.json("upJobId", jobId, "uploadInfo", EnxSignaling.json("name", name, "msg", String.valueOf(e.getMessage()))).toString();
                main.post(() -> uploadListener.onUploadFailed(failed));
            }
        });
        // The entry goes in before the thread starts, so even a very fast transfer finds its own
        // entry and can report.
        uploads.put(jobId, transfer);
        transfer.start();
    }

    /**
     * Fetches a file a peer announced: saved to the app's downloads folder (the path comes back)
     * or, without saving, its content comes back in Base64.
     */
    public void downloadFile(JSONObject entry, boolean isAutoSave) {
        final int jobId = jobIds.incrementAndGet();
        // An entry without a message object is read as an empty one instead of failing here.
        final JSONObject file = entry.optJSONObject("message") != null ? entry.optJSONObject("message") : new JSONObject();
        final Context context = requireContext().getApplicationContext();
        final JSONObject downloadInfo = EnxSignaling.json("name", file.optString("name"), "size", file.opt("size"), "id", file.optString("id"), "jobId", jobId);
        // Unlike the other download callbacks, this one runs synchronously on the calling thread,
        // before the transfer starts.
        downloadListener.onDownloadStarted(EnxSignaling.json("jobId", jobId, "downloadInfo", downloadInfo));
        Thread transfer = new Thread(() -> {
            try {
                HttpURLConnection connection = open(service() + "files/" + file.optString("id"));
                // Any status other than 200 is reported as result 1181 with the job id.
                if (connection.getResponseCode() != 200) {
                    if (downloads.remove(jobId) == null) return;
                    JSONObject gone = EnxSignaling.json("result", 1181, "desc", "File is not available for downloading", "jobId", jobId);
                    main.post(() -> downloadListener.onDownloadFailed(gone));
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    in.transferTo(body);
                }
                String result;
                if (isAutoSave) {
                    File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    // With no external files directory the file goes to internal storage; a file
                    // of the same name there is overwritten.
                    File saved = new File(dir != null ? dir : context.getFilesDir(), file.optString("name"));
                    try (FileOutputStream out = new FileOutputStream(saved)) {
                        out.write(body.toByteArray());
                    } catch (IOException e) {
                        if (downloads.remove(jobId) == null) return;
                        // A save failure reports errorCode 5090 with the download info.
                        main.post(() -> downloadListener.onDownloadFailed(EnxSignaling.json("errorCode", 5090, "downloadInfo", downloadInfo)));
                        return;
                    }
                    result = saved.getAbsolutePath();
                } else {
                    // NO_WRAP keeps the Base64 text on one line, with no line breaks.
                    result = Base64.encodeToString(body.toByteArray(), Base64.NO_WRAP);
                }
                if (downloads.remove(jobId) == null) return;
                main.post(() -> downloadListener.onDownloadCompleted(result, jobId));
            } catch (IOException e) {
                if (downloads.remove(jobId) == null) return;
                main.post(() -> downloadListener.onDownloadFailed(EnxSignaling.json("downloadInfo", downloadInfo, "msg", String.valueOf(e.getMessage()))));
            }
        });
        // As with uploads, the entry is in place before the thread can check it.
        downloads.put(jobId, transfer);
        transfer.start();
    }

    /** Cancels one upload, or all of them; a cancelled job reports nothing more. */
    public void cancelUpload(boolean all, int jobId) {
        // The cancel listener is called on the calling thread, not posted. With all set, one
        // summary callback fires even when no uploads run; a single id that is not running gets no
        // callback.
        for (Integer id : uploads.keySet()) {
            if (!all && id != jobId) continue;
            Thread transfer = uploads.remove(id);
            // Interrupting asks the thread to stop; blocking network I/O may carry on, but with
            // its entry gone the transfer reports nothing.
            if (transfer != null) transfer.interrupt();
            if (!all) uploadListener.onUploadCancelled(EnxSignaling.json("upJobId", id, "description", "Upload cancelled"));
        }
        if (all) uploadListener.onUploadCancelled(EnxSignaling.json("description", "Cancelled all uploads"));
    }

    /** Cancels one download, or all of them; a cancelled job reports nothing more. */
    public void cancelDownload(boolean all, int jobId) {
        // Same rules as cancelUpload: a single cancel reports the id under downloadInfo, and all
        // gives one summary.
        for (Integer id : downloads.keySet()) {
            if (!all && id != jobId) continue;
            Thread transfer = downloads.remove(id);
            if (transfer != null) transfer.interrupt();
            if (!all) downloadListener.onDownloadCancelled(EnxSignaling.json("downloadInfo", EnxSignaling.json("jobId", id), "description", "Download cancelled"));
        }
        if (all) downloadListener.onDownloadCancelled(EnxSignaling.json("description", "Cancelled all downloads"));
    }

    /** Removes this fragment; later calls do nothing. */
    public void removeFragment() {
        // The static is cleared first, so it is gone even when the fragment was never added or is
        // already removed.
        if (enxFileShare == this) enxFileShare = null;
        if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
