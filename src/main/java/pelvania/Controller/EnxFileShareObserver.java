/*
 * Mirrors a transfer's stages as JSON: upload started, initialised, finished, failed or cancelled;
 * a peer's file available; and download initialised, finished, failed or cancelled.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxFileShareObserver {
    void onFileUploadStarted(JSONObject jsonObject);
    void onFileAvailable(JSONObject jsonObject);
    void onInitFileUpload(JSONObject jsonObject);
    void onFileUploaded(JSONObject jsonObject);
    void onFileUploadFailed(JSONObject jsonObject);
    void onFileUploadCancelled(JSONObject jsonObject);
    void onInitFileDownload(JSONObject jsonObject);
    void onFileDownloaded(JSONObject jsonObject);
    void onFileDownloadFailed(JSONObject jsonObject);
    void onFileDownloadCancelled(JSONObject jsonObject);
}
