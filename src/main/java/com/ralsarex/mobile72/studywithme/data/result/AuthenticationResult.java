/*
 * Holds what the server sends back after authentication: a session id, the user id, a host and
 * port for each of two servers and a time value. fromJsonObject fills every field from one JSON
 * object. After that the values are read or replaced through plain getters and setters, and
 * toString lists them for display.
 */
package com.ralsarex.mobile72.studywithme.data.result;

import com.ralsarex.mobile72.studywithme.data.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationResult extends BaseData {

    /**
     * Fixed version id for Java serialization; changing it stops previously serialized instances
     * from being read back.
     */
    private static final long serialVersionUID = 6422018670261840967L;

    private String sessionId;

    private long userId;

    private String imSrvAddr;
    private int imSrvPort;

    private String fileSrvHost;
    private int fileSrvPort;
    private long timeMillims;

    /**
     * Uses the throwing getters of org.json, so a missing key or a value of the wrong type raises
     * JSONException and no half-filled object is returned. Note that the keys "sessionid",
     * "userid" and "timemillims" are spelled differently from the fields they fill.
     */
    public static AuthenticationResult fromJsonObject(JSONObject json) throws JSONException {
        AuthenticationResult object = new AuthenticationResult();
        object.sessionId = json.getString("sessionid");
        object.userId = json.getLong("userid");
        object.imSrvAddr = json.getString("imSrvAddr");
        object.imSrvPort = json.getInt("imSrvPort");
        object.fileSrvHost = json.getString("fileSrvHost");
        object.fileSrvPort = json.getInt("fileSrvPort");
        object.timeMillims=json.getLong("timemillims");
        return object;
    }

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getImSrvAddr() {
		return imSrvAddr;
	}

	public void setImSrvAddr(String imSrvAddr) {
		this.imSrvAddr = imSrvAddr;
	}

	public int getImSrvPort() {
		return imSrvPort;
	}

	public void setImSrvPort(int imSrvPort) {
		this.imSrvPort = imSrvPort;
	}

	public String getFileSrvHost() {
		return fileSrvHost;
	}

	public void setFileSrvHost(String fileSrvHost) {
		this.fileSrvHost = fileSrvHost;
	}

	public int getFileSrvPort() {
		return fileSrvPort;
	}

	public void setFileSrvPort(int fileSrvPort) {
		this.fileSrvPort = fileSrvPort;
	}

	public long getTimeMillims() {
		return timeMillims;
	}

	public void setTimeMillims(long timeMillims) {
		this.timeMillims = timeMillims;
	}

	@Override
	public String toString() {
		// Puts each of the seven fields after a label, in declaration order, with the same
		// separator text between entries.
		return "sessionid: "+sessionId +" /r/n"
				+" userId: "+userId+" /r/n"
				+" imSrvAddr: "+imSrvAddr+" /r/n"
				+" imSrvPort: "+imSrvPort+" /r/n"
				+" fileSrvHost: "+fileSrvHost+" /r/n"
				+" fileSrvPort: "+fileSrvPort+" /r/n"
				+" timeMillims: "+timeMillims+" /r/n ";
	}

}
