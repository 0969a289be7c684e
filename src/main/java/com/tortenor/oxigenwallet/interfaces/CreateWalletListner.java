/*
 * Single-method callback that delivers an array of JSON result objects together with a token
 * string.
 */
package com.tortenor.oxigenwallet.interfaces;

import org.json.JSONObject;

public interface CreateWalletListner {
    void onTaskExecuted(JSONObject[] args, String token);
}
