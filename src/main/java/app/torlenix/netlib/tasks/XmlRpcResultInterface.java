package app.torlenix.netlib.tasks;

public interface XmlRpcResultInterface {

	/**
	 * Whether the call succeeded, and how many rows its answer stored.
	 */
	void onXmlRpcResult(Boolean result, int rows);
}
