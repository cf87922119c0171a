/*
 * Array adapter that shows each share target as a row with the app's label and icon. Each row is
 * inflated from the nt_share_item_list layout, which is looked up by name through RUtil.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvero.client.api.utils.RUtil;

public class ShareItemAdapter extends ArrayAdapter {

    public Context context;
    /**
     * Entries are ResolveInfo objects or null. A null entry shows the
     * string_share_other_name_title label and no icon.
     */
    public Object[] items;

    public ShareItemAdapter(@NonNull Context context, Object[] items) {
        super(context, RUtil.getLayoutId(context, "nt_share_item_list"), items);
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // The context passed to the constructor must be an Activity, because its layout inflater
        // is used here; any other Context type throws ClassCastException.
        Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        // convertView is not reused, so each call inflates a new row.
        View view = inflater.inflate(RUtil.getLayoutId(context, "nt_share_item_list"), null, true);

        ImageView imageView = (ImageView) view.findViewById(RUtil.getViewId(context, "nt_share_icon"));
        TextView textView = (TextView) view.findViewById(RUtil.getViewId(context, "nt_share_name"));

        final Object share = items[position];
        if (share != null) {
            ResolveInfo resolveInfo = (ResolveInfo) share;
            ActivityInfo item = resolveInfo.activityInfo;

            PackageManager pm = context.getPackageManager();
            textView.setText(item.applicationInfo.loadLabel(pm).toString());
            imageView.setImageDrawable(item.applicationInfo.loadIcon(pm));
        } else {
            textView.setText(RUtil.getString(context, "string_share_other_name_title"));
        }

        return view;
    }
}
