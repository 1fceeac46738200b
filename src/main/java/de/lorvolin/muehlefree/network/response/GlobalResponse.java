/*
 * Top-level object of a server reply as Gson parses it: a status plus a Response container that
 * carries the payload.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Rootresponse
 *
 */
public class GlobalResponse {

	/**
	 * Read-only from outside, with a getter but no setter.
	 */
	@SerializedName ("status")
	@Expose
	private ResponseStatus _status;
	
	@SerializedName ("response")
	@Expose
	private Response _response;


	public Response get_response() {
		return _response;
	}
	
	public void set_response(Response resp) {
		_response = resp;
	}

	public ResponseStatus get_status() {
		return _status;
	}
}
