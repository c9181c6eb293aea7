// Stand-in for the WebRTC media engine (org.webrtc): only the members this project calls. It moves no media.
package org.webrtc;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Negotiates without media: its offer lists its tracks (a=msid lines), setting the first local
 * description gathers one loopback host candidate and then COMPLETE, and an answer's a=msid lines
 * come back as remote streams through onAddStream. Its ICE connection is a TCP connection to the
 * answer's candidate, which sends the answer's ufrag and is connected while it stays open: when the
 * far end closes it, as a lost network does, the state goes DISCONNECTED, then FAILED. Callbacks run
 * on the factory's signaling thread.
 */
public class PeerConnection {
    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public enum ContinualGatheringPolicy {
        GATHER_ONCE, GATHER_CONTINUALLY
    }

    public enum IceTransportsType {
        NONE, RELAY, NOHOST, ALL
    }

    public enum SdpSemantics {
        PLAN_B, UNIFIED_PLAN
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static int nextPort = 50000;

    private final Observer observer;
    private final Executor signalingThread;
    private final String label;
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription, remoteDescription;
    private volatile IceConnectionState iceState = IceConnectionState.NEW;
    private IceGatheringState gatheringState = IceGatheringState.NEW;
    private IceCandidate localCandidate;
    private Integer maxBitrateBps;
    private volatile Socket media;

    PeerConnection(RTCConfiguration config, Observer observer, Executor signalingThread, String label) {
        this.observer = observer;
        this.signalingThread = signalingThread;
        this.label = label;
    }

    public RtpSender addTrack(MediaStreamTrack track) {
        RtpSender sender = new RtpSender(track);
        synchronized (senders) {
            senders.add(sender);
        }
        return sender;
    }

    public boolean removeTrack(RtpSender sender) {
        synchronized (senders) {
            return senders.remove(sender);
        }
    }

    public List<RtpSender> getSenders() {
        synchronized (senders) {
            return new ArrayList<>(senders);
        }
    }

    private MediaStreamTrack senderTrack(String kind) {
        for (RtpSender s : getSenders()) if (s.track().kind().equals(kind)) return s.track();
        return null;
    }

    private String offerSdp(MediaConstraints constraints) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + label.hashCode() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n")
                .append("a=group:BUNDLE audio video\r\na=msid-semantic: WMS ").append(label).append("\r\n");
        section(sdp, "audio", "111 opus/48000/2", senderTrack(MediaStreamTrack.AUDIO_TRACK_KIND), constraints, "OfferToReceiveAudio");
        section(sdp, "video", "96 VP8/90000", senderTrack(MediaStreamTrack.VIDEO_TRACK_KIND), constraints, "OfferToReceiveVideo");
        return sdp.toString();
    }

    private void section(StringBuilder sdp, String kind, String codec, MediaStreamTrack track, MediaConstraints constraints, String receiveKey) {
        boolean receive = constraints != null && "true".equals(constraints.get(receiveKey));
        if (track == null && !receive) return;
        String payload = codec.split(" ")[0];
        sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(payload).append("\r\n")
                .append("c=IN IP4 0.0.0.0\r\na=mid:").append(kind).append("\r\n")
                .append(track == null ? "a=recvonly" : receive ? "a=sendrecv" : "a=sendonly").append("\r\n")
                .append("a=rtpmap:").append(codec).append("\r\n");
        if (track != null) sdp.append("a=msid:").append(label).append(" ").append(track.id()).append("\r\n");
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> {
            if (iceState == IceConnectionState.CLOSED) sdpObserver.onCreateFailure("closed");
            else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, offerSdp(constraints)));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalingThread.execute(() -> {
            localDescription = sdp;
            // Always reports HAVE_LOCAL_OFFER, even for an answer, whereas WebRTC picks the
            // signaling state from the description's type.
            observer.onSignalingChange(SignalingState.HAVE_LOCAL_OFFER);
            sdpObserver.onSetSuccess();
            if (gatheringState == IceGatheringState.NEW) gather();
        });
    }

    /**
     * Yields one loopback host candidate on a port from a shared counter and ignores the ICE
     * servers and policies, whereas WebRTC gathers host, server-reflexive and relay candidates as
     * configured.
     */
    private void gather() {
        gatheringState = IceGatheringState.GATHERING;
        observer.onIceGatheringChange(gatheringState);
        String mid = localDescription.description.contains("m=audio") ? "audio" : "video";
        int port;
        synchronized (PeerConnection.class) {
            port = nextPort++;
        }
        localCandidate = new IceCandidate(mid, 0, "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0");
        observer.onIceCandidate(localCandidate);
        gatheringState = IceGatheringState.COMPLETE;
        observer.onIceGatheringChange(gatheringState);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalingThread.execute(() -> {
            if (iceState == IceConnectionState.CLOSED) {
                sdpObserver.onSetFailure("closed");
                return;
            }
            remoteDescription = sdp;
            // Always reports STABLE, whatever the description's type, whereas WebRTC reports
            // HAVE_REMOTE_OFFER for a remote offer.
            observer.onSignalingChange(SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            for (MediaStream stream : remoteStreams(sdp.description)) {
                observer.onAddStream(stream);
                List<MediaStreamTrack> tracks = new ArrayList<>(stream.audioTracks);
                tracks.addAll(stream.videoTracks);
                for (MediaStreamTrack track : tracks) observer.onAddTrack(new RtpReceiver(track), new MediaStream[]{stream});
            }
            setIceState(IceConnectionState.CHECKING);
            connect(sdp.description);
        });
    }

    private static String attribute(String sdp, String prefix) {
        for (String line : sdp.split("\r?\n")) if (line.startsWith(prefix)) return line.substring(prefix.length());
        return "";
    }

    /** Checks the answer's candidate, and stays connected while its far end keeps the connection open. */
    private void connect(String sdp) {
        String[] candidate = address(attribute(sdp, "a=candidate:")).split(":");
        String ufrag = attribute(sdp, "a=ice-ufrag:");
        // WebRTC checks candidate pairs with STUN binding requests; this stub instead opens a TCP
        // connection to the answer's first candidate and writes its ufrag.
        Thread check = new Thread(() -> {
            try (Socket socket = new Socket(candidate[0], Integer.parseInt(candidate[1]))) {
                media = socket;
                if (iceState == IceConnectionState.CLOSED) return;
                socket.getOutputStream().write((ufrag + "\n").getBytes(StandardCharsets.UTF_8));
                signalingThread.execute(() -> setIceState(IceConnectionState.CONNECTED));
                while (socket.getInputStream().read() >= 0) {
                }
            } catch (IOException | RuntimeException e) {
                // unreachable, or lost
            }
            // Goes to DISCONNECTED and then FAILED at once, whereas WebRTC reaches FAILED only
            // after its checks keep failing for a while.
            signalingThread.execute(() -> {
                setIceState(IceConnectionState.DISCONNECTED);
                setIceState(IceConnectionState.FAILED);
            });
        }, "ice-" + label);
        check.setDaemon(true);
        check.start();
    }

    /** The streams an SDP's a=msid lines name, each with the tracks of the sections naming it. */
    static List<MediaStream> remoteStreams(String sdp) {
        Map<String, MediaStream> streams = new LinkedHashMap<>();
        String kind = "";
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) kind = line.substring(2).split(" ")[0];
            else if (line.startsWith("a=msid:")) {
                String[] ids = line.substring("a=msid:".length()).trim().split(" ");
                MediaStream stream = streams.computeIfAbsent(ids[0], MediaStream::new);
                String trackId = ids.length > 1 ? ids[1] : ids[0] + kind;
                if (kind.equals("audio")) stream.addTrack(new AudioTrack(trackId));
                else if (kind.equals("video")) stream.addTrack(new VideoTrack(trackId));
            }
        }
        return new ArrayList<>(streams.values());
    }

    private void setIceState(IceConnectionState state) {
        if (iceState == state || iceState == IceConnectionState.CLOSED) return;
        iceState = state;
        observer.onIceConnectionChange(state);
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * Only stored, and used just for the stats' remote address; WebRTC adds the candidate to its
     * connectivity checks.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (remoteCandidates) {
            return remoteCandidates.add(candidate);
        }
    }

    public IceConnectionState iceConnectionState() {
        return iceState;
    }

    /**
     * Only recorded for getStats, whereas WebRTC applies these limits to what it sends.
     */
    public boolean setBitrate(Integer min, Integer current, Integer max) {
        maxBitrateBps = max != null ? max : current;
        return true;
    }

    /** Reports the candidate pair in use and, for the bandwidth estimate, the bitrate cap set. */
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        signalingThread.execute(() -> {
            double now = System.currentTimeMillis();
            List<StatsReport> reports = new ArrayList<>();
            boolean active = iceState == IceConnectionState.CONNECTED || iceState == IceConnectionState.COMPLETED;
            String local = localCandidate == null ? "" : address(localCandidate.sdp);
            reports.add(new StatsReport("Conn-" + label, "googCandidatePair", now, new StatsReport.Value[]{
                    new StatsReport.Value("googActiveConnection", String.valueOf(active)),
                    new StatsReport.Value("googLocalAddress", local),
                    new StatsReport.Value("googRemoteAddress", remoteAddress())}));
            // Reports the recorded cap, or 0, as the encoder's actual bitrate instead of a
            // measured one.
            reports.add(new StatsReport("bweforvideo", "VideoBwe", now, new StatsReport.Value[]{
                    new StatsReport.Value("googActualEncBitrate", String.valueOf(maxBitrateBps == null ? 0 : maxBitrateBps))}));
            statsObserver.onComplete(reports.toArray(new StatsReport[0]));
        });
        return true;
    }

    private static String address(String candidate) {
        String[] f = candidate.split(" ");
        return f.length > 5 ? f[4] + ":" + f[5] : "";
    }

    private String remoteAddress() {
        synchronized (remoteCandidates) {
            if (!remoteCandidates.isEmpty()) return address(remoteCandidates.get(0).sdp);
        }
        return remoteDescription == null ? "" : address(attribute(remoteDescription.description, "a=candidate:"));
    }

    public void close() {
        iceState = IceConnectionState.CLOSED;
        closeMedia();
    }

    private void closeMedia() {
        try {
            if (media != null) media.close();
        } catch (IOException ignored) {
        }
    }

    public void dispose() {
        iceState = IceConnectionState.CLOSED;
        closeMedia();
        synchronized (senders) {
            senders.clear();
        }
    }
}
