/*
 * Displays one Section as a list row from the checkbox_selection_item layout: its number with a
 * trailing dot, its name and a checkbox. inflateView splits the row between the title and value
 * areas and finds the three child views. setDataObject then casts the incoming object to Section
 * and fills in the texts. The checkbox state is never read or written here, so whoever owns the
 * row has to track the selection.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.data.Objects.NamedDataObject;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;

public class SectionSelectorView extends DataObjectView<NamedDataObject> {
    private TextView mCaption;
    private CheckBox mCheckBox;
    private TextView mNumber;
    /**
     * Kept as Section so getDataObject returns the last object given; null before setDataObject
     * runs.
     */
    private Section mSection;

    public SectionSelectorView(Context context) {
        super(context);
    }

    public SectionSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public NamedDataObject getDataObject() {
        return mSection;
    }

    @Override
    public void setDataObject(NamedDataObject object) {
        // A NamedDataObject that is not a Section throws ClassCastException here. A null object
        // passes the cast but then fails on getName.
        mSection = (Section) object;
        mCaption.setText(mSection.getName());
        // A section number of 3 is shown as "3.".
        mNumber.setText(String.valueOf(mSection.getSectionNumber()).concat("."));
    }

    @Override
    protected void inflateView(Context context) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(infService);

        View view = inflater.inflate(R.layout.checkbox_selection_item, this);
        // RecyclerView.LayoutParams with full width and wrapped height make the row span the
        // list's width when it is used as a list item.
        view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View item_title = view.findViewById(R.id.item_title);
        // Zero width with weights 0.70 and 0.30 makes the parent LinearLayout give 70% of its
        // width to the title area and 30% to the value area.
        item_title.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.70F));

        View item_value = view.findViewById(R.id.item_value);
        item_value.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.30F));

        this.mNumber = findViewById(R.id.number);
        // The long literal 18L widens to the float that setTextSize takes, which is read as 18
        // scaled pixels.
        this.mNumber.setTextSize(18L);
        this.mCheckBox = findViewById(R.id.field_checkbox);
        this.mCheckBox.setTextSize(18L);
        this.mCheckBox.setPadding(0, 5, 0, 0);
        this.mCaption = findViewById(R.id.field_name);
        this.mCaption.setTextSize(18L);
    }
}
