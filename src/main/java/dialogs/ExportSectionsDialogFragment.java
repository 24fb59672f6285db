/*
 * Shows every section from the section access manager as checkable cells in a two-column grid and
 * reports the JSON tags of the checked ones to an export listener. The select-all and deselect-all
 * buttons go through onClick to the adapter. OK turns the checked positions into tags, calls the
 * listener only if something is checked, then dismisses. Cancel just dismisses. The window is
 * sized on each resume.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.SectionsAdapter;
import com.belvinia.chdcondataprovider.controls.SectionSelectorView;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;

public class ExportSectionsDialogFragment extends DialogFragment implements View.OnClickListener {


    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Must be set before OK is pressed with a checked item, because it is called without a null
     * check.
     */
    SectionsExportListener listener;
    private Button cancelButton;
    private Button okButton;

    //виличина диалого

    private void setDialogParams() {
        // Before the dialog exists there is no window to size.
        if (getDialog() == null)
            return;

        int width = getResources().getDimensionPixelSize(R.dimen.prg_normal_edit_cell_dialog_width);

        int screen_width = getActivity().getResources().getDisplayMetrics().widthPixels;
        // Example: a 600 px dimension on a 480 px screen gives a full-width dialog; on a wider
        // screen the fixed 600 px width is kept.
        if (screen_width < width)
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(width, height);
        // Outside taps do not close the dialog; Cancel or OK must be used.
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void setListener(SectionsExportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Both bulk-selection buttons share this handler, and the view id picks which adapter
        // method runs.
        if (view.getId() == R.id.select_all) {
            ((SectionsAdapter) recyclerView.getAdapter()).checkAll();
        } else if (view.getId() == R.id.deselect_all) {
            ((SectionsAdapter) recyclerView.getAdapter()).uncheckAll();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.sections_export_import_dialog, null, false);
        TextView tv = contentView.findViewById(com.solralio.payment_sdk.R.id.add);
        tv.setText(R.string.export_dialog_title);
        recyclerView = contentView.findViewById(R.id.sections_recycler_view);
        layoutManager = new GridLayoutManager(getActivity(), 2);

        // The section list is read once, when the dialog is built, from the shared access manager.
        final SectionsAdapter adapter = new SectionsAdapter(getContext(), SectionDataAccessManager.getInstance().getSectionAccessor().getAsArrayList(true), SectionSelectorView.class);
        adapter.setChoiceMode(true);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        Button buttonSelectAll = contentView.findViewById(R.id.select_all);
        buttonSelectAll.setOnClickListener(this);

        Button buttonDeselectAll = contentView.findViewById(R.id.deselect_all);
        buttonDeselectAll.setOnClickListener(this);

        okButton = contentView.findViewById(R.id.btn_ok);
        okButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                int resid = b ? com.solralio.payment_sdk.R.color.design_default_color_primary_dark
                        : com.solralio.payment_sdk.R.color.design_default_color_primary;
                v.setBackgroundColor(getResources().getColor(resid));
            }
        });
        okButton.setText(getActivity().getResources().getString(R.string.confirm));
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // get selected values
                int[] selections = adapter.getCheckedPositions();
                // When nothing is checked, the listener is not called and the dialog simply
                // closes.
                if (selections.length > 0) {
                    Log.i("exportDialog", "Export " + selections.length + " sections");

                    String[] exportSections = new String[selections.length];
                    int i = 0;
                    // Example: checked positions {0, 3} give a two-element array holding the tag
                    // of item 0 and then the tag of item 3, in the order the adapter returns them.
                    for (int selIdx : selections) {
                        Section section = (Section) adapter.getItem(selIdx);
                        exportSections[i++] = section.getJsonTag();
                    }
                    listener.onExport(exportSections);
                }
                // Runs whether or not anything was exported.
                dismiss();
            }
        });

        cancelButton = contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                int resid = b ? com.solralio.payment_sdk.R.color.design_default_color_primary_dark
                        : com.solralio.payment_sdk.R.color.design_default_color_primary;
                v.setBackgroundColor(getResources().getColor(resid));
            }
        });
        cancelButton.setText(getActivity().getResources().getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.p(contentView);

        AlertDialog dialog = builder.a();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the size is recomputed after returning to the screen.
        setDialogParams();
    }

    public interface SectionsExportListener {
        public void onExport(String[] selectedSections);
    }
}
