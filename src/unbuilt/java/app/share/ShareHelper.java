/*
 * Exposes a static share entry that takes a callback and an event object.
 */
package app.share;

import com.calvero.client.api.callback.ShareCallBack;

public final class ShareHelper
{
	public static void share(ShareCallBack callBack, Object event)
	{
		// Intentionally a no-op.
	}
}
