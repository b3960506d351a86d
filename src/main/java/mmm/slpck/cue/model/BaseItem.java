package mmm.slpck.cue.model;

/**
 * Common type of the records inside a reply, so the parser can hold any open record.
 */
public class BaseItem {
}
