/*
 * Single-method callback that hands an array of JSON results and a token string back to its
 * caller.
 */
package com.tortenor.oxigenwallet.interfaces;

import org.json.JSONObject;

public interface BalanceTaskListner {
   void onTaskExecuted(JSONObject[] args, String token);
}
