/* Stand-in for the Umeng update SDK: with no update server, every check answers "no update" (1). */
package com.umeng.update;

public class UpdateResponse {
	public String path;
	public String updateLog;
}
