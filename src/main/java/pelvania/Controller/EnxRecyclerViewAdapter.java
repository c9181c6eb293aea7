/*
 * Lays out talker tiles in a RecyclerView. Each tile is a bare RelativeLayout sized when it is
 * created. For the leader strip the size comes from setListItemWidth and setListItemHeight; for
 * the grid it is a share of the screen. Binding moves the stream's EnxPlayerView into the tile and
 * sets its scaling from setScaleToFit. Long presses report the tile's current adapter position to
 * the listener.
 */
package pelvania.Controller;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.webrtc.RendererCommon;

import java.util.List;

/** The talker tiles: each shows its stream's player view in a RelativeLayout. */
public class EnxRecyclerViewAdapter extends RecyclerView.Adapter<EnxRecyclerViewAdapter.TileHolder> {
    public interface ItemClickListener {
        void onItemLongClick(int position);
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final RelativeLayout tile;

        TileHolder(RelativeLayout tile) {
            super(tile);
            this.tile = tile;
        }
    }

    private final Context context;
    /**
     * Replaced by setItems without notifying the RecyclerView; the caller must call a notify
     * method for the change to show.
     */
    private List<EnxStream> items;
    private final int screenHeight, screenWidth;
    private final boolean leaderStrip;
    private final ItemClickListener listener;
    /**
     * Read only in onCreateViewHolder, so new sizes reach only tiles created afterwards; both are
     * 0 until set.
     */
    private int itemWidth, itemHeight;
    /**
     * Read in onBindViewHolder, so a change takes effect on the next bind.
     */
    private boolean scaleToFit;

    public EnxRecyclerViewAdapter(Context context, List<EnxStream> items, int screenHeight, int screenWidth, boolean leaderStrip, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.leaderStrip = leaderStrip;
        this.listener = listener;
    }

    public void setItems(List<EnxStream> items) {
        this.items = items;
    }

    public void setListItemWidth(int width) {
        itemWidth = width;
    }

    public void setListItemHeight(int height) {
        itemHeight = height;
    }

    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RelativeLayout tile = new RelativeLayout(context);
        // The strip takes the sizes set on it; grid tiles are half the screen wide.
        int width = leaderStrip ? itemWidth : screenWidth / 2;
        // A grid tile's height is a third of the screen: for a 1080 by 1920 screen, tiles are 540
        // by 640.
        int height = leaderStrip ? itemHeight : screenHeight / 3;
        // A size of 0 or less, such as a strip whose sizes were never set, falls back to
        // MATCH_PARENT width and WRAP_CONTENT height.
        tile.setLayoutParams(new RecyclerView.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TileHolder(tile);
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {
        // The tile may still hold the player view of a stream bound to it before, so it is emptied
        // first.
        holder.tile.removeAllViews();
        EnxPlayerView view = items.get(position).mEnxPlayerView;
        if (view != null) {
            // A View can have only one parent, so the player view is detached from wherever it
            // last was; addView would otherwise throw IllegalStateException.
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            view.getSurfaceViewRenderer().setScalingType(scaleToFit ? RendererCommon.ScalingType.SCALE_ASPECT_FIT : RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            holder.tile.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        holder.tile.setOnLongClickListener(v -> {
            // The position is read at click time, so it follows later moves; it is
            // RecyclerView.NO_POSITION (-1) once the item has been removed.
            if (listener != null) listener.onItemLongClick(holder.getAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no tiles.
        return items == null ? 0 : items.size();
    }
}
