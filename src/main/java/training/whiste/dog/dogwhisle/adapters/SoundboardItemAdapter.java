/*
 * Binds a list of SoundBoardItem entries to a RecyclerView grid. Each cell inflates sound_item,
 * shows the item's image and forwards taps on it to an optional ClickCallback with the cell's
 * current position.
 */
package training.whiste.dog.dogwhisle.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import training.whiste.dog.dogwhisle.R;
import training.whiste.dog.dogwhisle.SoundBoardItem;

/**
 * Shows each item's picture in a cell and reports taps with the cell's adapter position.
 */
public class SoundboardItemAdapter extends RecyclerView.Adapter<SoundboardItemAdapter.ViewHolder> {

    public interface ClickCallback {
        void itemClick(View view, int position);
    }

    /**
     * Held by reference, not copied, so changes to the list reach the grid only through the usual
     * notify calls.
     */
    private ArrayList<SoundBoardItem> items;
    private Context context;
    private ClickCallback clickCallback;

    public SoundboardItemAdapter(ArrayList<SoundBoardItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent only
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sound_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.image.setImageResource(items.get(position).imageID);
        // Each bind replaces the view's previous listener, so a recycled cell never keeps the old
        // one.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallback != null) {
                    // The position is read at tap time rather than bind time, so it stays right
                    // after moves; it is NO_POSITION (-1) for a cell no longer bound. With no
                    // callback set, taps do nothing.
                    clickCallback.itemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
