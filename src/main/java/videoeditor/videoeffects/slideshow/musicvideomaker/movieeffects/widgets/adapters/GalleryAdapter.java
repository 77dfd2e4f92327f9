/*
 * Shows a list of videos as square grid cells, each with a thumbnail and an mm:ss duration. Every
 * bind asks VideoBitmapCrop for the thumbnail and shows it only if the holder is still at the same
 * position when the bitmap arrives. A tap on a cell reports that cell's VideoItemInfo to the
 * listener set with setListener.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.bitmap.VideoBitmapCrop;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.player.PlayerContext;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VideoItemInfo> infoList;
    private Context context;
    private GalleryAdapterListener listener;
    private Handler handler = new Handler();
    private SimpleDateFormat formatter;
    private SimpleDateFormat bigFormatter;

    public GalleryAdapter(Context context, List<VideoItemInfo> infoList) {
        this.context = context;
        if (infoList != null) {
            this.infoList = infoList;
        } else {
            this.infoList = new ArrayList<>();
        }
        formatter = new SimpleDateFormat("mm:ss");
        bigFormatter = new SimpleDateFormat("MM-dd-yy HH:mm");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Picks the largest unit the size reaches, by thresholds of 1024, 1048576 and 1073741824, and
     * gives two decimals with no forced leading zero. For example, 1536 gives "1.50K", 512000
     * gives "500.00K" and 0 gives ".00B".
     */
    private String FormetFileSize(long fileCount) {
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileCount < 1024) {
            fileSizeString = df.format((double) fileCount) + "B";
        } else if (fileCount < 1048576) {
            fileSizeString = df.format((double) fileCount / 1024) + "K";
        } else if (fileCount < 1073741824) {
            fileSizeString = df.format((double) fileCount / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileCount / 1073741824) + "G";
        }
        return fileSizeString;
    }

    @Override
    public int getItemCount() {
        // The count is exactly the list size, with no extra cells.
        return infoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= infoList.size()) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GalleryHolder) {
            final VideoItemInfo info = infoList.get(position);
            // A null entry leaves the holder exactly as its previous binding left it.
            if (info != null) {
                ((GalleryHolder) holder).iconImage.setImageBitmap(null);
                VideoBitmapCrop videoBitmapCrop = VideoBitmapCrop.getInstance();
                // A thumbnail is requested on every bind, with no queue and no scroll check.
                videoBitmapCrop.cropBitmap(PlayerContext.context, info.getPath(), new VideoBitmapCrop.OnBitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap,boolean b) {
                        // A late result for a holder since rebound to another position is dropped.
                        if (bitmap == null ||  bitmap.isRecycled() || holder.getLayoutPosition() != position) return;
                        ((GalleryHolder) holder).iconImage.setImageBitmap(bitmap);
                    }
                });
                ((GalleryHolder) holder).timeText.setText(formatter.format(info.getDuration()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // setListener must be called before any cell can be tapped, because the
                        // listener is used without a null check. The item is read from infoList at
                        // click time.
                        listener.onSelet(infoList.get(position));
                    }
                });

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = View.inflate(context, R.layout.gallery_item, null);
            GalleryHolder holder = new GalleryHolder(view);
            return holder;
        } else {
            View view = new View(context);
            FillHolder holder = new FillHolder(view);
            return holder;
        }

    }

    public void setListener(GalleryAdapterListener listener) {
        this.listener = listener;
    }

    public class GalleryHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;
        public TextView timeText;

        public GalleryHolder(View itemView) {
            super(itemView);
            // Square cells a third of the screen wide; for example, 1080 px gives 360 px.
            int width = DisplayUtil.getScreenWidth(context) / 3;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, width));
            iconImage = (ImageView) itemView.findViewById(R.id.img_icon);
            timeText = (TextView) itemView.findViewById(R.id.time_text);
        }
    }


    public class FillHolder extends RecyclerView.ViewHolder {

        public FillHolder(View itemView) {
            super(itemView);
            int width = DisplayUtil.getScreenWidth(context) / 3;
            // Filler cells are a third of the screen wide and 90dp tall.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, DisplayUtil.dip2px(context, 90)));
        }
    }


    public interface GalleryAdapterListener {
        void onSelet(VideoItemInfo info);
    }
}
