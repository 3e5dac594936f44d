/*
 * Reassembles incoming character chunks into complete messages separated by the NUL character, the
 * terminator RippleSocket appends to every command. Each complete message goes to a
 * RippleEventParser, and any trailing partial message is kept in s_buf until a later chunk
 * completes it.
 */
package com.valtazo.android.widget.newmra;

import com.welvibex.socket.text.TextSocketHandler;

public class RippleSocketEvent implements TextSocketHandler.ITextSocketHandlerListener
{
	private char terminate_char = 0;
	private StringBuffer s_buf = new StringBuffer(); 
	private RippleEventParser parser;
	
	public RippleSocketEvent(MatrixSwitcher mux)
	{
		parser = new RippleEventParser(mux);
	}
	@Override
	public void onIncomingChar(char[] buf_temp, int length)
	{
		int ind_prev = -1;
		int ind_sep = findSeparator(buf_temp, 0, length, terminate_char);
		if (ind_sep >= 0)
		{
			while (ind_sep >= 0)
			{
				// Example with a chunk "ab\0cd\0e" of length 7: the separator at 2 yields "ab"
				// after any carried-over text, the one at 5 yields "cd", and the tail "e" (7 - 5 -
				// 1 = 1 char) is kept.
				s_buf.append(buf_temp, ind_prev + 1, ind_sep - ind_prev - 1);
				parser.parseEvent(s_buf.toString());
				s_buf = new StringBuffer();
				ind_prev = ind_sep;
				
				ind_sep = findSeparator(buf_temp, ind_prev + 1, length, terminate_char);
			}
			if (length - ind_prev - 1 > 0)
				s_buf.append(buf_temp, ind_prev + 1, length - ind_prev - 1);
		}
		else
		{
			// A chunk with no separator is only buffered; nothing is parsed until a separator
			// arrives.
			s_buf.append(buf_temp, 0, length);
		}
	}
	
	/**
	 * Returns the index of the first separator in str from start up to len, or -1 if there is
	 * none.
	 */
	private int findSeparator(char[] str, int start, int len, char separator)
	{
		int ret = -1;
		for (int i = start; i < len; i++)
		{
			if (str[i] == separator)
			{
				ret = i;
				break;
			}
		}
		return ret;
	}
}
