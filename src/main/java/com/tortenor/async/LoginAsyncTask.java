/*
 * Runs NewsParser.getData off the main thread, using the URL, parameter string and method name
 * given to the constructor. The resulting list of Constant goes to a LoginTaskCompletedlistner
 * with an empty message.
 */
package com.tortenor.async;

import android.content.Context;
import android.os.AsyncTask;

import com.belretia.sdk.interfaces.LoginTaskCompletedlistner;
import com.fenlavik.parsing.Constant;
import com.fenlavik.parsing.NewsParser;

import java.util.List;

public class LoginAsyncTask extends AsyncTask<String, String, List<Constant>> {
private String _login_url,_login_parameter,_login_method;
private Context _context;
private List<Constant> _arrayList;
private LoginTaskCompletedlistner logintasklistner;
	public LoginAsyncTask(String login_url,String login_parameter,String login_method,Context context,LoginTaskCompletedlistner logintasklistner) {
		_login_url =login_url;
		_login_parameter=login_parameter;
		_login_method=login_method;
_context=context;
this.logintasklistner=logintasklistner;
}
	
	@Override
	protected List<Constant> doInBackground(String... params) {

		 _arrayList = new NewsParser().getData(_login_url,
				_login_parameter, _login_method,_context);
		return _arrayList;
	}
	@Override
	protected void onPostExecute(List<Constant> result) {
		 // result is whatever getData returned, which is also kept in _arrayList. The message is
		 // always empty.
		 logintasklistner.onTaskExecuted(result, "");
	}


}
