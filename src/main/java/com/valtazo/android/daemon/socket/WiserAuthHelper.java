package com.valtazo.android.daemon.socket;

import com.welvibex.socket.NotConnectedException;
import com.valtazo.android.util.ParserUtil;

import java.io.IOException;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Wiser authentication helper, exchanging authentication key with the remote system
 */
public class WiserAuthHelper
{
	/**
	 * Wiser authentication callback interface
	 * 
	 */
	public interface IWiserAuthHelperListener
	{
		// authenticating
		public void onAuthenticating();

		// authenticated
		public void onAuthenticated();

		// authentication failed
		public void onAuthenticationFailed(String error);
	}

	// callback
	public IWiserAuthHelperListener callback;

	public WiserAuthHelper()
	{
	}

	public boolean sendAuthKey(WiserSocket wiser_socket, String auth_address, int auth_port, String username, String password)
	{
		boolean ret = false;

		if(null != callback)
			callback.onAuthenticating();

		String err_info = "";

		String auth_key = null;
		
		// get authentication key from remote box
		try
		{
			auth_key = getAuthKey(auth_address, auth_port, username, password);
		}
		catch(ClientProtocolException e)
		{
			err_info = e.getMessage();
		}
		catch(IOException e)
		{
			err_info = e.getMessage();
		}

		// if authentication key is received, send it out through socket, otherwise, notify failure 
		if(null != auth_key && auth_key.length() > 0)
		{
			String auth_cmd = "<cbus_auth_cmd value=\"" + auth_key + "\" cbc_protocol=\"3.7.0\" />";

			System.out.println("=================>>>>>>>>>>>>>>>> Sending out auth key");

			try
			{
				wiser_socket.sendCommand(auth_cmd);
			}
			catch(NotConnectedException e)
			{
				// ignore this not connected exception...
			}

			ret = true;

			if(null != callback)
				callback.onAuthenticated();
		}
		else
		{
			if(null != callback)
				callback.onAuthenticationFailed(err_info);
		}

		return ret;
	}

	private String getAuthKey(String address, int port, String username, String password) throws ClientProtocolException, IOException
	{
		String ret = null;

		String uri = "http://" + address + (port > 0 ? ":" + port : "") + "/clipsal/resources/projectorkey.xml";

		// set default http client
		DefaultHttpClient client = new DefaultHttpClient();

		// set credential (authentication segment of http header)
		if(null != password && password.length() > 0)
		{
			client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM),
					new UsernamePasswordCredentials(username, password));
		}

		HttpGet http_get = new HttpGet(uri);

		ResponseHandler<String> resp_handler = new BasicResponseHandler();

		String resp_body;
		try
		{
			resp_body = client.execute(http_get, resp_handler);
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}

		// parse the XML response to get its value
		if(null != resp_body && resp_body.length() > 0)
			ret = ParserUtil.getPropValue(resp_body, "value");

		return ret;
	}
}
