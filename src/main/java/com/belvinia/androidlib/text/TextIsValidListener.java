package com.belvinia.androidlib.text;

/**
 * Told the text of a watched EditText each time an edit leaves it valid.
 */
public interface TextIsValidListener {
    void onTextIsValid(String text);
}
