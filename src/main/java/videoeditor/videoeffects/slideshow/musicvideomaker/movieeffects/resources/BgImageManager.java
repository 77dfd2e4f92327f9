/*
 * Builds and serves the fixed catalogue of background choices: one shared instance fills an
 * ordered list once from asset paths and colors, and callers then browse it by position or look
 * items up by name. Each entry comes from one of the initAssetItem overloads, which pick the
 * resource class from the argument types: blur, solid color, two- or three-color gradient, or an
 * asset image that is plain or tiled. Nothing outside the constructor changes the list, so an
 * index from indexOf stays valid for getRes(int).
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BgShaderColorImageRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

public class BgImageManager implements WBManager {
    /**
     * List order is display order; getRes(int) and indexOf both rely on it.
     */
    private List<WBRes> resList = new ArrayList<WBRes>();
    private static BgImageManager bgImageManager;
    private Context context;

    /**
     * Creates the instance on first call and keeps that call's Context; the Context passed on any
     * later call is ignored.
     */
    public static BgImageManager getInstance(Context context) {
        if (bgImageManager == null) {
            bgImageManager = new BgImageManager(context);
        }
        return bgImageManager;
    }

    private BgImageManager(Context context) {
        this.context = context;

        // The blur entry carries only a thumbnail icon; no image file or image location is
        // recorded for it.
        resList.add(initAssetItem("1", "bg/icon/blur.jpg"));
        // The single-int overload builds BgColorImageRes items whose picture is drawn from the
        // color, so the icon file serves only as the thumbnail.
        resList.add(initAssetItem("2", "bg/icon/img_edit_bg_wh.png", Color.WHITE));
        resList.add(initAssetItem("3", "bg/icon/img_edit_bg_bl.png", Color.BLACK));

        // Tiled entries pass the same asset as thumbnail and tile; TILE makes initAssetItem build
        // a BgTileImageRes.
        resList.add(initAssetItem("M1", "bg/mom_01/1.webp", "bg/mom_01/1.webp", BgResType.TILE));
        resList.add(initAssetItem("M2", "bg/mom_01/2.webp", "bg/mom_01/2.webp", BgResType.TILE));
        resList.add(initAssetItem("M3", "bg/mom_01/3.webp", "bg/mom_01/3.webp", BgResType.TILE));
        resList.add(initAssetItem("M4", "bg/mom_01/4.webp", "bg/mom_01/4.webp", BgResType.TILE));
        resList.add(initAssetItem("M5", "bg/mom_02/01.webp", "bg/mom_02/01.webp", BgResType.TILE));
        resList.add(initAssetItem("M6", "bg/mom_02/02.webp", "bg/mom_02/02.webp", BgResType.TILE));
        resList.add(initAssetItem("M7", "bg/mom_02/03.webp", "bg/mom_02/03.webp", BgResType.TILE));
        resList.add(initAssetItem("M8", "bg/mom_02/04.webp", "bg/mom_02/04.webp", BgResType.TILE));

        resList.add(initAssetItem("M9", "bg/mom_03/valentine01.webp", "bg/mom_03/valentine01.webp", BgResType.TILE));
        resList.add(initAssetItem("M10", "bg/mom_03/valentine02.webp", "bg/mom_03/valentine02.webp", BgResType.TILE));
        resList.add(initAssetItem("M11", "bg/mom_03/valentine03.webp", "bg/mom_03/valentine03.webp", BgResType.TILE));
        resList.add(initAssetItem("M12", "bg/mom_03/valentine04.webp", "bg/mom_03/valentine04.webp", BgResType.TILE));

        resList.add(initAssetItem("MothersDay1", "bg/mothersday/01.webp", "bg/mothersday/01.webp", BgResType.TILE));
        resList.add(initAssetItem("MothersDay2", "bg/mothersday/02.webp", "bg/mothersday/02.webp", BgResType.TILE));
        resList.add(initAssetItem("MothersDay3", "bg/mothersday/03.webp", "bg/mothersday/03.webp", BgResType.TILE));
        resList.add(initAssetItem("MothersDay4", "bg/mothersday/04.webp", "bg/mothersday/04.webp", BgResType.TILE));
        resList.add(initAssetItem("MothersDay5", "bg/mothersday/05.webp", "bg/mothersday/05.webp", BgResType.TILE));

        // Gradient entries pass a null icon file; two colors select the start/end overload, and
        // the three colors on bg_17 select the overload that also sets a center color.
        resList.add(initAssetItem("bg_13", null, Color.parseColor("#ffc3a0"), Color.parseColor("#FFAFBD")));
        resList.add(initAssetItem("bg_14", null, Color.parseColor("#1cefff"), Color.parseColor("#c0c0aa")));
        resList.add(initAssetItem("bg_15", null, Color.parseColor("#89fffd"), Color.parseColor("#ef32d9")));
        resList.add(initAssetItem("bg_16", null, Color.parseColor("#f8b500"), Color.parseColor("#fceabb")));
        resList.add(initAssetItem("bg_17", null, Color.parseColor("#fcb045"), Color.parseColor("#fd1d1d"), Color.parseColor("#833ab4")));

        resList.add(initAssetItem("bg_48", "bg/spring_01.webp", "bg/spring_01.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_49", "bg/spring_02.webp", "bg/spring_02.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_50", "bg/spring_03.webp", "bg/spring_03.webp", BgResType.TILE));
        resList.add(initAssetItem("bg_51", "bg/spring_04.webp", "bg/spring_04.webp", BgResType.TILE));

        resList.add(initAssetItem("ghost1", "bg/expense08.jpg", "bg/expense08.jpg", BgResType.TILE));
        resList.add(initAssetItem("ghost2", "bg/expense09.webp", "bg/expense09.webp", BgResType.TILE));

        // Unlike the tiles above, this entry uses a separate icon asset from the tiled image.
        resList.add(initAssetItem("7", "bg/icon/03.jpg", "bg/img_bg_03.jpg", BgResType.TILE));
    }

    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

    public int getCount() {
        return resList.size();
    }

    public WBRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Linear scan that returns the first entry whose name equals id (compareTo gives 0), or null
     * when none matches; a null id makes String.compareTo throw a NullPointerException.
     */
    public WBRes getRes(String id) {
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            if (res.getName().compareTo(id) == 0) {
                return res;
            }
        }
        return null;
    }

    public int indexOf(WBRes res) {
        return resList.indexOf(res);
    }

    @Override
    public boolean isRes(String text) {
        // Always false, so no text is ever reported as one of these resources.
        return false;
    }

    /**
     * Any kind other than IMAGE, including COLOR and BLUR, produces a BgTileImageRes, so a plain
     * image needs IMAGE passed explicitly. Icon and image are both located in assets.
     */
    protected BgImageRes initAssetItem(String name,String iconFileName,String imageFileName, BgResType bgRresType) {
        BgImageRes res=null;
        if (bgRresType == BgResType.IMAGE) {
            res = new BgImageRes();
        } else {
            res = new BgTileImageRes();
        }
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBgType(bgRresType);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    /**
     * Same construction as the four-argument initAssetItem, but the item is also marked new
     * through setIsNewValue.
     */
    protected BgImageRes initNewAssetItem(String name, String iconFileName, String imageFileName, BgResType bgRresType) {
        BgImageRes res = null;
        if (bgRresType == BgResType.IMAGE) {
            res = new BgImageRes();
        } else {
            res = new BgTileImageRes();
        }
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBgType(bgRresType);
        res.setIsNewValue(true);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    /**
     * Variant for purchasable items: after the usual image fields it stores the buy name, a color
     * icon, and a BuyMaterial that BuyMaterialManager creates from that same buy name.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName, BgResType bgRresType, String buyName, int colorIcon){
        BgImageRes res=null;
        if(bgRresType==BgResType.IMAGE){
            res=new BgImageRes();
        }else{
            res=new BgTileImageRes();
        }
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBgType(bgRresType);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);

        res.setBuyName(buyName);
        BuyMaterial materia = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        res.setColorIcon(colorIcon);
        res.setBuyMaterial(materia);
        return res;
    }

    protected BgImageRes initNewAssetItem(String name, String iconFileName, String imageFileName, BgResType bgRresType, String buyName, int colorIcon) {
        // Built on the purchasable overload and only adds the new flag, so both variants share the
        // same setup.
        BgImageRes res = initAssetItem(name, iconFileName, imageFileName, bgRresType, buyName, colorIcon);
        res.setIsNewValue(true);
        return res;
    }

    /**
     * Blur entry: only context, name and icon are set, and the icon is read from assets.
     */
    protected BlurBackgroundRes initAssetItem(String name, String iconFileName){
        BlurBackgroundRes res = new BlurBackgroundRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }

    /**
     * Three-stop gradient holding start, center and end colors; the icon file may be null, as
     * every gradient entry in the catalogue passes.
     */
    protected BgShaderColorImageRes initAssetItem(String name,String iconFileName,int startColor, int centerColor, int endColor){
        BgShaderColorImageRes res =new BgShaderColorImageRes();
        res.setContext(context);
        res.setName(name);
        res.setStartColor(startColor);
        res.setCenterColor(centerColor);
        res.setEndColor(endColor);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFileName);
        return res;
    }

    /**
     * Two-color gradient: only start and end colors are set, the center color is not touched.
     */
    protected BgShaderColorImageRes initAssetItem(String name,String iconFileName,int startColor, int endColor){
        BgShaderColorImageRes res =new BgShaderColorImageRes();
        res.setContext(context);
        res.setName(name);
        res.setStartColor(startColor);
        res.setEndColor(endColor);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFileName);
        return res;
    }

    /**
     * Built as BgColorImageRes but returned as BgImageRes; its kind is set to COLOR so callers can
     * tell it apart through getBgType.
     */
    protected BgImageRes initAssetItem(String name,String iconFileName,int color){
        BgColorImageRes res=new BgColorImageRes();
        res.setContext(context);
        res.setName(name);
        res.setColor(color);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFileName);
        res.setBgType(BgResType.COLOR);
        return res;
    }
}
