package com.belvinia.chdcondataprovider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A user's hands on the editor started by AppStart, and a look into the point-of-sale stand-in. */
class CoreScreen {
    final Activity activity;

    CoreScreen() throws Exception {
        this(null);
    }

    /** With Robolectric qualifiers for the screen, e.g. "h1600dp" for one that shows a long form. */
    CoreScreen(String qualifiers) throws Exception {
        activity = AppStart.launch(null, true, qualifiers).get();
    }

    void idle() {
        AppStart.idle(activity);
    }

    /** Taps a section in the drawer. */
    void openSection(String name) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        idle();
        tapRow(activity.getWindow().getDecorView(), name);
    }

    /** The sections that the drawer lists. */
    String sections() {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        idle();
        return AppStart.screenText(activity);
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    void click(int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Taps the list row that shows this text. */
    void tapRow(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView))
            v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** The row of the field editor whose caption is given. */
    View field(View root, String caption) {
        View v = find(root, caption);
        while (!(v.getParent() instanceof RecyclerView))
            v = (View) v.getParent();
        return v;
    }

    void type(View root, String caption, String text) {
        ((EditText) field(root, caption).findViewById(R.id.field_textName)).setText(text);
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    View dialogRoot() {
        return dialog().getWindow().getDecorView();
    }

    String text() {
        return AppStart.screenText(activity);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The records the point-of-sale app holds for a section, as its provider answers. */
    static String records(String tag, String password) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.belvinia.ecroandroid.Data.ContentProviders.ConfDataContentProvider/sectionData/" + tag),
                null, null, new String[]{password}, null)) {
            StringBuilder sb = new StringBuilder();
            while (c.moveToNext())
                sb.append(c.getString(0));
            return sb.toString();
        }
    }

    static String records(String tag) {
        return records(tag, "password0=");
    }
}
