package com.fenlavik.activity;

import com.mimeza.affledowloadtracker.MimezaAppDownloadTracker;

/**
 * All behaviour comes from MimezaAppDownloadTracker; this subclass adds nothing.
 */
public class MimezaInstallReceiver extends MimezaAppDownloadTracker {
    // No need to write anything here
}
