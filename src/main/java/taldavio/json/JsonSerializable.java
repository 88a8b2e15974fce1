package taldavio.json;

import org.json.JSONObject;

/**
 * An object that can write itself as a JSON object.
 */
public interface JsonSerializable {

	/**
	 * Returns this object as one JSON object, built by the implementer.
	 */
	JSONObject toJson();
}
