package com.solralio.payment_sdk.ui.navigator.adapters;

/**
 * One chapter row of the training list: its title, its state (TrainingFragment.START or STARTED)
 * and the text of its button.
 */
public class TrainButtonData {
    public String chapter;
    public int rowState;
    public String buttonState;
}
