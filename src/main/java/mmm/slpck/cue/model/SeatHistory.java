package mmm.slpck.cue.model;

/**
 * Seat and room use history; the same shape as SeatGroup, so SeatHistory.SeatItem is
 * SeatGroup.SeatItem.
 */
public class SeatHistory extends SeatGroup {
}
