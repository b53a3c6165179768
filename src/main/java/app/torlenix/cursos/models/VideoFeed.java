/*
 * A feed whose items are identified by their guid field.
 */
package app.torlenix.cursos.models;

import app.torlenix.netlib.models.Feed;

public class VideoFeed extends Feed {

	@Override
	public String uniqueField() {
		return "guid";
	}

}
