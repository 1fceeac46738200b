/*
 * Holds the status part of a server reply, which Gson fills from the result and message JSON keys,
 * with string constants for the known values of each. Callers check isOK first and then match the
 * message with isError.
 */
package de.lorvolin.muehlefree.lobby;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * Statusantworten des Servers
 * 
 *
 */

public class PullDataOpject {
	
	public PullDataOpject() {
		
	}
	
	public class Status{

		public final static  String STATUS_OK = "ok";
		public final static  String ERROR_NONE = "";
		public final static  String STATUS_ERROR = "error";
		public final static  String ERROR_AUTH_FAILED = "auth failed";
		public final static  String ERROR_PLAYERID_INVALID = "no valid player-id reported";
		public final static  String ERROR_HASHERROR = "password-hash too short or not set";

		public final static  String ERROR_NO_FRIENDS = "no friends";
		public final static  String ERROR_MYSQL_SERVER_DOWN = "mysql server down";
        public final static  String ERROR_NAME_ALREADY_EXISTS = "name already exists";

        @Expose
	    @SerializedName("result")
        private String result; //ok, error

        @Expose
        @SerializedName("message")
        private String message; //auth failed; no valid player-id reported

        /**
         * True for any result other than error, ignoring case, so a missing result, read as the
         * empty string, also counts as OK.
         */
        public boolean isOK(){
            return !getResult().equalsIgnoreCase(STATUS_ERROR);
        }

        /**
         * Compares the message ignoring case, so message must not be null here.
         */
        public boolean isError(String errorMessage){
            return getMessage().equalsIgnoreCase(errorMessage);
        }

        public String getResult() {
            return result == null ? ERROR_NONE : result;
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

}
