package app.torlenix.netlib.models;

/**
 * Describes a feed's items: the column whose value identifies an item within its feed.
 */
public interface FeedInterface {

	String uniqueField();
}
