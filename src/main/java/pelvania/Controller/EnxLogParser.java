/*
 * Builds the JSON log records for a room's connection and stream events. record fills the fields
 * every record shares from the room's getters, the event name, the external IP and the current
 * time in milliseconds. stream adds the stream id, codec and the two addresses on top of that. The
 * public methods only choose the event name. For publishing, they also take the stream id from the
 * room's local stream rather than from a parameter.
 */
package pelvania.Controller;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the connection and stream log records that EnxSignaling sends to the server. */
public class EnxLogParser {
    /**
     * A failing put is printed and not rethrown, so the keys after it in the chain are missing but
     * the object is still returned. org.json drops a key whose value is null, so a null externalIp
     * or client name leaves that key out rather than storing null.
     */
    private static JSONObject record(EnxRoom room, String event, String externalIp) {
        JSONObject log = new JSONObject();
        try {
            log.put("event", event).put("roomId", room.getRoomId()).put("clientId", room.getClientId())
                    .put("clientName", room.getClientName()).put("role", room.getRole())
                    .put("externalIp", externalIp).put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return log;
    }

    /**
     * Starts from record, so a stream record holds every connection field plus these four; the
     * same null and failure rules apply to them.
     */
    private static JSONObject stream(EnxRoom room, String event, String streamId, JSONObject codec, String remoteAddr, String localAddr, String externalIp) {
        JSONObject log = record(room, event, externalIp);
        try {
            log.put("streamId", streamId).put("codec", codec).put("remoteAddress", remoteAddr).put("localAddress", localAddr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return log;
    }

    public static JSONObject clientConnSuccess(EnxRoom room, String externalIp) {
        return record(room, "client-connect-success", externalIp);
    }

    public static JSONObject clientConnFailed(EnxRoom room, String externalIp) {
        return record(room, "client-connect-failed", externalIp);
    }

    /**
     * Publish records always carry room.getLocalStreamID(), the room's own stream, while subscribe
     * records carry the stream id the caller passes.
     */
    public static JSONObject clientStreamPublishSuccess(EnxRoom room, JSONObject codec, String remoteAddr, String localAddr, String externalIp) {
        return stream(room, "client-stream-publish-success", room.getLocalStreamID(), codec, remoteAddr, localAddr, externalIp);
    }

    public static JSONObject clientStreamPublishFailed(EnxRoom room, JSONObject codec, String remoteAddr, String localAddr, String externalIp) {
        return stream(room, "client-stream-publish-failed", room.getLocalStreamID(), codec, remoteAddr, localAddr, externalIp);
    }

    public static JSONObject clientStreamSubscribeSuccess(EnxRoom room, String streamId, JSONObject codec, String remoteAddr, String localAddr, String externalIp) {
        return stream(room, "client-stream-subscribe-success", streamId, codec, remoteAddr, localAddr, externalIp);
    }

    /**
     * Takes codec before streamId, the reverse of clientStreamSubscribeSuccess; both still land in
     * the same slots of stream.
     */
    public static JSONObject clientStreamSusbscribeFailed(EnxRoom room, JSONObject codec, String streamId, String remoteAddr, String localAddr, String externalIp) {
        return stream(room, "client-stream-subscribe-failed", streamId, codec, remoteAddr, localAddr, externalIp);
    }
}
