/*
 * Shows an editable list of EcroEventOut macro steps in a RecyclerView, one row per step with
 * device, action and two data fields plus delete and duplicate buttons. The constructor copies the
 * input into a private list. onBindViewHolder loads an entry into a row and gives the row a
 * Listener. That Listener writes edits back into the list and sends button clicks to delete and
 * duplicate, which change the list and notify the view. Callers read the edited steps through
 * getEcroEventOuts and can check hasEmptyEcroEventOuts first.
 */
package com.belvinia.chdcondataprovider.grid.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.controls.MacroAutoCompleteTextView;
import com.belvinia.chdcondataprovider.grid.events.EcroEventOut;

import java.util.ArrayList;
import java.util.Arrays;

public class MacrosAdapter extends RecyclerView.Adapter<MacrosAdapter.MacrosHolder> {

    /**
     * Row view holder. It watches its four text fields and two buttons, and passes every change or
     * click to its Listener together with its current adapter position.
     */
    public static class MacrosHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener {
        private final MacroAutoCompleteTextView device, action, data1, data2;
        private final ImageButton delete, duplicate;
        private Listener listener;

        /**
         * Each field registers this holder as its change listener, so any edit ends in
         * afterTextChanged. data1 offers the key function codes, and data2 has no preset choices.
         */
        MacrosHolder(View view) {
            super(view);
            device = view.findViewById(R.id.device);
            device.setName("device");
            device.setSpinnerData(new String[]{"Keyboard", "Keylock", "BarcodeScanner"});
            device.addDataChangedListener(this);
            action = view.findViewById(R.id.action);
            action.setName("action");
            action.setSpinnerData(new String[]{"", "KeyFunc", "BARCODE_SCAN"});
            action.addDataChangedListener(this);
            data1 = view.findViewById(R.id.data1);
            data1.setName("data1");
            data1.setSpinnerData(keyFuncCodes);
            data1.addDataChangedListener(this);
            data2 = view.findViewById(R.id.data2);
            data2.setName("data2");
            data2.addDataChangedListener(this);
            delete = view.findViewById(R.id.deleteImageBtn);
            delete.setOnClickListener(this);
            duplicate = view.findViewById(R.id.duplicateImageBtn);
            duplicate.setOnClickListener(this);
        }

        public String getDevice() {
            return device.getData();
        }

        public String getAction() {
            return action.getData();
        }

        public String getData1() {
            return data1.getData();
        }

        public String getData2() {
            return data2.getData();
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * getAdapterPosition can be negative when the row is not bound to an entry, so listeners
         * must check it before indexing the list.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (null != listener) {
                listener.onUpdate(this, getAdapterPosition());
            }
        }

        /**
         * Both buttons share this handler, so the clicked view is compared by identity to pick the
         * action.
         */
        @Override
        public void onClick(View v) {
            if (v == delete) {
                if (null != listener) {
                    listener.onDelete(getAdapterPosition());
                }
            } else if (v == duplicate) {
                if (null != listener) {
                    listener.onDuplicate(this, getAdapterPosition());
                }
            }
        }

        /**
         * A single shared list of choices for the data1 field of every row.
         */
        private static final String[] keyFuncCodes = {"", "KEY_FEED", "KEY_DEPT", "KEY_CHAR",
                "KEY_PRICE", "KEY_PRICE_LEVEL", "KEY_ALPHA", "KEY_EC", "KEY_MODIFIER", "KEY_QTY",
                "KEY_RA", "KEY_PO", "KEY_PLU", "KEY_PRESET_PLU", "KEY_CLERK", "KEY_RETURN",
                "KEY_VOID", "KEY_CLEAR", "KEY_NS", "KEY_SUBTOTAL", "KEY_TENDER", "KEY_UP",
                "KEY_DOWN", "KEY_SCALE", "KEY_CUSTOMER", "KEY_RECEIPT_COPY", "KEY_KEYLOCK",
                "KEY_MULTI_CHAR", "KEY_RA_UP", "KEY_PO_DOWN", "KEY_CURRENCY", "KEY_RECEIPT_ON_OFF",
                "KEY_TAX_GROUP", "KEY_BOTTLE_PLUS", "KEY_BOTTLE_MINUS", "KEY_INVOICE",
                "KEY_CUSTOMER_DISC_ON", "KEY_TRN_OPEN_CLOSE", "KEY_LIST", "KEY_PRN_OPEN_TRACK_REP",
                "KEY_PRN_BILL", "KEY_TAX_SHIFT", "KEY_START_PLU_SCANNER", "KEY_TRANSFER",
                "KEY_HOLD_TRN", "KEY_NON_TURNOVER_INVOICE", "KEY_BUS_NUMBER", "KEY_TRIP_ID",
                "KEY_ROUTE_NUMBER", "KEY_BUS_DRIVER_NUMBER"};
    }

    /**
     * Positions passed to these callbacks come from getAdapterPosition and can be negative.
     */
    public interface Listener {
        void onUpdate(MacrosHolder holder, int position);

        void onDelete(int position);

        void onDuplicate(MacrosHolder holder, int position);
    }

    /**
     * The adapter's own copies of the steps; every edit and every add, delete or duplicate changes
     * this list.
     */
    private final ArrayList<EcroEventOut> ecroEventOuts;

    /**
     * The listener is cleared before the fields are loaded. If setData fires the change watcher,
     * the old listener would otherwise copy a mix of new and earlier values into the entry.
     */
    @Override
    public void onBindViewHolder(MacrosHolder holder, int position) {
        holder.setListener(null);
        EcroEventOut ecroEventOut = ecroEventOuts.get(position);
        holder.device.setData(ecroEventOut.device);
        holder.action.setData(ecroEventOut.action);
        holder.data1.setData(ecroEventOut.data1);
        holder.data2.setData(ecroEventOut.data2);
        holder.setListener(new Listener() {
            @Override
            public void onUpdate(MacrosHolder holder, int position) {
                if (position < 0) {
                    return;
                }
                EcroEventOut ecroEventOut = ecroEventOuts.get(position);
                ecroEventOut.device = holder.getDevice();
                ecroEventOut.action = holder.getAction();
                ecroEventOut.data1 = holder.getData1();
                ecroEventOut.data2 = holder.getData2();
            }

            @Override
            public void onDelete(int position) {
                if (position >= 0) {
                    MacrosAdapter.this.delete(position);
                }
            }

            @Override
            public void onDuplicate(MacrosHolder holder, int position) {
                if (position >= 0) {
                    MacrosAdapter.this.duplicate(position);
                }
            }
        });
    }

    @Override
    public MacrosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.macro_row, parent, false);
        return new MacrosHolder(view);
    }

    // The adapter edits clones, so the given array stays untouched.
    public MacrosAdapter(final EcroEventOut[] src) {
        // A null array gives an empty list. The clones are wrapped in a new ArrayList because the
        // list from Arrays.asList has a fixed size and would reject add and remove.
        ArrayList<EcroEventOut> ecroEventOuts;
        if (null != src) {
            EcroEventOut[] dst = new EcroEventOut[src.length];
            for (int i = 0; i < src.length; i += 1) dst[i] = (EcroEventOut) src[i].clone();
            ecroEventOuts = new ArrayList<>(Arrays.asList(dst));
        } else {
            ecroEventOuts = new ArrayList<>();
        }
        this.ecroEventOuts = ecroEventOuts;
    }

    /**
     * Appends a blank step at the end, so the new row appears last.
     */
    public void add() {
        ecroEventOuts.add(new EcroEventOut());
        notifyItemInserted(ecroEventOuts.size() - 1);
        notifyItemRangeChanged(ecroEventOuts.size() - 1, ecroEventOuts.size());
    }

    /**
     * The position must be within the list, or remove throws IndexOutOfBoundsException. Rows after
     * it shift up and are rebound.
     */
    public void delete(int position) {
        ecroEventOuts.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, ecroEventOuts.size());
    }

    /**
     * The clone goes directly after its source. For example, duplicating position 2 of 5 puts the
     * copy at 3 and moves the old entries at 3 and 4 to 4 and 5.
     */
    public void duplicate(int position) {
        EcroEventOut ecroEventOut = (EcroEventOut) ecroEventOuts.get(position).clone();
        ecroEventOuts.add(position + 1, ecroEventOut);
        notifyItemInserted(position + 1);
        notifyItemRangeChanged(position + 1, ecroEventOuts.size());
    }

    /**
     * Returns a new array on each call. It holds the adapter's own entry objects, so later edits
     * in the adapter also reach them.
     */
    public EcroEventOut[] getEcroEventOuts() {
        return ecroEventOuts.toArray(new EcroEventOut[0]);
    }

    @Override
    public int getItemCount() {
        return ecroEventOuts.size();
    }

    /**
     * Returns false for an empty list and true as soon as one entry reports isEmpty.
     */
    public boolean hasEmptyEcroEventOuts() {
        for (EcroEventOut ecroEventOut : ecroEventOuts) if(ecroEventOut.isEmpty()) return true;
        return false;
    }
}
