package pelvania.Controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.enablex.pelvania.R;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Forwards signaling events to the registered observers on the Activity's UI thread and builds and
 * maintains the active-talker player views.
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {
    private String mRole;
    private int mScreenWidth;
    private int mScreenHeight;
    protected boolean isAudioOnlyRoom;
    View view;
    /**
     * Volatile so a change made on another thread is seen by the triggers that post to the UI
     * thread.
     */
    protected volatile Activity mActivity;
    private EnxStream publishedStream;
    private List<EnxStream> activeTalkerList;
    private List<EnxStream> storedActiveList;
    private EnxActiveTalkerLeaderObserver mEnxActiveTalkerLeaderObserver;
    private EnxActiveTalkerListObserver mEnxActiveTalkerListObserver;
    private EnxActiveTalkerViewObserver mEnxActiveTalkerViewObserver;
    private EnxRecyclerViewAdapter mEnxRecyclerViewAdapter;
    private EnxChairControlObserver mEnxChairControlObserver;
    private EnxMuteRoomObserver mEnxMuteRoomObserver;
    private EnxRecordingObserver mEnxRecordingObserver;
    private EnxTalkerStreamObserver enxTalkerStreamObserver;
    protected JSONObject eventState;
    /**
     * Compared ignoring case in triggerActiveTalkerList: view builds the talker views here,
     * anything else passes the raw list to the list observer.
     */
    protected String isPlayerViewReturns = "list";
    protected JSONObject mPlayerConfiguration;
    /**
     * Static, so the stats overlay setting is shared by every room instance in the process.
     */
    protected static boolean stasEnable;
    private EnxUtilityManager mEnxUtilityManager = null;
    private boolean isSdkFirst = false;
    private EnxScreenShotObserver mEnxScreenShotObserver;

    /**
     * Every floor-control trigger below follows this pattern. With no Activity the event is
     * dropped, and the observer is read only when the Runnable runs on the UI thread, so an
     * observer cleared in between receives nothing.
     */
    private void triggerAcknowledgeFloorRequest(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onFloorRequested(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeFloorCancel(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onFloorCancelled(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeFloorFinish(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onFloorFinished(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerGrantSuccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onGrantedFloorRequest(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerDenySuccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onDeniedFloorRequest(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerReleasedSuccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onReleasedFloorRequest(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerCancelledSuccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onCancelledFloorRequest(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerFinishedSuccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onFinishedFloorRequest(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerInviteFloorSentSuccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onACKInviteToFloorRequested(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerInvitedToFloorAccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onInviteToFloorRequested(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerInvitedFloorReceive(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onInvitedForFloorAccess(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerInvitedFloorCancel(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onCanceledFloorInvite(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerInvitedFloorRejected(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onRejectedInviteFloor(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcceptedInviteFloor(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onAcceptedFloorInvite(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Moderators record the muted room in eventState, mute their own published audio and are
     * always told. Other roles are told, and eventState changed, only when hardMuteAudioRemotely
     * returns true. Any exception, including a JSONException from put or a null publishedStream,
     * is printed and the observer is not called.
     */
    private void triggerHardMuteRoom(final JSONObject jsonObject) {
        try {
            if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                eventState.put("muteroom", "mutedroom");
                publishedStream.muteAudioForModerator(true);
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mEnxMuteRoomObserver != null) {
                                mEnxMuteRoomObserver.onReceivedHardMute(jsonObject);
                            }
                        }
                    });
                }
            } else {
                boolean hardmute = publishedStream.hardMuteAudioRemotely(false, jsonObject, "");
                if (hardmute) {
                    eventState.put("self_mute_audio", "hard_mute_audio");
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mEnxMuteRoomObserver != null) {
                                    mEnxMuteRoomObserver.onReceivedHardMute(jsonObject);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For roles other than moderator, eventState goes back to self_mute_audio before the remote
     * call, whatever it returns; only the observer call depends on the result.
     */
    private void triggerHardUnMuteRoom(final JSONObject jsonObject) {
        try {
            if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                // muteroom is the unmuted value; mutedroom marks a muted room.
                eventState.put("muteroom", "muteroom");
                publishedStream.muteAudioForModerator(false);
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mEnxMuteRoomObserver != null) {
                                mEnxMuteRoomObserver.onReceivedHardUnMute(jsonObject);
                            }
                        }
                    });
                }
            } else {
                eventState.put("self_mute_audio", "self_mute_audio");
                boolean hardmute = publishedStream.hardMuteAudioRemotely(true, jsonObject, "");
                if (hardmute) {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mEnxMuteRoomObserver != null) {
                                    mEnxMuteRoomObserver.onReceivedHardUnMute(jsonObject);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * publishedStream is used without a null check, so this must run only after a stream has been
     * published.
     */
    private void triggerUserAudioMuted(JSONObject jsonObject) {
        publishedStream.participantMutedAudio(jsonObject);
    }

    private void triggerUserAudioUnMuted(JSONObject jsonObject) {
        publishedStream.participantUnMutedAudio(jsonObject);
    }

    /**
     * Only a moderator's eventState changes, but the observer is notified for every role. A
     * JSONException from put is printed and does not stop the notification.
     */
    private void triggerRoomRecordOn() {
        if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
            try {
                eventState.put("startrecord", "recording");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRecordingObserver != null) {
                        mEnxRecordingObserver.onRoomRecordingOn(getJsonObject("Room Recording On"));
                    }
                }
            });
        }
    }

    private void triggerRoomRecordOff() {
        if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
            try {
                // startrecord is the value written when recording stops; recording is written when
                // it starts.
                eventState.put("startrecord", "startrecord");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRecordingObserver != null) {
                        mEnxRecordingObserver.onRoomRecordingOff(getJsonObject("Room Recording Off"));
                    }

                }
            });
        }
    }

    /**
     * All work runs on the UI thread because it creates and changes views. activeTalkerList takes
     * the caller's list itself, not a copy.
     */
    private void triggerActiveTalkerList(final List<EnxStream> enxStreamList) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activeTalkerList = enxStreamList;
                    for (int i = 0; i < enxStreamList.size(); i++) {
                        EnxStream st = enxStreamList.get(i);
                        // Player views are created lazily and reused across updates; only a stream
                        // without one gets a new view with the current player configuration and
                        // screenshot observer.
                        if (st.mEnxPlayerView == null) {
                            mEnxUtilityManager.d(EnxConstant.LogId, "PlayerView Created");
                            EnxPlayerView mEnxPlayerView = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FILL, false);

                            mEnxPlayerView.setPlayerViewOptions(mPlayerConfiguration);
                            mEnxPlayerView.setScreenShotObserver(mEnxScreenShotObserver);
                            st.attachRenderer(mEnxPlayerView);
                        }
                        // Position, local flag and overlays are reapplied on every update because
                        // talker order and media state can differ between lists.
                        st.mEnxPlayerView.playerIndex = i;
                        st.mEnxPlayerView.isLocal = false;
                        if (!isAudioOnlyRoom) {
                            st.mEnxPlayerView.createScreenShotOverlayIcons();
                        }
                        if (stasEnable) {
                            st.mEnxPlayerView.createStatsOverlayIcons();
                        } else {
                            st.mEnxPlayerView.removeStatsOverlayIcons();
                        }
                        if (st.mAudioActive) {
                            st.mEnxPlayerView.createAudioOverlayIcons();
                        } else {
                            st.mEnxPlayerView.removeAudioOverlayIcons();
                        }
                        if (!st.mVideoActive) {
                            // With video inactive the first video track is disabled as well as
                            // overlaid; both guards skip streams with no media or no video tracks.
                            if (st.getMedia() != null && st.getMedia().videoTracks.size() > 0) {
                                st.getMedia().videoTracks.get(0).setEnabled(false);
                            }
                            st.mEnxPlayerView.createVideoOverlayIcons();
                            // getReasonForMuteVideo must not return null here. The low-bandwidth
                            // icon appears only when the reason mentions bandwidth, and is removed
                            // whenever video is active.
                            if (st.getReasonForMuteVideo().contains("bandwidth")) {
                                st.mEnxPlayerView.createBandwidthOverlayIcons(R.drawable.enxlowbandwidth);
                            }
                        } else {
                            if (st.getMedia() != null && st.getMedia().videoTracks.size() > 0) {
                                st.getMedia().videoTracks.get(0).setEnabled(true);
                            }
                            st.mEnxPlayerView.removeVideoOverlayIcons();
                            st.mEnxPlayerView.removeBandwidthOverlayIcons();
                        }
                        if (st.isPinned()) {
                            st.mEnxPlayerView.createPinnedOverlayIcons();
                        } else {
                            st.mEnxPlayerView.removePinnedOverlayIcons();
                        }
                    }
                    // The comparison ignores case. Any value other than view, including the
                    // default list, sends the raw stream list to the list observer instead of
                    // building views.
                    if (isPlayerViewReturns.equalsIgnoreCase("view")) {
                        if (enxStreamList.size() != 0) {
                            // isSdkFirst stays false until the first non-empty list in view mode.
                            // That call builds the recycler and grid views once and hands them to
                            // the observers; later calls only patch them.
                            if (!isSdkFirst) {
                                RecyclerView finalRecyclerView = handleView(enxStreamList);
                                RelativeLayout finalView = handleGridView(enxStreamList);
                                if (mEnxActiveTalkerViewObserver != null) {
                                    // A View can have only one parent; the recycler is detached
                                    // from any parent it already has so the observer can add it
                                    // without addView throwing IllegalStateException.
                                    ViewGroup parent = (ViewGroup) finalRecyclerView.getParent();
                                    if (parent != null)
                                        parent.removeView(finalRecyclerView);
                                    mEnxActiveTalkerViewObserver.onActiveTalkerView(finalRecyclerView);
                                }
                                if (mEnxActiveTalkerLeaderObserver != null) {
                                    mEnxActiveTalkerLeaderObserver.onActiveTalkerList(finalView);
                                }
                                isSdkFirst = true;
                            } else {
                                if (enxStreamList.size() == 0 && storedActiveList.size() == 0) {
                                    return;
                                }
                                // Same count but possibly different members: each departed
                                // stream's slot goes to a newcomer, so surviving tiles keep their
                                // adapter positions. The return below skips the pruning and the
                                // snapshot refresh at the end, so storedActiveList keeps these
                                // patched slots and onUpdateOfMostActiveTalker is not called for
                                // this update.
                                if (storedActiveList.size() == enxStreamList.size()) {
                                    List<EnxStream> list = new ArrayList<>();
                                    List<Integer> filterIndexes = new ArrayList<>();
                                    List<EnxStream> newAddedStreams = new ArrayList<>();
                                    // Example: stored [A, B, C] and new [A, D, C] give list [B]
                                    // and filterIndexes [1]; the next loop gives newAddedStreams
                                    // [D], and slot 1 becomes D. Ids are compared ignoring case.
                                    for (int i = 0; i < storedActiveList.size(); i++) {
                                        boolean isExist = false;
                                        for (int j = 0; j < enxStreamList.size(); j++) {
                                            if (storedActiveList.get(i).getId().equalsIgnoreCase(enxStreamList.get(j).getId())) {
                                                isExist = true;
                                            }
                                        }
                                        if (!isExist) {
                                            list.add(storedActiveList.get(i));
                                            filterIndexes.add(i);
                                        }
                                    }

                                    for (int i = 0; i < enxStreamList.size(); i++) {
                                        boolean isMatch = false;
                                        for (int j = 0; j < storedActiveList.size(); j++) {
                                            if (enxStreamList.get(i).getId().equalsIgnoreCase(storedActiveList.get(j).getId())) {
                                                isMatch = true;
                                            }
                                        }
                                        if (!isMatch) {
                                            newAddedStreams.add(enxStreamList.get(i));
                                        }
                                    }
                                    // Departed streams lose their renderer and player view here,
                                    // before their slot is reused.
                                    for (int i = 0; i < list.size(); i++) {
                                        for (int j = 0; j < storedActiveList.size(); j++) {
                                            if (list.get(i).getId().equalsIgnoreCase(storedActiveList.get(j).getId())) {
                                                EnxStream streamObj = storedActiveList.get(j);
                                                streamObj.detachRenderer();
                                                if (streamObj.mEnxPlayerView != null) {
                                                    streamObj.mEnxPlayerView.clearImage();
                                                    streamObj.mEnxPlayerView.release();
                                                    streamObj.mEnxPlayerView = null;
                                                    mEnxUtilityManager.d(EnxConstant.LogId, "PlayerView removed");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Writes the newcomer into the departed stream's slot and
                                    // tells the adapter that only that position changed, so other
                                    // tiles are not rebound.
                                    for (int i = 0; i < filterIndexes.size(); i++) {
                                        for (int j = 0; j < newAddedStreams.size(); j++) {
                                            int posi = filterIndexes.get(i);
                                            storedActiveList.set(posi, newAddedStreams.get(j));
                                            mEnxRecyclerViewAdapter.setItems(storedActiveList);
                                            mEnxRecyclerViewAdapter.notifyItemChanged(posi);
                                        }
                                    }
                                    // Index 0 gets the thicker padding and the selected
                                    // background, the rest the thin padding. This dereferences
                                    // mEnxPlayerView for every stream, relying on the first loop
                                    // having attached one to each.
                                    for (int i = 0; i < enxStreamList.size(); i++) {
                                        if (i == 0) {
                                            enxStreamList.get(i).mEnxPlayerView.setPadding(5, 5, 5, 5);
                                            enxStreamList.get(i).mEnxPlayerView.setSelectedColorBackground();
                                        } else {
                                            enxStreamList.get(i).mEnxPlayerView.setPadding(2, 2, 2, 2);
                                            enxStreamList.get(i).mEnxPlayerView.setUnSelectedColorBackground();
                                        }
                                    }
                                    return;
                                } else {
                                    if (enxStreamList.size() > 0) {
                                        for (int i = 0; i < enxStreamList.size(); i++) {
                                            if (i == 0) {
                                                enxStreamList.get(0).mEnxPlayerView.setPadding(5, 5, 5, 5);
                                                enxStreamList.get(0).mEnxPlayerView.setSelectedColorBackground();
                                            } else {
                                                enxStreamList.get(i).mEnxPlayerView.setPadding(2, 2, 2, 2);
                                                enxStreamList.get(i).mEnxPlayerView.setUnSelectedColorBackground();
                                            }
                                        }
                                    }
                                    // Count changed: tiles are restyled and the layout is
                                    // recomputed from the stored screen size.
                                    adjustLayout(mScreenWidth, mScreenHeight);
                                }
                            }
                        } else {
                            // An empty list tears down the shared views. Resetting isSdkFirst
                            // makes the next non-empty list build them afresh, and both observers
                            // receive null.
                            isSdkFirst = false;
                            if (mEnxActiveTalkerViewObserver != null) {
                                mEnxActiveTalkerViewObserver.onActiveTalkerView(null);
                            }
                            if (mEnxActiveTalkerLeaderObserver != null) {
                                mEnxActiveTalkerLeaderObserver.onActiveTalkerList(null);
                            }
                        }
                    } else {
                        if (mEnxActiveTalkerListObserver != null) {
                            mEnxActiveTalkerListObserver.onActiveTalkerList(enxStreamList);
                        }
                    }
                    // Runs in both view and list modes, but only when the list shrank.
                    // storedActiveList is null before the first call, hence the null check.
                    // Streams that left lose their renderer and player view.
                    if (storedActiveList != null && storedActiveList.size() > enxStreamList.size()) {
                        List<EnxStream> deletedIStream = new ArrayList<>();
                        for (int i = 0; i < storedActiveList.size(); i++) {
                            boolean isMatch = false;
                            for (int j = 0; j < enxStreamList.size(); j++) {
                                if (storedActiveList.get(i).getId().equalsIgnoreCase(enxStreamList.get(j).getId())) {
                                    isMatch = true;
                                }
                            }
                            if (!isMatch) {
                                deletedIStream.add(storedActiveList.get(i));
                            }
                        }
                        for (int i = 0; i < deletedIStream.size(); i++) {
                            for (int j = 0; j < storedActiveList.size(); j++) {
                                if (deletedIStream.get(i).getId().equalsIgnoreCase(storedActiveList.get(j).getId())) {
                                    EnxStream streamObj = storedActiveList.get(j);
                                    if (streamObj != null && streamObj.mEnxPlayerView != null) {
                                        streamObj.detachRenderer();
                                        streamObj.mEnxPlayerView.clearImage();
                                        streamObj.mEnxPlayerView.release();
                                        streamObj.mEnxPlayerView = null;
                                        // Removing from storedActiveList while looping over it
                                        // works only because the break below leaves the inner loop
                                        // at once.
                                        storedActiveList.remove(streamObj);
                                    }
                                    mEnxUtilityManager.d(EnxConstant.LogId, "PlayerView removed");
                                    break;
                                }
                            }
                        }
                    }
                    // A fresh copy, so later changes to the caller's list do not alter the
                    // snapshot that the next call compares against.
                    storedActiveList = new ArrayList<>();
                    storedActiveList.addAll(enxStreamList);
                    // Index 0 is reported as the most active talker; an empty list reports
                    // nothing.
                    if (storedActiveList.size() > 0) {
                        if (enxTalkerStreamObserver != null) {
                            enxTalkerStreamObserver.onUpdateOfMostActiveTalker(storedActiveList.get(0));
                        }
                    }
                }
            });
        }
    }
}
