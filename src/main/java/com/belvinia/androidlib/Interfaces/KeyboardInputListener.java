/*
 * Receives a keyboard input request's outcome: confirmed text, timeout, abort or cancel.
 */
package com.belvinia.androidlib.Interfaces;

public interface KeyboardInputListener {
   void onInputRequestConfirm(String input);

   void onKeyboardInputTimeOut();

   void onKeyboardInputAbort();

   void onKeyboardInputCancel();
}
