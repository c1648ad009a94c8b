/*
 * Public-field record of one entry in a getWZResult reply.
 */
package com.solritro.buickhelper.model;

public class WZResult {
	public String address;
	public String time;
	public String reason;
	public String fine;
	public String penaltyPoint;
}
