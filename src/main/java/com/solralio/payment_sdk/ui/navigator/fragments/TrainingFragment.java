/*
 * Shows a training screen with a short-training button and a list of six chapter rows, each of
 * which asks the accessibility manager to start one training routine. Row state lives in
 * mButtonDataList, the same list handed to the adapter, so updateButtonData edits it in place and
 * notifyDataSetChanged redraws the rows. Input arrives through the short button, the exit button
 * and onItemClick, and restoreTrainingState rebuilds the same UI from the injected mode status in
 * init() and in each onResume. At most one row is STARTED at a time, and starting short training
 * returns every row to START.
 */
package com.solralio.payment_sdk.ui.navigator.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solralio.payment_sdk.R;
import com.solralio.payment_sdk.ui.navigator.adapters.TrainButtonData;
import com.solralio.payment_sdk.ui.navigator.adapters.TrainRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrainingFragment extends BaseFragment implements TrainRecyclerViewAdapter.ItemClickListener {

    private TrainRecyclerViewAdapter mAdapter;
    private RelativeLayout mShortTrainLayout;
    private TextView mShortStartButton;
    private TextView mActivateTV;
    private Button mExitButton;
    private List<TrainButtonData> mButtonDataList;
    /**
     * Matches no row index, so passing it to updateButtonData returns every row to START.
     */
    public static final int DEFAULT_ACTIVE_POSITION = -1;
    /**
     * Row indices that follow the order in which getButtonData adds the chapter strings;
     * startTrainingMode and restoreTrainingState rely on that order.
     */
    public static final int EXPLORATION_POSITION = 0;
    public static final int DOUBLE_TAP_POSITION = 1;
    public static final int EDGES_POSITION = 2;
    public static final int NAVIGATE_POSITION = 3;
    public static final int SUBMIT_DIGIT_POSITION = 4;
    public static final int ENTER_PIN_POSITION = 5;


    /**
     * Row states read by the adapter, which enables a row's button only when its state is START,
     * so a STARTED row cannot be clicked again until it is reset.
     */
    public static final int START = 0;
    public static final int STARTED = 1;

    private void displayActivateText(boolean set) {
        int visibility = set ? View.VISIBLE : View.GONE;
        mActivateTV.setVisibility(visibility);
    }

    /**
     * Builds one row per chapter string in the order the position constants expect, each in START
     * with the start label.
     */
    private List<TrainButtonData> getButtonData() {
        List<String> chapters = new ArrayList<>();
        chapters.add(getString(R.string.exploration));
        chapters.add(getString(R.string.double_tap));
        chapters.add(getString(R.string.corners));
        chapters.add(getString(R.string.navigation));
        chapters.add(getString(R.string.submit_digit));
        chapters.add(getString(R.string.enter_training_pin));

        List<TrainButtonData> trainButtonDataList = new ArrayList<>();
        for (String chapter : chapters) {
            TrainButtonData trainButtonData = new TrainButtonData();
            trainButtonData.chapter = chapter;
            trainButtonData.rowState = START;
            trainButtonData.buttonState = getResources().getString(R.string.start);
            trainButtonDataList.add(trainButtonData);
        }
        return trainButtonDataList;
    }

    private void initRecyclerViewAdapter(LayoutInflater inflater) {
        mButtonDataList = getButtonData();

        // The adapter keeps this list, so later edits to mButtonDataList appear after
        // notifyDataSetChanged.
        mAdapter = new TrainRecyclerViewAdapter(mButtonDataList, inflater);
        mAdapter.setClickListener(this);
    }

    private void initViewIds(View toInflate) {
        mActivateTV = toInflate.findViewById(R.id.train_double_tap_tv);
        mShortTrainLayout = toInflate.findViewById(R.id.short_train_row_layout);
        mExitButton = toInflate.findViewById(R.id.train_exit_button);
        // Exiting returns the manager to standard mode, resets every row and the short button,
        // hides the prompt, then leaves through the activity's back handling.
        mExitButton.setOnClickListener(v -> {
            if (mAccessibilityManager != null) {
                mAccessibilityManager.returnToStandardMode();
            }
            resetFullTrainButtons();
            resetShortStartButton();
            displayActivateText(false);
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        mShortStartButton = toInflate.findViewById(R.id.short_train_row_start_button);
        // The manager call comes first; onShortStartButton then only updates the views.
        mShortStartButton.setOnClickListener(v -> {
            if (mAccessibilityManager != null) {
                mAccessibilityManager.startShortTraining();
            }
            onShortStartButton();
        });

        RecyclerView recyclerView = toInflate.findViewById(R.id.full_train_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // mAdapter must already exist here, which is why init() builds it before calling this
        // method.
        recyclerView.setAdapter(mAdapter);
    }

    private void resetFullTrainButtons() {
        updateButtonData(DEFAULT_ACTIVE_POSITION);
        mAdapter.notifyDataSetChanged();
    }

    private void resetShortStartButton() {
        mShortTrainLayout.setEnabled(true);
        mShortStartButton.setText(R.string.start);
        mShortStartButton.setEnabled(true);
    }

    private void setSelectedChapter(int position) {
        //activate the double tap training text
        displayActivateText(true);
        //update the button data list to reflect which button has been pressed
        updateButtonData(position);
        //notify the adapter the data has changed
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Activates the corresponding training mode based on the position of the button selected
     *
     * @param position position of the button pressed
     */
    private void startTrainingMode(int position) {
        // With no manager nothing starts, yet onItemClick still goes on to mark the row as
        // started.
        if(mAccessibilityManager==null) return;

        switch (position) {
            case EXPLORATION_POSITION:
                mAccessibilityManager.startExplorationTraining();
                break;
            case DOUBLE_TAP_POSITION:
                mAccessibilityManager.startDoubleTapTraining();
                break;
            case EDGES_POSITION:
                mAccessibilityManager.startEdgesTraining();
                break;
            case NAVIGATE_POSITION:
                mAccessibilityManager.startNavigationTraining();
                break;
            case SUBMIT_DIGIT_POSITION:
                mAccessibilityManager.startSubmitDigitTraining();
                break;
            case ENTER_PIN_POSITION:
                mAccessibilityManager.startEnterPinTraining();
                break;
            // Also reached for a position of -1, which the adapter reports for a row that is no
            // longer bound.
            default:
                setLogMessage("Not a valid chapter");
                break;
        }
    }

    /**
     * Example: selectedPosition 2 gives row 2 STARTED with the started label and rows 0, 1, 3, 4
     * and 5 START; -1 leaves all six START.
     */
    private void updateButtonData(int selectedPosition) {
        for (int i = 0; i < mButtonDataList.size(); i++) {
            TrainButtonData trainButtonData = mButtonDataList.get(i);
            if (i == selectedPosition) {
                trainButtonData.rowState = STARTED;
                mButtonDataList.get(i).buttonState = getResources().getString(R.string.started);
            } else {
                trainButtonData.rowState = START;
                mButtonDataList.get(i).buttonState = getResources().getString(R.string.start);
            }
        }
    }

    /**
     * Reset every other button, then sets the selected button to active
     *
     * @param position position of the button to be activated
     */
    public void activateFullTraining(int position) {
        // The full rows and the short button exclude each other: picking a chapter re-enables the
        // short button while only the chosen row shows started.
        resetShortStartButton();
        setSelectedChapter(position);
    }

    @Override
    protected void init() {
        Activity activity = getActivity();
        if (activity == null) return;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) return;

        // The adapter is built before the views are inflated so that initViewIds can attach it to
        // the RecyclerView.
        initRecyclerViewAdapter(inflater);
        View toInflate = inflater.inflate(R.layout.training_fragment_layout, mFrameLayout);

        initViewIds(toInflate);
        // Restoring here as well as in onResume lets a layout rebuilt by init() show the current
        // status at once.
        restoreTrainingState();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The manager is told first, then the rows are redrawn with this position as the started
        // one.
        startTrainingMode(position);
        activateFullTraining(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreTrainingState();
    }

    /**
     * Sets the training rows and the short training button to match the current status
     */
    private void restoreTrainingState() {
        if (mAccessibilityModeStatus == null) {
            return;
        }
        int activePosition;

        // Short training takes priority; when it is active the chapter flags are not checked.
        if (mAccessibilityModeStatus.isShortTrainingActive()) {
            setLogMessage("ShortTrainingActive");
            onShortStartButton();
        } else {

            // Determine which training mode is active
            if (mAccessibilityModeStatus.isExplorationTrainingActive()) {
                setLogMessage("ExplorationTrainingActive");
                activePosition = EXPLORATION_POSITION;
            } else if (mAccessibilityModeStatus.isDoubleTapTrainingActive()) {
                setLogMessage("DoubleTapTrainingActive");
                activePosition = DOUBLE_TAP_POSITION;
            } else if (mAccessibilityModeStatus.isEdgesTrainingActive()) {
                setLogMessage("EdgesTrainingActive");
                activePosition = EDGES_POSITION;
            } else if (mAccessibilityModeStatus.isNavigationTrainingActive()) {
                setLogMessage("NavigationTrainingActive");
                activePosition = NAVIGATE_POSITION;
            } else if (mAccessibilityModeStatus.isSubmitDigitTrainingActive()) {
                setLogMessage("SubmitDigitTrainingActive");
                activePosition = SUBMIT_DIGIT_POSITION;
            } else if (mAccessibilityModeStatus.isEnterPinTrainingActive()) {
                setLogMessage("EnterPinTrainingActive");
                activePosition = ENTER_PIN_POSITION;
            } else {
                setLogMessage("No training mode is active");
                // If no training mode is active, there is nothing to do here
                return;
            }
            activateFullTraining(activePosition);
        }

    }

    /**
     * Marks short training as running by resetting every row to START, disabling the short button
     * with the started label and showing the prompt. It does not contact the manager, so
     * restoreTrainingState can call it to redraw a session that is already running.
     */
    public void onShortStartButton() {
        resetFullTrainButtons();
        mShortTrainLayout.setEnabled(false);
        mShortStartButton.setText(R.string.started);
        mShortStartButton.setEnabled(false);
        displayActivateText(true);

    }

}
