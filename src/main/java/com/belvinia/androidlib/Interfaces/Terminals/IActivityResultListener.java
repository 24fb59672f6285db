/*
 * Callback that receives an activity result's request code, result code and returned intent.
 */
package com.belvinia.androidlib.Interfaces.Terminals;

import android.content.Intent;

public interface IActivityResultListener
{
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
