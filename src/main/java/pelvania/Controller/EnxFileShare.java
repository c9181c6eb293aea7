package pelvania.Controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * The fragment that uploads files the user picks to the room's file-share service and downloads
 * files that others shared.
 */
public class EnxFileShare extends Fragment {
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

    private String roomToken;
    private JSONObject fileObject;
    private FileShareChannel fileListener;
    private FileUploadListener uploadListener;
    private FileDownloadListener downloadListener;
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
        if (!announced && fileListener != null) {
            announced = true;
            fileListener.onFragmentAvailable();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (enxFileShare == this) enxFileShare = null;
        if (fileListener != null) fileListener.onFragmentDestroyed();
    }

    public void uploadFile() {
    }

    public void downloadFile(JSONObject entry, boolean isAutoSave) {
    }

    public void cancelUpload(boolean all, int jobId) {
    }

    public void cancelDownload(boolean all, int jobId) {
    }

    /** Removes this fragment; later calls do nothing. */
    public void removeFragment() {
        if (enxFileShare == this) enxFileShare = null;
        if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
