/*
 * Shows a validation error on an EditText by setting its error text and playing the shake
 * animation loaded from the given context.
 */
package com.belretia.sdk;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.fenlavik.activity.R;

public class ErrorValidation {
    public static final void showError(Context _application, EditText editText, String error) {
        Animation shake = AnimationUtils.loadAnimation(_application, R.anim.shake);
        editText.setError(error);
        editText.startAnimation(shake);
    }
}
