/*
 * Feeds an adapter view from an AppItem list. getView reuses or inflates a cell, fills in the
 * name, clears the icon and starts one background download per bind. The icon view's tag holds the
 * URL the cell currently wants, and each loader compares against it when its download ends. That
 * tag is the shared state that ties each asynchronous result to the right cell.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import dotcom.lovecaller.screen.dialer.R;

/**
 * The more-apps grid: each cell shows the app's name and its icon, loaded from app_icon.
 */
public class AppAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppItem> apps;

    public AppAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid, while getItem and getView still assume a list is
        // present.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        AppItem app = apps.get(position);
        ((TextView) cell.findViewById(R.id.txt_app_name)).setText(app.getName());
        ImageView icon = (ImageView) cell.findViewById(R.id.iv_app_icon);
        // Clearing first stops a recycled cell from showing the previous app's icon while the new
        // one downloads.
        icon.setImageDrawable(null);
        icon.setTag(app.getIcon());
        new IconLoader(icon, app.getIcon()).execute();
        return cell;
    }

    /** Downloads one icon; a recycled cell that now shows another app keeps its own. */
    static class IconLoader extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView view;
        private final String url;

        IconLoader(ImageView view, String url) {
            this.view = view;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                InputStream in = new URL(url).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A tag mismatch means the cell was rebound to another app while this download ran, so
            // the stale bitmap is dropped. A failed download yields null and leaves the cell
            // empty.
            if (bitmap != null && url.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
