package com.alvoria.sdk.net;

import com.alvoria.sdk.utils.KXJson;

/** The data of a category, which takes the JSON answers of its tasks. */
public interface KXData {
	void setJsonForDataId(int dataId, KXJson json);
}
