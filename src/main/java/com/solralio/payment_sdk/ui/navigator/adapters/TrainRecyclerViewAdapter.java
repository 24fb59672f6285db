package com.solralio.payment_sdk.ui.navigator.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solralio.payment_sdk.R;
import com.solralio.payment_sdk.ui.navigator.fragments.TrainingFragment;

import java.util.List;

/**
 * Holds the caller's list itself, so changes the caller makes to its entries appear only after it
 * calls a notify method. Each row shows one TrainButtonData entry.
 */
public class TrainRecyclerViewAdapter extends RecyclerView.Adapter<TrainRecyclerViewAdapter.ViewHolder> {

    private List<TrainButtonData> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public TrainRecyclerViewAdapter(List<TrainButtonData> data, LayoutInflater inflater) {
        this.mInflater = inflater;
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.full_train_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TrainButtonData trainButtonData = mData.get(position);
        holder.chapter.setText(trainButtonData.chapter);
        // Only rows in the START state can be pressed. A STARTED row is disabled so its chapter
        // cannot be started again while it runs.
        boolean enabled = trainButtonData.rowState == TrainingFragment.START;
        holder.toggleButton.setEnabled(enabled);
        holder.buttonLayout.setEnabled(enabled);
        holder.toggleButton.setText(trainButtonData.buttonState);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView chapter;
        RelativeLayout buttonLayout;
        TextView toggleButton;

        ViewHolder(View view) {
            super(view);
            chapter = view.findViewById(R.id.full_train_row_text);
            buttonLayout = view.findViewById(R.id.full_train_row_layout);
            toggleButton = view.findViewById(R.id.full_train_row_start_button);
            // The listener is set once per holder, not on each bind. The position is read when the
            // click happens, so a recycled holder reports its current row, or
            // RecyclerView.NO_POSITION (-1) if it has none.
            toggleButton.setOnClickListener(view1 -> {
                // Clicks that happen before setClickListener is called are dropped.
                if (mClickListener != null) mClickListener.onItemClick(view1, getAdapterPosition());
            });
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented to respond to click events on a row's button
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
