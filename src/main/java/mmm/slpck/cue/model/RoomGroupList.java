package mmm.slpck.cue.model;

/**
 * The room list seen from the meeting-room screens; RoomGroupList.RoomItem is the same class as
 * RoomListResponse.RoomItem.
 */
public class RoomGroupList extends RoomListResponse {
}
