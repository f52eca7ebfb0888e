/*
 * Binds a list of FileItem rows to views of one layout, reusing the recycled view when one is
 * passed in. Each row's icon name is resolved to a drawable resource of the app's package when the
 * row is drawn.
 */
package com.brilevex.rootuninstaller.fileexplorer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.rootuninstaller.R;

import java.util.List;

public class FileListAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResourceId;
    private List<FileItem> items;

    public FileListAdapter(Context context, int layoutResourceId, List data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        // Keeps the same list that was handed to ArrayAdapter, so getItemAt and the framework see
        // the same rows.
        this.items = data;
    }

    /**
     * Returns the row at that position. getItem delegates here, so both return the same object.
     */
    public FileItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public View getView(int pos, View inView, ViewGroup parent) {
        View v = inView;
        FileItem item = null;
        // A layout is inflated only when there is no recycled view, and it is inflated without a
        // parent.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layoutResourceId, null);
        }
        item = items.get(pos);

        if (item != null) {
            TextView name = (TextView) v.findViewById(R.id.TextView01);
            TextView summary = (TextView) v.findViewById(R.id.TextView02);
            TextView date = (TextView) v.findViewById(R.id.TextViewDate);

            ImageView fileIcon = (ImageView) v.findViewById(R.id.fd_Icon1);

            // The icon name is looked up as a drawable resource of this package
            String uri = "drawable/" + item.getIconName();
            // Resolves, for example, "directory_up" to drawable/directory_up in this package.
            // getIdentifier gives 0 when no such resource exists.
            int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
            Drawable image = context.getResources().getDrawable(imageResource);
            fileIcon.setImageDrawable(image);

            // Each text view is set only if the layout contains it.
            if (name != null) {
                name.setText(item.getName());
            }

            if (summary != null) {
                summary.setText(item.getSummary());
            }

            if (date != null) {
                date.setText(item.getDate());
            }
        }
        return v;
    }
}
