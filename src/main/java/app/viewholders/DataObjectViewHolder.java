/*
 * Binds one list row to its adapter: taps, long presses and checkbox toggles on the row go to the
 * adapter as item notifications keyed by layout position. The constructor wires these listeners,
 * casts the row view to DataObjectView and hides the checkbox if the layout has one.
 * setCheckBoxVisible and setChecked do nothing when the row has no checkbox.
 */
package app.viewholders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.DataObjectRecyclerAdapter;
import com.belvinia.chdcondataprovider.controls.DataObjectView;

public class DataObjectViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    private DataObjectRecyclerAdapter adapter;

    public DataObjectViewHolder(View itemView, DataObjectRecyclerAdapter adapt) {
        super(itemView);

        adapter = adapt;

        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignore taps while the holder has no adapter position, such as just after its
                // item is removed, so the adapter never gets a stale index.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                adapter.notifyItemClick(getLayoutPosition());
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;

                adapter.notifyItemLongClick(getLayoutPosition());

                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });

        // Throws ClassCastException if the row view is not a DataObjectView.
        this.view = (DataObjectView) itemView;

        checkBox = (CheckBox) itemView.findViewById(R.id.field_checkbox);

        if(checkBox != null) {
            // INVISIBLE rather than GONE keeps the checkbox's space, so rows do not shift when it
            // is shown.
            checkBox.setVisibility(View.INVISIBLE);
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    public DataObjectView getDataObjectView()
    {
        return view;
    }

    public void setCheckBoxVisible(boolean visible)
    {
        if(hasCheckBox()) {
            checkBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setChecked(boolean checked)
    {
        if(hasCheckBox()) {
            checkBox.setChecked(checked);
        }
    }

    public boolean hasCheckBox()
    {
        return checkBox != null;
    }

    @Override
    public void onCheckedChanged(CompoundButton b, boolean checked)
    {
        // Inform the adapter if the checkbox has been changed
        //
        if(hasCheckBox() && (b == checkBox)) {
            // setChecked from code also fires this listener when the state changes, so the adapter
            // is told about programmatic changes too.
            adapter.notifyItemChecked(getLayoutPosition(), checked);
        }
    }

    private final DataObjectView view;

    private final CheckBox checkBox;
}
