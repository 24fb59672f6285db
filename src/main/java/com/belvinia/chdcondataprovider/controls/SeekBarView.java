/*
 * Pairs a SeekBar with a counter TextView so the bar can cover a range that starts above zero. The
 * inner bar always runs from 0 to its max, and minValue is added on every read and subtracted on
 * every write. With min 10 and max 50, the bar's max is 40, and setProgress(25) moves it to 15,
 * which getProgress and the counter then report as 25. The listener keeps the counter equal to
 * this shifted value.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvinia.chdcondataprovider.R;

public class SeekBarView extends RelativeLayout {
    private SeekBar mSeekBar;
    private TextView mCounter;
    /**
     * Offset between the shown value and the inner bar's progress; 0 until setMin is called.
     */
    private int minValue;

    public SeekBarView(Context context) {
        super(context);
        this.init();
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public SeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public SeekBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    private void init() {
        View root = View.inflate(this.getContext(), R.layout.seek_bar_with_counter, this);
        this.mSeekBar = root.findViewById(R.id.progSeekBar);

        if (this.mSeekBar != null) {
            this.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Shows the user-facing value, not the raw position: a raw 15 with minValue 10
                    // displays 25.
                    mCounter.setText(String.valueOf(progress + minValue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        this.mCounter = root.findViewById(R.id.progCounter);
        // minValue is still 0 here, so the raw progress equals the shown value.
        this.mCounter.setText(String.valueOf(this.mSeekBar.getProgress()));
    }

    // The underlying seek bar works from 0, so values are shifted by minValue
    public int getProgress() {
        return this.mSeekBar.getProgress() + minValue;
    }

    /**
     * Uses the minValue in force at call time, so setMin has to come first. setMax(50) after
     * setMin(10) gives the bar a max of 40, but in the other order the bar keeps 50 and the shown
     * top becomes 60.
     */
    public void setMax(int max) {
        this.mSeekBar.setMax(max - minValue);
    }

    public void setMin(final int min) {
        this.minValue = min;
        // Refreshes the counter because the shown value moves with the offset even though the bar
        // does not.
        this.mCounter.setText(String.valueOf(this.getProgress()));
    }

    public void setProgress(int progress) {
        // A progress below minValue gives a negative raw value, which SeekBar clamps to 0.
        this.mSeekBar.setProgress(progress - minValue);
    }
}
