/*
 * Declares a request handle that can be aborted or read for its body.
 */
package app.net;

import java.io.IOException;

import org.cocos2dx.okio.v_2;

public interface HttpCall
{
	
	/**
	 * 取消当前请求
	 */
	void abort();
	
	v_2 body() throws IOException;
	
}
