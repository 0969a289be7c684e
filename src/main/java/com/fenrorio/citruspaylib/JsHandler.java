package com.fenrorio.citruspaylib;

/** The payment library's page bridge; the app's payment page screen keeps none. */
public class JsHandler {
}
