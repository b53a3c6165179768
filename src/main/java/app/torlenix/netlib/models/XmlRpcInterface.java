package app.torlenix.netlib.models;

/**
 * Names the XML-RPC endpoint that a call is posted to.
 */
public interface XmlRpcInterface {

	String getXmlRpcUrl();
}
