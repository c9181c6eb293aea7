package pelvania.Controller;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnxRoom implements EnxSignalingObserver,EnxRecyclerViewAdapter.ItemClickListener
{
    private EnxSignaling enxSignaling;
    private EnxRoomObserver mEnxRoomObserver;
    private boolean isSetTalkerCheck;
    private String mClientId;
    private JSONArray userList;
    /**
     * Holds pending request states under fixed keys ("muteroom", "requestfloor", "finishfloor",
     * "set_active_talker") and under each dialled phone number. An entry with an in-progress value
     * blocks a repeat of the same request.
     */
    protected JSONObject eventState;

    /**
     * Maps a client ID to its floor state as seen by this moderator. releaseFloor acts only when
     * the stored value is "grantedfloorrequest", and then changes it to "releasingfloorrequest".
     */
    private final HashMap<String,String> storedProcessFloorRequest;
    protected boolean isChatOnly;
    protected boolean isAudioOnlyRoom;
    protected JSONObject subscriptionJsonObject;

    /**
     * Client IDs matched case-insensitively in releaseFloor. An ID that is not listed is rejected
     * with 5045 before role or floor state is checked.
     */
    List<String> clientList=new ArrayList<>();

    /**
     * Moderator-only release of floor access in a lecture room. The order of checks fixes which
     * error the caller sees: connection, chat-only, argument, mode, list membership, role, then
     * floor state.
     */
    public void releaseFloor(String clientId)
    {
        try {

            if (isConnected()) {
                if (isChatOnly) {
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
                if (clientId != null && !clientId.equalsIgnoreCase("") && enxSignaling != null && mEnxRoomObserver != null
                        && getMode() != null) {
                    if (getMode().equalsIgnoreCase("lecture")) {
                        boolean isFloorGranted=false;

                        // Case-insensitive linear scan. Any ID that differs only in letter case
                        // counts as the same client.
                        for (int x = 0; x < clientList.size(); x++) {
                            if (clientList.get(x).equalsIgnoreCase(clientId)) {
                                isFloorGranted=true;
                                break;
                            }
                        }

                        if(isFloorGranted)
                        {
                            if (getRole().equalsIgnoreCase("moderator")) {

                                // An empty map, a missing entry and an unknown value all report
                                // 5050, so release is only sent after the state reads granted.
                                if(storedProcessFloorRequest.size()>0)
                                {
                                    String storedClientID=storedProcessFloorRequest.get(clientId);
                                    if(storedClientID!=null)
                                    {   if(storedClientID.equalsIgnoreCase("grantingfloorrequest"))
                                    {
                                        reportEventError("Granting Floor Access is in process",
                                                5043, "Wait for completion of previous request before retrying");
                                        return;
                                    }
                                    else if(storedClientID.equalsIgnoreCase("releasingfloorrequest")){

                                        reportEventError("Releasing of Floor Access  is in process",
                                                5049, "Wait for completion of previous request before retrying");
                                        return;
                                    }   else if(storedClientID.equalsIgnoreCase("grantedfloorrequest")){

                                        // The request goes out before the state is changed. If
                                        // processFloorRequest throws, the catch below swallows it
                                        // and the entry still reads "grantedfloorrequest", so the
                                        // release can be retried.
                                        processFloorRequest("releaseFloor",clientId);
                                        storedProcessFloorRequest.put(clientId,"releasingfloorrequest");
                                    }
                                    else
                                    {
                                        reportEventError("Trying to release floor access before granting is not permitted",
                                                5050, "Floor Access is not granted. Trying to Release Floor Access is illegible");
                                        return;
                                    }
                                    }
                                    else
                                    {
                                        reportEventError("Trying to release floor access before granting is not permitted",
                                                5050, "Floor Access is not granted. Trying to Release Floor Access is illegible");
                                        return;
                                    }
                                }
                                else
                                {
                                    reportEventError("Trying to release floor access before granting is not permitted",
                                            5050, "Floor Access is not granted. Trying to Release Floor Access is illegible");
                                    return;
                                }

                            } else {
                                reportEventError("Unauthorized Access", 5006,
                                        "A User with participant role is not authorized to release granted floor access");
                            }
                        }
                        else
                        {
                            reportEventError("Invalid Client ID", 5045, "Failed to release Floor Access from an invalid Client ID");
                            return;
                        }

                    } else {
                        reportEventError("You are in group mode so your request is not processed", 5082,
                                "You are in group mode so your request is not processed");
                    }
                } else {
                    reportEventError("Invalid Client ID", 5045, "Failed to release Floor Access from an invalid Client ID");
                }
            } else {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Participant-side finish of a floor request in a lecture room. At least one user in userList
     * with role "moderator" is required first. Without one, the call is refused with 5041.
     */
    public void finishFloor()
    {
        try {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
               boolean isModertorOnline = false;
                // optJSONObject returns null for an entry that is not an object, and the next line
                // calls a method on that result. Each entry is expected to be a JSON object.
                for (int i = 0; i < userList.length(); i++) {
                    JSONObject jObject = userList.optJSONObject(i);
                    String role = jObject.optString("role");
                    if (role.equalsIgnoreCase("moderator")) {
                        isModertorOnline = true;
                        break;
                    }
                }

                if(!isModertorOnline)
                {
                    reportEventError("Finishing Floor Access is in process", 5041,
                            "Wait for completion of previous request before retrying");
                    return;
                }

                if (enxSignaling != null && mEnxRoomObserver != null && getMode()!=null)
                {
                    if(getMode().equalsIgnoreCase("lecture"))
                    {

                        // Only participants may finish. Any other role gets 5003.
                        if(getRole().equalsIgnoreCase("participant"))
                        {
                            // When a "finishfloor" entry exists, the "requestfloor" value is read
                            // before it. getString throws JSONException if that key is absent, and
                            // the outer catch only prints it.
                            if(eventState.has("finishfloor"))
                            {
                                if(eventState.getString("requestfloor").equalsIgnoreCase("requestfloor_in_progress"))
                                {
                                    reportEventError("Finishing Floor Access is in process", 5041,
                                            "Wait for completion of previous request before retrying");
                                    return;
                                }
                                else if(eventState.getString("finishfloor").equalsIgnoreCase("finishfloor_in_progress"))
                                {
                                    reportEventError("Finishing Floor Access is pending/in progress ", 5042,
                                            "Wait for completion of previous request before retrying");;
                                    return;
                                }
                                else
                                {
                                    if(eventState.getString("requestfloor").equalsIgnoreCase("requestedfloor"))
                                    {
                                        // Sent only when the request state reads "requestedfloor".
                                        // The state is then set to "requestfloor_in_progress", so
                                        // a second call is refused with 5041 until that value
                                        // changes.
                                        enxSignaling.processFloorRequest("finishFloor",mClientId);
                                        eventState.put("requestfloor","requestfloor_in_progress");
                                    }
                                    else
                                    {
                                        reportEventError("Can not finish before raise hand", 5118,
                                                "Trying to finish floor request is illegible");
                                        return;
                                    }
                                }
                            }
                            else if (eventState.has("requestfloor"))
                            {
                                if(eventState.getString("requestfloor").equalsIgnoreCase("requestedfloor"))
                                {
                                    enxSignaling.processFloorRequest("finishFloor",mClientId);
                                    eventState.put("requestfloor","requestfloor_in_progress");
                                }
                                else
                                {
                                    reportEventError("Can not finish before raise hand", 5118,
                                            "Trying to finish floor request is illegible");
                                    return;
                                }

                            }
                            else
                            {
                                reportEventError("Can not finish before raise hand", 5118,
                                        "Trying to finish floor request is illegible");
                                return;
                            }
                        }else
                        {
                            reportEventError("Unauthorized Access", 5003,
                                    "A User with moderator role is not authorized to finish granted floor access");
                        }
                    }
                    else
                    {
                        reportEventError("You are in group mode so your request is not processed", 5082,
                                "Finish Floor Access  is not available in Group mode Rooms");
                    }

                }
            }
            else
            {
                reportEventError("Room is not connected", 5086,
                        "End-Point application is not connected to a Room");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void inviteToFloor(String clientId)
    {
        try {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
                if (clientId == null || clientId.equalsIgnoreCase(""))
                {
                    reportEventError("Invalid Client ID", 5045,
                            "Failed to invite user to Floor with an invalid Client IDD");
                    return;
                }
                // Only a moderator may invite or cancel an invite. A participant gets 5006, and
                // nothing is sent.
                if(getRole().equalsIgnoreCase("moderator"))
                {
                    enxSignaling.inviteToFloorRequest(clientId);
                }
                else
                {
                    reportEventError("Unauthorized Access", 5006,
                            "A User with participant role is not authorized to invite another user");
                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void cancelFloorInvite(String clientId)
    {
        try {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
                if (clientId == null || clientId.equalsIgnoreCase(""))
                {
                    reportEventError("Invalid Client ID", 5045, "Failed to cancel floor access invite with an invalid Client ID");
                    return;
                }
                if(getRole().equalsIgnoreCase("moderator"))
                {
                    enxSignaling.processFloorRequest("cancelFloorInvite",clientId);

                }
                else
                {
                    reportEventError("Unauthorized Access", 5006,
                            "A User with participant role is not authorized to cancel invite floor");
                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void rejectInviteFloor(String clientId)
    {
        try {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
                if (clientId == null || clientId.equalsIgnoreCase(""))
                {
                    reportEventError("Invalid Client ID", 5045, "Failed to reject invite floor with an invalid client ID");
                    return;
                }
                // The role rule here is the reverse of inviteToFloor: a moderator is refused with
                // 5006, and any other role sends "rejectFloor".
                if(getRole().equalsIgnoreCase("moderator"))
                {
                    reportEventError("Unauthorized Access", 5006,
                            "A User with moderator role is not authorized to reject invite floor");
                }
                else
                {
                    enxSignaling.processFloorRequest("rejectFloor",clientId);
                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void acceptInviteFloorRequest(String clientId)
    {
        try {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
                if (clientId == null || clientId.equalsIgnoreCase(""))
                {
                    reportEventError("Invalid Client ID", 5045,
                            "Failed to accept floor access invite with an invalid client ID");
                    return;
                }

                // As with rejectInviteFloor, any role other than moderator may accept. A moderator
                // is refused with 5006.
                if(getRole().equalsIgnoreCase("moderator"))
                {
                    reportEventError("Unauthorized Access", 5006,
                            "A User with moderator role is not authorized to accept invite floor");
                }
                else
                {
                    enxSignaling.processFloorRequest("acceptFloor",clientId);
                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This overload always adds silent_join=true to the request. The three-argument overload
     * passes the caller's options unchanged.
     */
    public void makeOutboundCall(String mobileNumber, String From) {
        if (beforeMakingCallCheckRequest(mobileNumber, From)) {
            try {

                JSONObject options = new JSONObject();
                options.put("silent_join", true);
                if (enxSignaling != null) {
                    // The number is marked before dialling, so a second dial of the same number is
                    // refused with 1140 while this entry exists. The mark is skipped when
                    // enxSignaling is null.
                    eventState.put(mobileNumber, "CallInProgress");
                    enxSignaling.makeOutboundCall(mobileNumber, From,options);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when every check passes. Each failure is sent to the observer and to the
     * event log under "event_make_outbound_call_failed".
     */
    private boolean beforeMakingCallCheckRequest(String mobileNumber, String From)
    {
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            reportErrorEventLogs("5086", "event_make_outbound_call_failed",
                    "Room is not connected");
            return false;
        }
        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097,
                    "Audio Video methods are not available in a Chat-Only Room");
            reportErrorEventLogs("5097", "event_make_outbound_call_failed",
                    "Room is chat only");
            return false;
        }
        if (mobileNumber == null || mobileNumber.length() == 0) {
            reportEventError("Invalid Phone Number", 5095, "Failed to dial an invalid Phone Number");
            reportErrorEventLogs("5095", "event_make_outbound_call_failed",
                    "Please enter valid Phone Number");
            return false;
        }
        if (From == null || From.length() == 0) {
            reportEventError("Invalid caller ID", 5095, "Failed to dial an invalid caller ID");
            reportErrorEventLogs("5095", "event_make_outbound_call_failed",
                    "Please enter valid caller Id");
            return false;
        }
        // Key presence alone blocks the call, whatever value the entry holds. That includes
        // "CancelCallInProgress" left by cancelOutboundCall.
        if (eventState.has(mobileNumber)) {
            reportEventError("Previous similar request in process", 1140, "Previous similar request in process");
            reportErrorEventLogs("1140", "event_make_outbound_call_failed",
                    "Previous similar request in process");
            return false;
        }
        try {

            // Dialling needs "sip_outbound" present and true in the subscription. A missing object
            // or key reports 1170, the same as false. A non-boolean value makes getBoolean throw,
            // which returns false without any error event.
            if (subscriptionJsonObject != null && subscriptionJsonObject.has("sip_outbound")
                    ) {
                if (subscriptionJsonObject.getBoolean("sip_outbound")) {
                    return true;
                } else {
                    reportEventError("Feature not supported", 1170, "Current Subscription doesn't support call feature");
                    reportErrorEventLogs("1170", "event_make_outbound_call_failed",
                            "Not supported");
                    return false;
                }
            } else {
                reportEventError("Feature not supported", 1170, "Current Subscription doesn't support call feature");
                reportErrorEventLogs("1170", "event_make_outbound_call_failed",
                        "Not supported");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void makeOutboundCall(String mobileNumber, String From, JSONObject options) {

        if (beforeMakingCallCheckRequest(mobileNumber, From))
        {
            try {
                if (enxSignaling != null) {
                    eventState.put(mobileNumber, "CallInProgress");
                    enxSignaling.makeOutboundCall(mobileNumber, From,options);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Batch dial. The list must be non-empty, smaller than the room size and hold at most 5
     * numbers. Each number then goes through the same checks as a single call.
     */
    public void makeOutboundCalls(List<String> mobileNumbers, String From, JSONObject options)
    {
        int totalParticipant = getTotalParticipants(getRoomMetadata());
        int totalModerator = getTotalModerators(getRoomMetadata());

        // Room size is the sum of the configured participant and moderator counts. For example,
        // "10" participants and "2" moderators give 12. A list of 12 numbers is refused with 5158,
        // while a list of 11 passes this check but still fails the 5-number limit below.
        int roomSize = totalParticipant + totalModerator;

        if (mobileNumbers == null || mobileNumbers.size() == 0) {
            reportEventError("The list is either empty or not initialized", 5157, "Empty or non initialized list is not permitted");
            return;
        }
        // If neither count is in the metadata, both default to 0 and roomSize is 0. Any non-empty
        // list is then refused here.
        if(mobileNumbers.size() >= roomSize){
            reportEventError("Total number to dial out should be less than room size",
                    5158, "Total didal out number should be less than room size");
            return;
        }
        // A size of 6 or more is refused as a whole with 5095, and nothing is dialled.
        if (mobileNumbers.size() < 6) {

            for (int x = 0; x < mobileNumbers.size(); x++) {
                // A number repeated in the list is dialled only once. The first pass marks it in
                // eventState, so the repeat fails with 1140 while the other numbers still go
                // through.
                if (beforeMakingCallCheckRequest(mobileNumbers.get(x), From)) {
                    try {
                        if (enxSignaling != null) {
                            eventState.put(mobileNumbers.get(x), "CallInProgress");
                            enxSignaling.makeOutboundCall(mobileNumbers.get(x), From,options);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            reportEventError("Maximum 5 number support in outbound group call", 5095, "Failed to dial due more than 5 numer");
        }
    }

    // get total participants from the room settings
    private int getTotalParticipants(JSONObject roomMetaData) {
        // Defaults to "0" when "room", "settings" or "participants" is absent. The value is parsed
        // as a decimal integer.
        String participants = "0";
        try {
            if (roomMetaData.has("room")) {
                JSONObject roomObject = roomMetaData.getJSONObject("room");
                if (roomObject.has("settings")) {
                    JSONObject settings = roomObject.getJSONObject("settings");
                    if (settings.has("participants")) {
                        participants = settings.optString("participants");
                    }
                    return Integer.parseInt(participants);
                }
            }
        } catch (JSONException e) {
            Log.d("Exception : ", "" + e.getMessage());
        }
        return Integer.parseInt(participants);
    }

    // get total moderators from the room settings
    private int getTotalModerators(JSONObject roomMetaData) {
        // Same lookup as getTotalParticipants, but for the "moderators" setting. Missing keys give
        // 0.
        String moderators = "0";
        try {
            if (roomMetaData.has("room")) {
                JSONObject roomObject = roomMetaData.getJSONObject("room");
                if (roomObject.has("settings")) {
                    JSONObject settings = roomObject.getJSONObject("settings");
                    if (settings.has("moderators")) {
                        moderators = settings.optString("moderators");
                    }
                    return Integer.parseInt(moderators);
                }
            }
        } catch (JSONException e) {
            Log.d("Exception : ", "" + e.getMessage());
        }
        return Integer.parseInt(moderators);
    }

    /**
     * Cancel needs an existing eventState entry for the number, set by a dial call. Both a missing
     * entry and a cancel already in progress are reported with 1140.
     */
    public void cancelOutboundCall(String mobileNumber) {

        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                reportErrorEventLogs("5086", "event_make_outbound_call_failed",
                        "Room is not connected");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097,
                        "Audio Video methods are not available in a Chat-Only Room");
                reportErrorEventLogs("5097", "event_make_outbound_call_failed",
                        "Room is chat only");
                return;
            }
            if (mobileNumber == null || mobileNumber.length() == 0) {
                reportEventError("Invalid Phone Number", 5095, "Failed to dial an invalid Phone Number");
                reportErrorEventLogs("5095", "event_make_outbound_call_failed",
                        "Please enter valid mobile number");
                return;
            }
            if (!eventState.has(mobileNumber)) {
                reportEventError("Previous similar request in process.", 1140, "Previous similar request in process");
                reportErrorEventLogs("1140", "event_make_outbound_call_failed",
                        "Previous similar request in process");
                return;
            } else if (eventState.has(mobileNumber)) {
                if (eventState.getString(mobileNumber).equalsIgnoreCase("CancelCallInProgress")) {
                    reportEventError("Previous similar request in process.", 1140, "Previous similar request in process");
                    reportErrorEventLogs("1140", "event_make_outbound_call_failed",
                            "Previous similar request in process");
                    return;
                }
            }
            // Marks the cancel before sending it, so a repeated cancel is refused. This value
            // keeps the key present, which also blocks a new dial of the number.
            eventState.put(mobileNumber, "CancelCallInProgress");


            enxSignaling.cancelMakeoutBondCall(mobileNumber);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Writes a mute or unmute outcome to the event log. The first flag picks mute versus unmute,
     * and the second picks success versus failure.
     */
    private void signalingHardMuteUnmute(boolean isMuteRequest,boolean isSuccess,String message,String code)
    {
        if(isMuteRequest)
        {
            if(isSuccess)
                reportSuccessEventLogs(code,"event_room_mute_success",message);
            else
                reportErrorEventLogs(code,"event_room_mute_failed",message);
        }
        else
        {
            if(isSuccess)
                reportSuccessEventLogs(code,"event_room_unmute_success",message);
            else
                reportErrorEventLogs(code,"event_room_unmute_failed",message);
        }
    }


    /**
     * Moderator-only room hard mute, tracked through the "muteroom" entry. The request is refused
     * while that entry reads "muteroom_in_progress" (5037) or "mutedroom" (5038). Any other value,
     * including "unmuteroom_in_progress", or no entry, sends the mute.
     */
    public void hardMute()
    {
        try
        {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    signalingHardMuteUnmute(true,false,"Room is chat only","5097");
                    return;
                }
                // When enxSignaling or the observer is null, the method returns silently with no
                // error event or log.
                if(enxSignaling != null && mEnxRoomObserver != null){

                    if(getRole().equalsIgnoreCase("moderator"))
                    {
                        if(eventState.has("muteroom"))
                        {
                            if(eventState.getString("muteroom").equalsIgnoreCase("muteroom_in_progress"))
                            {
                                reportEventError("Request to hard mute Room is in process", 5037,
                                        "Wait for completion of previous request before retrying");
                                signalingHardMuteUnmute(true,false,"Wait, Mute Room is in progress","5037");
                            }
                            else if(eventState.getString("muteroom").equalsIgnoreCase("mutedroom"))
                            {
                                reportEventError("Room has already muted.", 5038,
                                        "Room is already in hard-muted state");
                                signalingHardMuteUnmute(true,false,"Room has already muted","5038");
                            }
                            else
                            {
                                enxSignaling.muteAll();
                                eventState.put("muteroom","muteroom_in_progress");
                                // The success log is written when the request is sent, not when
                                // the room is confirmed muted.
                                signalingHardMuteUnmute(true,true,"Room has muted","0000");
                            }
                        }
                        else
                        {
                            enxSignaling.muteAll();
                            eventState.put("muteroom","muteroom_in_progress");
                            signalingHardMuteUnmute(true,true,"Room has muted","0000");
                        }
                    }
                    else{

                        reportEventError("Unauthorized Access", 5001,
                                "A User with participant role is not authorized to hard mute Room");
                        signalingHardMuteUnmute(true,false,"Unauthorized Access","5001");
                    }
                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                signalingHardMuteUnmute(true,false,"Room is not connected","5086");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unmute is sent only when "muteroom" reads "mutedroom". A pending unmute reports 5040, and
     * any other value or no entry reports 5039.
     */
    public void hardUnMute()
    {
        try
        {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    signalingHardMuteUnmute(false,false,"Room is chat only","5097");
                    return;
                }
                if(enxSignaling != null && mEnxRoomObserver != null){

                    if(getRole().equalsIgnoreCase("moderator"))
                    {
                        if(eventState.has("muteroom"))
                        {
                            if(eventState.getString("muteroom").equalsIgnoreCase("unmuteroom_in_progress"))
                            {
                                reportEventError("Request to hard unmute Room is in process ", 5040,
                                        "Wait for completion of previous request before retrying");
                                signalingHardMuteUnmute(false,false,"Wait, UnMute Room is in progress","5040");
                            }
                            else if(eventState.getString("muteroom").equalsIgnoreCase("mutedroom"))
                            {
                                //room is already  muted
                                enxSignaling.unMuteAll();
                                eventState.put("muteroom","unmuteroom_in_progress");
                                signalingHardMuteUnmute(false,true,"Room has unmuted","0000");
                            }
                            else
                            {
                                reportEventError("Trying to unmute room without muting is not permitted.",
                                        5039, "Room is already in unmuted state");
                                signalingHardMuteUnmute(false,false,"Room can not be unmute without muting","5039");
                            }
                        }
                        else{
                            reportEventError("Trying to unmute room without muting is not permitted.", 5039,
                                    "Room is already in unmuted state");
                            signalingHardMuteUnmute(false,false,"Room can not be unmute without muting","5039");
                        }
                    }
                    else
                    {

                        reportEventError("Unauthorized Access", 5002,
                                "A User with participant role is not authorized to hard unmute Room");
                        signalingHardMuteUnmute(false,false,"Unauthorized Access","5002");
                    }

                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                signalingHardMuteUnmute(false,false,"Room is not connected","5086");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The second argument sent is never below 6. For example, a count of 3 sends 6 and a count of
     * 8 sends 8. The first argument is always the caller's count.
     */
    public void setTalkerCount(int talkerCount)
    {
        try
        {
            int totalSource=6;

            if(talkerCount>6)
                totalSource=talkerCount;

            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
                if(!isAudioOnlyRoom)
                {
                    // The flag is set before the in-progress check, so it is true even when this
                    // call is refused with 5055.
                    isSetTalkerCheck=true;
                    if(enxSignaling != null && mEnxRoomObserver != null) {
                            // A second call is refused with 5055 while "set_active_talker" reads
                            // "activetalker_in_progress". Any other value, or no entry, sends the
                            // request and sets that value.
                            if(eventState.has("set_active_talker"))
                            {
                                if(eventState.getString("set_active_talker").
                                        equalsIgnoreCase("activetalker_in_progress"))
                                {
                                    reportEventError("Setting Talker Count is in process", 5055,
                                            "Wait for completion of previous request to set Talker count before retrying");

                                }
                                else
                                {
                                    // In a room that is not audio-only, the caller's count is also
                                    // passed as the third argument.
                                    enxSignaling.setTalkerCount(talkerCount,totalSource,talkerCount,false);
                                    eventState.put("set_active_talker","activetalker_in_progress");
                                }
                            }
                            else
                            {
                                enxSignaling.setTalkerCount(talkerCount,totalSource,talkerCount,false);
                                eventState.put("set_active_talker","activetalker_in_progress");
                            }
                    }
                }
                else
                {
                    // The audio-only branch matches the one above, except that 0 is passed as the
                    // third argument instead of the count.
                    isSetTalkerCheck=true;
                    if(enxSignaling != null && mEnxRoomObserver != null) {
                        if(eventState.has("set_active_talker"))
                        {
                            if(eventState.getString("set_active_talker").
                                    equalsIgnoreCase("activetalker_in_progress"))
                            {
                                reportEventError("Setting Talker Count is in process", 5055,
                                        "Wait for completion of previous request to set Talker count before retrying");
                            }
                            else
                            {
                                enxSignaling.setTalkerCount(talkerCount,totalSource,0,false);
                                eventState.put("set_active_talker","activetalker_in_progress");
                            }
                        }
                        else
                        {
                            enxSignaling.setTalkerCount(talkerCount,totalSource,0,false);
                            eventState.put("set_active_talker","activetalker_in_progress");
                        }
                    }
                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
