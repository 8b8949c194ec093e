/*
 * Closes an input stream quietly: null is ignored and an IOException from close is swallowed.
 */
package com.jb.zerosms.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * <br>类描述:流处理相关工具类
 */
public class StreamUtils
{
	/**
	 * <br>功能简述:关闭输入流
	 * @param is
	 */
	public static void close(final InputStream is) 
	{
		if (null != is)
		{
			try 
			{
				is.close();
			} 
			catch (IOException e) 
			{
			}
		}
	}

}
