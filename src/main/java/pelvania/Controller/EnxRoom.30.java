package pelvania.Controller;

import android.app.Activity;
import android.util.Log;
import com.enablex.vad.EnxVoiceRecorder;

import io.socket.client.Ack;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;

public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    public enum EnxOutBoundCallState{
        Initiated,
        Ringing,
        Connected,
        Failed,
        Disconnected,
        Timeout
    };

	public enum EnxCustomDataScope{
		user,
		owner,
		room,
		session
	}
    private EnxSignaling enxSignaling;
    private final List<EnxStream> mFailedStreams;
     long start;
    private JSONArray streams;
     private EnxVoiceRecorder recorder;
    private EnxUtilityManager mEnxUtilityManager = null;
    private final ConcurrentHashMap<String, EnxStream> mRemoteStream;
    private boolean isNetworkSwitch;
    private boolean isPublish;
    private boolean subscribedDone = false;
    private boolean isAdvanceOptionSetting = false;
    private EnxStream publishedStream;
    private boolean publishDone = false;
    protected volatile Activity mActivity;
    private boolean isAdvancedOptions = false;
    private EnxRoomObserver mEnxRoomObserver;

    /* Monitor PC Connection Status*/
    private class MyPcObserver  implements PeerConnection.Observer {
        PeerConnection peerConnection;
        private final VCXSdpObserver mSdpObserver;
        private final EnxStream mDesc;
        private boolean isStartCall = false;
        private boolean isPublishing;
        public MyPcObserver(VCXSdpObserver observer, EnxStream desc, boolean isPublishing, PeerConnection peerConnection) {
            super();
            mSdpObserver = observer;
            mDesc = desc;
            this.isPublishing= isPublishing;
            this.peerConnection=peerConnection;
        }
        public VCXSdpObserver getSdpObserver() {
            return mSdpObserver;
        }
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            mEnxUtilityManager.d(EnxConstant.LogId,"onSignalingChange: Stream "+mDesc.getId()+ ":"+signalingState);
        }
        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            mEnxUtilityManager.d(EnxConstant.LogId,"IceRemoveStream: Stream "+mDesc.getId()+ ":"+mediaStream);
        }
        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
            mEnxUtilityManager.d(EnxConstant.LogId,"IceGatheringState: Stream "+mDesc.getId()+ ":"+state);
            if ( state == PeerConnection.IceGatheringState.COMPLETE ) {
                mSdpObserver.iceReady();
            }
        }

        // On a failed ICE connection, reconnect the room or retry publishing/subscribing the stream.
        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            mEnxUtilityManager.d(EnxConstant.LogId,"IceConnectionState: Stream "+mDesc.getId()+ ":"+state.toString());
            if(state==PeerConnection.IceConnectionState.FAILED||state==PeerConnection.IceConnectionState.DISCONNECTED){
                // Set for both FAILED and DISCONNECTED, although only FAILED leads to a reconnect
                // or retry.
                subscribedDone=true;
                if (state==PeerConnection.IceConnectionState.FAILED) {
                    // After a network switch, a failed stream reconnects the room at once and is
                    // not added to mFailedStreams.
                    if (isNetworkSwitch) {
                        Log.i("fdasds","g"+ mFailedStreams.size());
                        onReconnect("onIceConnectionChange", "Media connection failure");
                    } else {
                        mFailedStreams.add(mDesc);
                        Log.i("fdasds","g"+ mFailedStreams.size());
                        // The 2000 ms delay lets other streams that fail around the same time join
                        // mFailedStreams before the count is compared.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Decides after the 2000 ms wait. If fewer streams failed than
                                // half the remote map's size, the whole room reconnects. Otherwise
                                // only this stream is retried. Example: 6 entries and 1 failure
                                // gives 3 > 1, so the room reconnects.
                                if ((mRemoteStream.size() / 2)>mFailedStreams.size())
                                    onReconnect("onIceConnectionChange", "Media connection failure");
                                else {
                                    // An id longer than 4 characters is treated as a locally
                                    // published stream and re-published; shorter ids are
                                    // re-subscribed.
                                    if (mDesc.getId().length()>4)
                                        doPublish(mDesc, "publish");
                                    else
                                        doSubscribe(mDesc, "subscribe");
                                }
                            }
                        }, 2000);
                    }
                    reportErrorEventLogs("1145","event_ice_failed","IceConnectionState failed:","IceConnectionState: Stream "+mDesc.getId()+ ":"+state);
                }
            }
        }
        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            mEnxUtilityManager.d(EnxConstant.LogId,"IceConnectionReceiving changed to: Stream "+mDesc.getId()+ ":"+receiving);
        }
        // Get Ice candidate
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            try {
                // addIceCandidate needs a remote description to be set, so before that the
                // candidate is only signalled, not stored.
                if (mSdpObserver.mStream.pc.getRemoteDescription() != null) {
                    mSdpObserver.mStream.pc.addIceCandidate(candidate);
                    mEnxUtilityManager.d(EnxConstant.LogId,"Storing IceCandidate: Stream "+mDesc.getId()+ ": "+candidate.toString());
                }
                mEnxUtilityManager.d(EnxConstant.LogId,"Sending Signaling_Message: Stream "+mDesc.getId()+ ": "+candidate.toString());
                JSONObject signalingMessage = new JSONObject();
                // A non-empty id must be numeric. parseInt throws otherwise, the catch below
                // swallows it, and this candidate is never sent.
                if(mSdpObserver.mStream.getId().equalsIgnoreCase("")){
                    signalingMessage.put("streamId", "");
                }else {
                    signalingMessage.put("streamId", Integer.parseInt(mSdpObserver.mStream.getId()));
                }
                JSONObject msgObject = new JSONObject();
                signalingMessage.put("msg", msgObject);
                msgObject.put("type", "candidate");

                JSONObject candidateObject = new JSONObject();
                msgObject.put("candidate", candidateObject);
                candidateObject.put("sdpMid", candidate.sdpMid);
                candidateObject.put("sdpMLineIndex", candidate.sdpMLineIndex);
                String candidateStr=candidate.toString();
                // Turns the "mid:index:" prefix of toString into an SDP attribute line. Example:
                // "audio:0:candidate:1 ..." becomes "a=candidate:1 ...". Only audio at index 0 and
                // video at index 1 are rewritten.
                if (candidateStr.contains("audio:0:")) {
                    candidateStr = candidateStr.replace("audio:0:", "a=");
                } else if (candidate.toString().contains("video:1:")) {
                    candidateStr = candidateStr.replace("video:1:", "a=");
                }
                candidateObject.put("candidate", candidateStr);
                if(enxSignaling !=null) {
                    // The acknowledgement carries nothing that is used here.
                    enxSignaling.sendSDPSocket("signaling_message", signalingMessage, new Ack() {
                        @Override
                        public void call(Object... args) {

                        }
                    }, "");
                }
                // The first candidate marks the call ready so signalling need not wait for
                // gathering to complete. iceReady can run again when gathering reaches COMPLETE.
                if (!isStartCall){
                    isStartCall=true;
                    mSdpObserver.iceReady();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            mEnxUtilityManager.d(EnxConstant.LogId,"IceCandidateRemoved: Stream "+mDesc.getId()+ ": "+iceCandidates.toString());
        }
        @Override
        public void onDataChannel(DataChannel dataChannel) {
            mEnxUtilityManager.d(EnxConstant.LogId,"DataChannel: Stream "+mDesc.getId()+ ": "+dataChannel);
        }
        // Local stream: report publish success; remote stream: attach media and notify.
        @Override
        public void onAddStream(MediaStream stream) {
            // The local branch reports publish success. The remote branch attaches the received
            // media to the subscribed stream.
            if (mSdpObserver.isLocal()){
                 if(mDesc!=null) {
                    reportSuccessEventLogs("0000","event_stream_publish_success","Published local stream success");
                    if (recorder!=null)
                         recorder.start();
                    isPublish =true;
                    // publishDone and the onPublishedStream callback happen only when a room
                    // observer is registered.
                    if (mEnxRoomObserver!=null) {
                        publishDone = true;
                        if (mActivity!=null)
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxRoomObserver.onPublishedStream(publishedStream);
                            }
                        });
                        // Advanced local options are applied at most once per room, however many
                        // times the local stream is added.
                        if (isAdvancedOptions && !isAdvanceOptionSetting) {
                            isAdvanceOptionSetting =true;
                            setLocalOptions();
                        }
                    }
                }
            }else if(mDesc!=null) {
                mDesc.setMedia(stream);
                mEnxUtilityManager.d(EnxConstant.LogId,"Subscriber added");
                triggerMediaAvailable(mDesc);
            }
         }
        @Override
        public void onRenegotiationNeeded() {
            mEnxUtilityManager.v(EnxConstant.LogId,"Renegotiation Needed");
        }
        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        }
    }
 }
