/* Stand-in for China Mobile's MM billing SDK: init is logged, nothing is ever paid. */
package mm.purchase;

import android.content.Context;
import android.util.Log;

public class Purchase {
	private static Purchase sInstance;

	public static synchronized Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	public void init(Context context) {
		Log.i("MMPurchase", "init");
	}
}
