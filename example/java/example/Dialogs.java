package example;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/**
 * The console's "dialog" command on the dialog shown last (exit, permission and tip dialogs, the
 * share sheet): without an argument it prints its texts; "ok"/"cancel" press its buttons, "pick n"
 * clicks row n of its list.
 */
public final class Dialogs {

    private Dialogs() {
    }

    static void run(String what, String arg) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            Console.print("dialog", "none");
            return;
        }
        if (what == null) {
            Console.print("dialog", d.getClass().getName());
            dump(d.getWindow().getDecorView());
            return;
        }
        switch (what) {
            case "ok": Console.print("click", button(d, DialogInterface.BUTTON_POSITIVE).performClick()); break;
            case "cancel": Console.print("click", button(d, DialogInterface.BUTTON_NEGATIVE).performClick()); break;
            case "pick": {
                ListView list = find(d.getWindow().getDecorView(), ListView.class);
                if (list == null) {
                    Console.print("dialog", "no list");
                    break;
                }
                int n = Integer.parseInt(arg);
                Console.print("click", list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n)));
                break;
            }
            default: Console.print("dialog", "ok | cancel | pick <n>");
        }
    }

    private static Button button(Dialog d, int which) {
        if (d instanceof androidx.appcompat.app.AlertDialog) return ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        return ((android.app.AlertDialog) d).getButton(which);
    }

    private static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  \"" + ((TextView) v).getText() + "\"");
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println("  row " + i + ":");
                dump(list.getAdapter().getView(i, null, list));
            }
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
