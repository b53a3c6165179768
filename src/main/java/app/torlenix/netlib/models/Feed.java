package app.torlenix.netlib.models;

/**
 * A plain feed, whose items are told apart by their link.
 */
public class Feed implements FeedInterface {

	@Override
	public String uniqueField() {
		return "link";
	}
}
