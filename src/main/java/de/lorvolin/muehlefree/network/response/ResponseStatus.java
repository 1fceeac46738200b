/*
 * Carries the result and message strings of a reply and compares them against the constants
 * declared here: isOK checks result, and isError checks message against one of the ERROR_ texts.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status-code of each packets
 *
 */
public class ResponseStatus {
	public static final String STATUS_OK = "ok";
	public static final String STATUS_ERROR = "error";
	/**
	 * ERROR_NONE is what getResult returns when no result was sent.
	 */
	public static final String ERROR_NONE = "";

	public static final String ERROR_MYSQL_SERVER_DOWN = "mysql server down";
	public static final String ERROR_NO_FRIENDS = "no friends";
	
	
	public static final String ERROR_NAME_ALREADY_EXISTS = "name already exists";
	public static final String ERROR_HASHERROR = "password-hash too short or not set";
	public static final String ERROR_AUTH_FAILED = "auth failed";
	public static final String ERROR_PLAYERID_INVALID = "no valid player-id reported";
	
	@SerializedName("message") @Expose private String message;	
	@SerializedName("result")	@Expose private String result;
	
	/**
	 * True for any result other than error ignoring case, so ok, an unknown value, or a missing
	 * result (read as the empty string) all count as OK.
	 */
	public boolean isOK() {
		return !getResult().equalsIgnoreCase(STATUS_ERROR);
	}
	
	/**
	 * Matches message against the given text ignoring case, for example ERROR_AUTH_FAILED; message
	 * must be set, because equalsIgnoreCase is called on it.
	 */
	public boolean isError(String errorMessage) {
		return this.getMessage().equalsIgnoreCase(errorMessage);
	}
	
	public String getResult() {
		if (null == this.result) {
			return ERROR_NONE;
		}
		
		return result;
	}
	
	public void setResult(String result) {
		this.result = result;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
}
