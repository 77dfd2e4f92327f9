/*
 * Binds the backgrounds held by the BgImageManager singleton into square tiles with a name, a
 * selection mask, a purchase icon and a "new" badge. The selected index is static, so it survives
 * recreating the adapter until resetPos or setseletPos changes it. A tile click moves the
 * selection, reports the resource to OnClickResListener, and records in preferences that a new
 * item has been seen. Created holders are remembered so release can free their images.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lib.image.asset.util.AssetImages;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.BgImageManager;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets.CircleImageView;

public class BgAdapter extends RecyclerView.Adapter<BgAdapter.BgHolder> {
    private Context context;
    private BgImageManager bgManager;
    /**
     * Prefixed to the resource name to form a key in the "Tag" preferences; a stored value equal
     * to BG_MATERIAL_CODE marks that new background as already clicked.
     */
    private static final String BG_MATERIAL_KEY = "univideo_new_bg_material";
    private static final int BG_MATERIAL_CODE = 12;
    /**
     * Every holder this adapter created, kept only so release can free their images.
     */
    private List<BgHolder> holderList;
    private OnClickResListener bgListener;
    /**
     * Shared by all instances; setseletPos treats -1 as no selection and skips notifying it.
     */
    public static int seletPos = 0;

    public static void  resetPos(){
        seletPos=0;
    }

    public BgAdapter(Context context) {
        this.context = context;
        bgManager = BgImageManager.getInstance(context);
        holderList = new ArrayList<>();
        Log.e("TAG", "BgAdapter: "+seletPos );
    }

    @Override
    public int getItemCount() {
        return bgManager.getCount();
    }

    // Crops the bitmap to a square from its top-left corner
    public Bitmap getLocalImageBitmap(Bitmap bitmap) {
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, min, min);
    }

    /**
     * Used only when the resource has no icon bitmap of its own.
     */
    public Bitmap getIconBitmap(BackgroundRes backgroundRes) {
        return backgroundRes.getLocalImageBitmap();
    }


    /**
     * Notifies both the previous and the new index so the mask moves; the old index is read before
     * the field is overwritten.
     */
    public void setseletPos(int seletPos) {
        int per = BgAdapter.seletPos;
        BgAdapter.seletPos = seletPos;
        if (per!=-1){
            notifyItemChanged(per);
        }
        if (seletPos != -1) {
            notifyItemChanged(seletPos);
        }
    }

    /**
     * Frees each created holder's image and forgets the holders; the adapter should not be shown
     * again afterwards without rebinding.
     */
    public void release() {
        for (BgHolder h : holderList) {
            AssetImages.releaseImage(h.image);
        }
        holderList.clear();
    }

    @Override
    public void onBindViewHolder(final BgHolder holder, final int position) {
        final WBRes wbRes = bgManager.getRes(position);
        // Holders are recycled, so the previous image is released before a new one is set.
        AssetImages.releaseImage(holder.image);
        holder.name.setText(wbRes.getName());
        holder.name.setTypeface(RightVideoApplication.TextFont);
        if(wbRes.getIconBitmap()==null){
            // This fallback requires the resource to be a BackgroundRes, otherwise the cast
            // throws.
            Bitmap bmp = getIconBitmap((BackgroundRes) wbRes);
            holder.image.setImageBitmap(bmp);
        }else {
            Bitmap bitmap = wbRes.getIconBitmap();
            holder.image.setImageBitmap(bitmap);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click changes nothing, not even the selection.
                if (null != bgListener) {
                    int per = seletPos;
                    seletPos = position;
                    bgListener.onClick(wbRes, false);
                    // Both rows are rebound so the mask moves from the old tile to the clicked
                    // one.
                    notifyItemChanged(per);
                    notifyItemChanged(position);
                    if(wbRes.getIsNewValue()){
                        int code = PreferencesUtil.getIntValue(context,"Tag",BG_MATERIAL_KEY+wbRes.getName());
                        if(code != BG_MATERIAL_CODE){
                            PreferencesUtil.putIntValue(context,"Tag",BG_MATERIAL_KEY+wbRes.getName(),BG_MATERIAL_CODE);
                            // The badge is hidden directly, because this row is not rebound again
                            // for the flag change.
                            holder.newItemView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // A resource with purchase info shows the buy icon and its own colour behind the name;
        // otherwise a fixed colour is used and the icon space is kept but hidden.
        if(wbRes.getBuyMaterial()!=null){
            holder.watchAd.setVisibility(View.VISIBLE);
            BuyMaterial buyMaterial = wbRes.getBuyMaterial();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(wbRes.getColorIcon());
            drawable.setCornerRadius(DisplayUtil.dip2px(context,3.5f));
            holder.textBgView.setBackground(drawable);
            // isLook selects the video-ad icon over the plain buy icon.
            if(buyMaterial.isLook()){
                holder.watchAd.setImageDrawable(context.getResources().getDrawable(R.mipmap.buy_ad_video));
            }else {
                holder.watchAd.setImageDrawable(context.getResources().getDrawable(R.mipmap.buy_ad_icon));
            }
        }else {
            holder.watchAd.setVisibility(View.INVISIBLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#e0e0e0"));
            drawable.setCornerRadius(DisplayUtil.dip2px(context,3.5f));
            holder.textBgView.setBackground(drawable);
        }
        if (position == seletPos) {
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
        }
        if(wbRes.getIsNewValue()){
            // The badge stays visible until the preference for this name holds BG_MATERIAL_CODE.
            int code = PreferencesUtil.getIntValue(context,"Tag",BG_MATERIAL_KEY+wbRes.getName());
            if(code != BG_MATERIAL_CODE){
                holder.newItemView.setVisibility(View.VISIBLE);
            }else {
                holder.newItemView.setVisibility(View.GONE);
            }
        }else {
            holder.newItemView.setVisibility(View.GONE);
        }
    }

    @Override
    public BgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the explicit params below set a wrap-content width and a
        // fixed 95dp height.
        View itemView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_main_bg_layout,null,true);
        int w = DisplayUtil.dip2px(context, 95f);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, w));
        BgHolder holder = new BgHolder(itemView);
        holderList.add(holder);
        return holder;
    }

    public void setBgListener(OnClickResListener bgListener) {
        this.bgListener = bgListener;
    }

    public class BgHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        ImageView mask,watchAd;
        View textBgView;
        TextView name;
        View newItemView;

        public BgHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.icon_image);
            image.setClipOutLines(true);
            // Icons are clipped to 2dp rounded corners.
            int r = DisplayUtil.dip2px(context, 2);
            image.setClipRadius(r);
            mask = itemView.findViewById(R.id.mask_image);
            watchAd = itemView.findViewById(R.id.icon_image_buy);
            textBgView = itemView.findViewById(R.id.ln_icon_bg);
            name = itemView.findViewById(R.id.name_text);
            newItemView = itemView.findViewById(R.id.ln_icon);
        }
    }
}
