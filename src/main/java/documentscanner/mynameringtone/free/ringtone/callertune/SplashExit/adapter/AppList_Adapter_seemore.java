/*
 * Shows a grid of other apps from three parallel lists that the caller hands in, and opens an
 * app's link when its cell is tapped. The three lists are read at the same index for one cell.
 * names gives the text and the item count, icons gives the image address that Picasso loads, and
 * urls gives the link, which is read only at tap time. The constructor keeps the lists by
 * reference, so the caller must not shrink them while the grid shows them.
 */
package documentscanner.mynameringtone.free.ringtone.callertune.SplashExit.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import documentscanner.mynameringtone.free.ringtone.callertune.R;

import java.util.ArrayList;

/**
 * One grid cell per app of the server's list: its icon and name. A tap opens the app's link.
 */
public class AppList_Adapter_seemore extends RecyclerView.Adapter<AppList_Adapter_seemore.AppHolder> {

    /**
     * Used to inflate the cells, to start Picasso and to launch the link.
     */
    private final Context context;
    /**
     * urls, icons and names must line up by index, and urls and icons must be at least as long as
     * names, because getItemCount counts only names.
     */
    private final ArrayList<String> urls;
    private final ArrayList<String> icons;
    private final ArrayList<String> names;

    public AppList_Adapter_seemore(Context context, ArrayList<String> urls, ArrayList<String> icons, ArrayList<String> names) {
        this.context = context;
        this.urls = urls;
        this.icons = icons;
        this.names = names;
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder holder, int position) {
        holder.name.setText(names.get(position));
        // Picasso fetches the icon in the background and fills the ImageView when the image
        // arrives.
        Picasso.with(context).load(icons.get(position)).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    class AppHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so it matches the list even after the cell
                    // was rebound. NO_POSITION means the cell is being removed or laid out, and
                    // such a tap is dropped.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // ACTION_VIEW hands the link to whatever app on the device handles it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(pos))));
                }
            });
        }
    }
}
