package pelvania.Controller;

import io.socket.client.Ack;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class EnxRoom implements EnxSignalingObserver,EnxRecyclerViewAdapter.ItemClickListener{
    private EnxStream canvasStream;
    private EnxSignaling enxSignaling;
    protected JSONObject eventState;
    private boolean mAudioMuted;
    private EnxStream publishedStream;
    private boolean mVideoMuted;
    private JSONArray streams;
    private MediaStream canvasMediaStream;

    private MediaStream lMS   ;
    private String googLocalAddress = "";
    private String googRemoteAddress = "";
    private String externalIp = "";
    /**
     * Bandwidth-capped local SDP per stream id.
     */
    private HashMap<String, SessionDescription> LocalSDPHashMap = new HashMap<>();
    private int mMaxVideoLayers;

    private int mServerMaxVideoBW;
    private String localStreamID;

    private int subscribedCount = 0;

    private boolean mAudio;

    private int subscribedReady = 0;

    private boolean subscribedDone = false;

    private EnxUtilityManager mEnxUtilityManager = null;

    private int totalActiveTalkerCount = 0;
    private int totalPageTalkerCount = 0;

    /**
     * Current end of the subscribe batch window. It grows as subscribe acks arrive.
     */
    private int subscriberStreamCount;

    private final List<JSONObject> subscribeSuccessOrFailedStream;

    private JSONObject shareScreenOPtions;

    private final ConcurrentHashMap<String, EnxStream> mLocalStream;

    private Timer subscribeReadyTimer;
    /**
     * Drives one stream's offer exchange. It creates the offer once ICE is ready, applies it,
     * sends it on the channel's socket event, and handles the server's ack.
     */
    private class VCXSdpObserver implements SdpObserver {
        final EnxStream mStream;
        SessionDescription mLocalSdp = null;
        boolean mIsPublish = false;
        String mSignalChannel = "subscribe";
        boolean mIceReady = false;

        VCXSdpObserver(EnxStream stream, String channel) {
            mStream = stream;
            // The four publish-type channels set mIsPublish. Any other channel name is handled as
            // a subscribe.
            mIsPublish = channel.equalsIgnoreCase("publish") || channel.equalsIgnoreCase("annotation")|| channel.equalsIgnoreCase("canvas")|| channel.equalsIgnoreCase("screenshare");
            mSignalChannel = channel;
        }

        /**
         * False when no stream is attached.
         */
        public boolean isLocal() {
            return (mStream != null && mStream.isLocal());
        }

        public void iceReady() {
            mIceReady = true;
            startConnecting();
        }

        private void startConnecting() {
            // No offer is created without a peer connection and constraints, or after ICE has
            // closed.
            if (mStream.pc != null && mStream.sdpConstraints() != null && mStream.pc.iceConnectionState() != PeerConnection.IceConnectionState.CLOSED)
                mStream.pc.createOffer(VCXSdpObserver.this, mStream.sdpConstraints());
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            if (mLocalSdp != null) return;
            // An offer created before iceReady() is applied but not kept, so onSetSuccess returns
            // early and nothing is signalled for it. Once kept, later offers are ignored by the
            // line above.
            if (mIceReady) mLocalSdp = sessionDescription;
            if (mStream.getId().equalsIgnoreCase("")) {
                int maxLayers = mMaxVideoLayers;
            }

            // The SDP is rewritten with the server's video bandwidth cap before it is stored and
            // applied, so the local description and the stored copy match.
            SessionDescription updatedSdp = modifySDP(sessionDescription,null,String.valueOf(mServerMaxVideoBW));



            // Keyed by the stream id current at this moment. Before a publish ack this is the
            // client-side id, not the server one.
            LocalSDPHashMap.put(mStream.getId(),updatedSdp);
            // The local description is not applied once ICE has failed, though the rewritten SDP
            // is still stored above.
            if(mStream.pc != null && mStream.pc.iceConnectionState() != PeerConnection.IceConnectionState.FAILED){
                mStream.pc.setLocalDescription(VCXSdpObserver.this, updatedSdp);
            }

        }

        @Override
        public void onSetSuccess() {
            // onSetSuccess fires for both local and remote sets. With no offer kept there is
            // nothing to send. With a remote description already present, this call came from
            // applying the answer, so the offer must not be sent again.
            if (mLocalSdp == null) return;
            if (mStream.pc.getRemoteDescription() == null) {
                mEnxUtilityManager.d(EnxConstant.LogId,"onSetSuccess for sending local description"+mStream.getId());
                sendLocalDescription();
            }
        }

        @Override
        public void onCreateFailure(String s) {
            mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#onCreateFailure: " + s);
        }

        @Override
        public void onSetFailure(String s) {
            // Any failed set marks the subscribe phase as done. The report prefers the local
            // description and names the remote one only when no local one exists.
            subscribedDone = true;
            if(mStream.pc != null && mStream.pc.getLocalDescription() != null){
                reportErrorEventLogs("0000", "event_set_local_description",
                        "Failed to setting local description", mStream.pc.getLocalDescription().type, mStream.pc.getLocalDescription().description);
            }else if(mStream.pc != null && mStream.pc.getRemoteDescription() != null){
                reportErrorEventLogs("0000", "event_set_remote_description",
                        "Failed to setting remote description", mStream.pc.getRemoteDescription().type, mStream.pc.getRemoteDescription().description);
            }
            mEnxUtilityManager.d(EnxConstant.LogId,"#onSetSdpObserverFailure: "+mStream.getId()+": " + s);
        }


        /**
         * One ack handler serves all channels and branches on mSignalChannel. Every
         * non-publish-type channel falls through to the subscribe branch.
         */
        private final Ack onAcknowledgeSDPPacket = new Ack() {
            @Override
            public void call(Object... objects) {
                mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription#sendSDPSocket#Acknowledge: " + objects.toString());

                if (mSignalChannel.equalsIgnoreCase("publish")) {
                    try{
                        JSONObject response = (JSONObject) objects[0];
                        String result = response.getString("result");
                        // Any result other than "0" reports 5013 and returns before mute states,
                        // the server id or the offer are applied.
                        if(!result.equalsIgnoreCase("0")){
                            subscribedDone = true;
                            if(enxSignaling != null){
                                enxSignaling.socketEnxLogEmit(EnxLogParser.clientStreamPublishFailed(EnxRoom.this,sendNegotiatedCodec(),googRemoteAddress,googLocalAddress,externalIp));
                            }
                            reportEventError(response.optString("msg"), 5013, "Publishing Local Stream has failed");
                            return;
                        }
                        // Mute choices made before publishing are re-sent only after the server
                        // has accepted the stream.
                        if(mVideoMuted && enxSignaling != null){
                            enxSignaling.muteSelfVideo();
                        }
                        if (mAudio && mAudioMuted) {
                            eventState.put("self_mute_audio", "self_mute_audio");
                            publishedStream.muteAudio(false);
                        }
                        if(mAudioMuted && enxSignaling != null) {
                            enxSignaling.muteSelfAudio();
                        }
                        // getString throws if "id" is absent. The catch below then only logs it,
                        // and no offer is emitted.
                        localStreamID = response.getString("id");
                        if (mIsPublish) {
                            //Publish Success

                            publishedStream.setId(localStreamID);
                            mStream.setId(localStreamID);
                            // Media is attached only when the stream has none, so media already
                            // set on it is not replaced.
                            if (lMS != null && mStream.getMedia() == null) {
                                publishedStream.setMedia(lMS);
                                mStream.setMedia(lMS);
                            }
                            mLocalStream.put(localStreamID, mStream);
                            JSONObject msg = new JSONObject();
                            msg.put("streamId", localStreamID);
                            JSONObject docPointer = new JSONObject();
                            docPointer.put("type", "offer");
                            // Unlike the annotation, canvas and screen share branches, the publish
                            // offer is rewritten again with the bandwidth cap before it is sent.
                            docPointer.put("sdp", modifySDP(mLocalSdp, null,String.valueOf(mServerMaxVideoBW)).description);
                            msg.put("msg", docPointer);
                            mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription#sendSDPSocket#Acknowledge: " + localStreamID);
                            if(enxSignaling != null){
                                enxSignaling.emitEvent( "signaling_message",msg,null);
                            }
                            updateBitRate(mServerMaxVideoBW);
                        }

                    }catch (Exception e){
                        mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription#sendSDPSocket#Acknowledge: " + e.getMessage());e.printStackTrace();
                    }
                }
                else if(mSignalChannel.equalsIgnoreCase("annotation")){
                    try {
                        JSONObject response = (JSONObject) objects[0];
                        String result = response.getString("result");
                        if(result.equalsIgnoreCase("0")){
                            String id = response.getString("id");
                            // Annotation, canvas and screen share all update canvasStream and use
                            // canvasMediaStream.
                            canvasStream.setId(id);
                            mStream.setId(id);
                            if (canvasMediaStream != null && mStream.getMedia() == null) {
                                canvasStream.setMedia(canvasMediaStream);
                                mStream.setMedia(canvasMediaStream);
                            }
                            mLocalStream.put(id, mStream);
                            JSONObject msg = new JSONObject();
                            msg.put("streamId", id);
                            JSONObject docPointer = new JSONObject();
                            docPointer.put("type", "offer");
                            docPointer.put("sdp", mLocalSdp.description);
                            msg.put("msg", docPointer);
                            mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription#sendSDPSocket#Acknowledge: " + localStreamID);
                            if(enxSignaling != null){
                            enxSignaling.emitEvent("signaling_message", msg, null);
                            }

                        }else {
                            // Failure is recorded under the "annotations" state key, as are the
                            // canvas and screen share failures. Canvas and screen share both
                            // report code 5110.
                            eventState.put("annotations", "annotations");
                            reportEventError("Failed to start Annotation", 5109, "Failed to publish annotation Stream");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(mSignalChannel.equalsIgnoreCase("canvas")){
                    try {
                        JSONObject response = (JSONObject) objects[0];
                        String result = response.getString("result");
                        if(result.equalsIgnoreCase("0")){
                            String id = response.getString("id");
                            canvasStream.setId(id);
                            mStream.setId(id);
                            if (canvasMediaStream != null && mStream.getMedia() == null) {
                                canvasStream.setMedia(canvasMediaStream);
                                mStream.setMedia(canvasMediaStream);
                            }
                            mLocalStream.put(id, mStream);
                            JSONObject msg = new JSONObject();
                            msg.put("streamId", id);
                            JSONObject docPointer = new JSONObject();
                            docPointer.put("type", "offer");
                            docPointer.put("sdp", mLocalSdp.description);
                            msg.put("msg", docPointer);
                            mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription#sendSDPSocket#Acknowledge: " + localStreamID);
                            if(enxSignaling != null){
                            enxSignaling.emitEvent("signaling_message", msg, null);
                            }

                        }else {
                            eventState.put("annotations", "annotations");
                            reportEventError("Failed to start Annotation", 5110, "Failed to publish annotation Stream");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(mSignalChannel.equalsIgnoreCase("screenshare")){
                    try {
                        JSONObject response = (JSONObject) objects[0];
                        String result = response.getString("result");
                        if(result.equalsIgnoreCase("0")){
                            String id = response.getString("id");
                            canvasStream.setId(id);
                            mStream.setId(id);

                            if (canvasMediaStream != null && mStream.getMedia() == null) {
                                canvasStream.setMedia(canvasMediaStream);
                                mStream.setMedia(canvasMediaStream);
                            }
                            mLocalStream.put(id, mStream);
                            JSONObject msg = new JSONObject();
                            msg.put("streamId", id);
                            JSONObject docPointer = new JSONObject();
                            docPointer.put("type", "offer");
                            docPointer.put("sdp", mLocalSdp.description);
                            msg.put("msg", docPointer);
                            mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription#sendSDPSocket#Acknowledge: " + localStreamID);
                            if(enxSignaling != null){
                                enxSignaling.emitEvent("signaling_message", msg, null);
                            }

                        }else {
                            eventState.put("annotations", "annotations");
                            reportEventError("Failed to start Annotation", 5110, "Failed to publish annotation Stream");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    //////////////////////////////////////////////////////////////////////////////////////
                    ////////////////////////////Subscribe////////////////////////////////////////////////
                    //////////////////////////////////////////////////////////////////////////////////////
                    subscribedCount = subscribedCount+1;

                    // Subscribes go out in batches. When the ack count reaches the current batch
                    // end, the window grows by 2 and the next batch is requested. For example,
                    // with subscriberStreamCount 2, the second ack widens it to 4 and calls
                    // subscribeAllStream(4, 2).
                    if(subscriberStreamCount == subscribedCount) {
                        int  count = subscriberStreamCount;
                        subscriberStreamCount = subscriberStreamCount + 2;
                        subscribeAllStream(subscriberStreamCount, count);
                    }
                    // Once acks cover all active talkers, page talkers still pending are requested
                    // in one step. For example, with 3 active and 2 page talkers, the third ack
                    // sees 3 < 5 and widens the window by 2.
                    if(subscribedCount == totalActiveTalkerCount){
                        if (subscribedCount < (totalActiveTalkerCount + totalPageTalkerCount)){
                            int  count = subscriberStreamCount;
                            subscriberStreamCount = subscriberStreamCount + totalPageTalkerCount;
                            subscribeAllStream(subscriberStreamCount, count);
                        }

                        subscribedDone = true;

                        // The readiness check runs only if a timer already exists. After 30000 ms
                        // on the timer thread, it cancels and clears the timer if every stream
                        // reported ready, and otherwise reports this stream as failed.
                        if(subscribeReadyTimer != null){
                            subscribeReadyTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if(subscribedReady == streams.length()){
                                        if (subscribeReadyTimer != null) {
                                            subscribeReadyTimer.cancel();
                                            subscribeReadyTimer = null;
                                        }
                                    }else {
                                        subscribeFailed();
                                    }
                                }
                            }, 30000);
                        }
                    }

                    // A missing or null ack payload counts as a failure, the same as a non-"0"
                    // result.
                    if (objects != null && objects.length > 0 && objects[0] != null) {
                        JSONObject response = (JSONObject) objects[0];
                        try {
                            String result = response.getString("result");
                            if(result.equalsIgnoreCase("0")){
                                mEnxUtilityManager.d(EnxConstant.LogId,"Stream "+mStream.getId()+" subscribe acknowledged");
                            }
                           else {
                                subscribeFailed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                       subscribeFailed();
                    }

                }
            }
        };

        /**
         * Logs the failure to the server, raises error 5014, records {"fail": streamId} and
         * resends stream info. This can run both from a failed ack and from the 30 s readiness
         * timer.
         */
        private void subscribeFailed() {
            if(enxSignaling != null){
                enxSignaling.socketEnxLogEmit(EnxLogParser.clientStreamSusbscribeFailed(EnxRoom.this,sendNegotiatedCodec(),mStream.getId(),googRemoteAddress,googLocalAddress,externalIp));
            }
            mEnxUtilityManager.d(EnxConstant.LogId,"Stream "+mStream.getId()+" subscribed failed");
            reportEventError("Failed to subscribe", 5014, "Subscribing to a Remote Stream has failed");

            JSONObject subFailed =new JSONObject();
            try {
                subFailed.put("fail", mStream.getId());
                subscribeSuccessOrFailedStream.add(subFailed);
                sendStreamInfoToSignalingServer(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        void sendLocalDescription() {
            JSONObject obj;
            // Only publish-type offers carry "media_engine". A null offer sends nothing.
            if(mIsPublish){ // only add media engine to flow while publish
                obj = mStream.toJsonOffer("media_engine");
            } else {
                obj = mStream.toJsonOffer(null);
            }
            if(obj == null) return;

            mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription; to: " + mSignalChannel + "; msg: " + obj);

            // Nothing is signalled while enxSignaling is null, and the ack handler then never
            // runs.
            if(enxSignaling != null){
                if(mSignalChannel.equalsIgnoreCase("publish") || mSignalChannel.equalsIgnoreCase("annotation")|| mSignalChannel.equalsIgnoreCase("canvas") || mSignalChannel.equalsIgnoreCase("screenshare")){
                    // Screen share offers carry shareMetadata only when share options were set.
                    // All four publish-type channels use the "publish" socket event.
                    if(mSignalChannel.equalsIgnoreCase("screenshare") && shareScreenOPtions != null){
                        try {
                            obj.put("shareMetadata",shareScreenOPtions);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    enxSignaling.sendSDPSocket("publish", obj, onAcknowledgeSDPPacket, "");
                }else {
                    enxSignaling.sendSDPSocket( "subscribe",obj, onAcknowledgeSDPPacket, "");
                }
            }

        }
    }
}
