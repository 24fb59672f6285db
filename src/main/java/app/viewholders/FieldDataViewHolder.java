/*
 * Holds one field row's FieldDataView and its optional radio group for the adapter to bind. The
 * constructor casts the row view and shows the group if the layout has one.
 */
package app.viewholders;

import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.FieldDataRecyclerAdapter;
import com.belvinia.chdcondataprovider.controls.FieldDataView;

public class FieldDataViewHolder extends RecyclerView.ViewHolder {

    private FieldDataRecyclerAdapter adapter;

    public FieldDataViewHolder(View itemView, FieldDataRecyclerAdapter adapt) {
        super(itemView);

        adapter = adapt;

        // Throws ClassCastException if the row view is not a FieldDataView.
        this.view = (FieldDataView) itemView;

        // Stays null when the row layout has no radioGroup id, so getRadioGroup callers must check
        // for null.
        this.radioGroup = (RadioGroup) itemView.findViewById(R.id.radioGroup);
        if(this.radioGroup != null) {
            this.radioGroup.setVisibility(View.VISIBLE);
        }
    }

    public RadioGroup getRadioGroup()
    {
        return radioGroup;
    }

    public FieldDataView getFieldDataView()
    {
        return view;
    }

    private final FieldDataView view;
    private RadioGroup radioGroup;
}
