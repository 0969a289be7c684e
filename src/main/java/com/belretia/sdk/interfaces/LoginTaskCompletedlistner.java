/*
 * Callback contract that delivers a list of Constant objects with an error string.
 */
package com.belretia.sdk.interfaces;

import com.fenlavik.parsing.Constant;

import java.util.List;

public interface LoginTaskCompletedlistner {

	void onTaskExecuted(List<Constant> data, String error);
}
