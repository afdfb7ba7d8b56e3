/* Stand-in for the Umeng update SDK: with no update server, every check answers "no update" (1). */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
