/*
 * Shows the ringtone rows and reports taps on a row, or on its delete icon, back to the owner as
 * adapter positions. The owner supplies the list and the two listeners. onCreateViewHolder hands
 * the listeners current at that moment to each new holder, onBindViewHolder sets only the title,
 * and each holder looks up its own position when it is tapped. After changing the list, the owner
 * has to notify the adapter, or the positions and rows go out of step with it.
 */
package documentscanner.mynameringtone.free.ringtone.callertune.appdata.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import documentscanner.mynameringtone.free.ringtone.callertune.R;

import java.util.ArrayList;

public class RingtoneListAdapter extends RecyclerView.Adapter<RingtoneListAdapter.ItemViewHolder> {

    /**
     * Both listeners are passed to each holder when it is created, so assign them before the list
     * first lays out; later assignments do not reach holders that already exist.
     */
    public ItemClickListener itemClickListener;
    public RingtoneListAdapter.delete_inteface deleteListener;
    private ArrayList<RingtoneItem> items;


    /**
     * The list is kept by reference, so changes made to it by the caller are what getItemCount and
     * onBindViewHolder see.
     */
    public RingtoneListAdapter(ArrayList<RingtoneItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so an empty list shows no rows.
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return new ItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.maingrid_full, parent, false),
                itemClickListener,
                deleteListener
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // The position ranges from 0 to items.size() - 1 for the current list.
        RingtoneItem item = items.get(position);

        holder.title.setText(item.title);
    }




    /**
     * Receives the adapter position of the tapped row, which indexes the list the owner passed in.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Receives the position of the row whose delete icon was tapped.
     */
    public interface delete_inteface {
        void onDelete(int position);
    }
    /**
     * Each holder keeps the listeners it was given as final captures, so it keeps calling the ones
     * that were current when it was created.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView delete;
        ImageView icon;
        TextView title;
        LinearLayout main_lin;

        ItemViewHolder(View itemView, final ItemClickListener listener, final RingtoneListAdapter.delete_inteface deleteListener) {
            super(itemView);
            delete = itemView.findViewById(R.id.delete);
            icon = itemView.findViewById(R.id.home_list_icon);
            title = itemView.findViewById(R.id.home_list_title);
            main_lin = itemView.findViewById(R.id.main_lin);

            // Row taps are taken on main_lin, and delete has its own listener, so the two kinds of
            // tap reach different callbacks.
            main_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        // The adapter position is checked on every click rather than captured at
                        // bind time, so it stays correct after items move. It is NO_POSITION while
                        // an update is pending or the item was removed, and such clicks are
                        // dropped.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            listener.onItemClick(pos);
                        }
                    }
                }
            });


            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteListener != null) {
                        // As above, a delete tap on a removed or pending item is ignored, so
                        // onDelete never gets NO_POSITION.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            deleteListener.onDelete(pos);
                        }
                    }
                }
            });
        }
    }

}
