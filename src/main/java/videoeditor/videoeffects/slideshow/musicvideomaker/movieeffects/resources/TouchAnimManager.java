/*
 * Builds one app-wide list of touch animation entries, each tying an icon image in the app assets
 * to the animation class that draws the effect. The private constructor fills the list once in a
 * fixed order. getInstance creates the only instance on its first call and returns that same
 * instance afterwards. Callers then read entries by position through the WBManager methods
 * getCount and getRes(int), and can test membership with contains.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.BlueFireAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.BubbleAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.CDClustersStarAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.CDStarAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.ColorHeartAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.FireAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.FireworksAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.GlassAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.GoodAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.HeartAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.LeafageAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.MOMHeartAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.PumpkinAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.PurpleFireAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.RoseAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.SkullAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.StarAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TextMOMAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TickerTapeAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TksDayLoveAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.VDHeartThreeAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.VDLoveAnimPart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Entries are read only by position; the lookups by name return null or false, so a caller cannot
 * find an animation by its name here.
 */
public class TouchAnimManager implements WBManager {

    /**
     * The context from the first getInstance call, passed to every TouchAnimRes built here through
     * setContext.
     */
    private Context context;

    /**
     * Ordered catalogue, filled once in the constructor and never changed afterwards; its order is
     * the position order that getRes(int) serves.
     */
    private List<WBRes> resList;

    /**
     * The shared instance, null until the first getInstance call.
     */
    private static TouchAnimManager itemManager;


    /**
     * Private, so only getInstance creates an instance; the list ends up with 22 entries,
     * positions 0 to 21.
     */
    private TouchAnimManager(Context context){
        this.context=context;
        resList=new ArrayList<>();
        // Each add appends, so this entry is position 0 and the last add ("8") is position 21;
        // inserting a line here shifts the position of every entry after it.
        resList.add(initAssetItem("momlove1","touchanim/mask/mmheart.png",MOMHeartAnimPart.class));

        resList.add(initAssetItem("Heart","touchanim/mask/touch01.webp",HeartAnimPart.class));
        resList.add(initAssetItem("Love5","touchanim/mask/touch02.webp",VDLoveAnimPart.class));
        resList.add(initAssetItem("Love4","touchanim/mask/touch03.webp",VDHeartThreeAnimPart.class));
        resList.add(initAssetItem("easter2","touchanim/mask/touch04.webp",TextMOMAnimPart.class));
        resList.add(initAssetItem("Fall","touchanim/mask/touch05.webp",TksDayLoveAnimPart.class));
        resList.add(initAssetItem("Fireworks","touchanim/mask/firework.webp",FireworksAnimPart.class));
        resList.add(initAssetItem("2","touchanim/mask/02.webp",RoseAnimPart.class));
        resList.add(initAssetItem("Star","touchanim/mask/star.webp",StarAnimPart.class));
        resList.add(initAssetItem("Specter","touchanim/mask/hw_14.webp",SkullAnimPart.class));
        resList.add(initAssetItem("pumpkin","touchanim/mask/hw_11.webp",PumpkinAnimPart.class));
        resList.add(initAssetItem("Leaves","touchanim/mask/leaves.webp",LeafageAnimPart.class));
        resList.add(initAssetItem("1","touchanim/mask/01.webp",TickerTapeAnimPart.class));
        resList.add(initAssetItem("3","touchanim/mask/03.webp",PurpleFireAnimPart.class));
        resList.add(initAssetItem("Star1","touchanim/mask/04.webp",CDClustersStarAnimPart.class));
        resList.add(initAssetItem("Star2","touchanim/mask/05.webp",CDStarAnimPart.class));
        resList.add(initAssetItem("5","touchanim/mask/06.webp",ColorHeartAnimPart.class));
        resList.add(initAssetItem("7","touchanim/mask/07.webp",GoodAnimPart.class));
        resList.add(initAssetItem("16","touchanim/mask/08.webp",FireAnimPart.class));
        resList.add(initAssetItem("17","touchanim/mask/09.webp",BlueFireAnimPart.class));
        resList.add(initAssetItem("18","touchanim/mask/10.webp",GlassAnimPart.class));
        resList.add(initAssetItem("8","touchanim/mask/11.webp",BubbleAnimPart.class));

    }

    /**
     * The context is used only when the instance is first created; on any later call the argument
     * is ignored and the existing instance keeps the first context.
     */
    public static TouchAnimManager getInstance(Context context){
        if(itemManager==null){
            itemManager=new TouchAnimManager(context);
        }
        return itemManager;
    }

    /**
     * Builds an entry whose icon path is read relative to the app assets (ASSERT location type)
     * and whose animation class is stored for later use; it sets no buy name, buy material, colour
     * icon or new flag.
     */
    private WBRes initAssetItem(String name, String iconPath, Class clazz){
        TouchAnimRes res=new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(clazz);
        res.setIconFileName(iconPath);
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }

    private WBRes initAssetItem(String name, String iconPath, Class clazz, String buyId){
        TouchAnimRes res=new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(clazz);
        res.setIconFileName(iconPath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBuyName(buyId);
        BuyMaterial buyMaterial =BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        res.setBuyMaterial(buyMaterial);
        return res;
    }

    private WBRes initAssetItem(String name, String iconPath, Class clazz, String materialName, int colorIcon){
        TouchAnimRes res=new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(clazz);
        res.setIconFileName(iconPath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBuyName(materialName);
        BuyMaterial buyMaterial =BuyMaterialManager.getInstance().createBuyMaterial(materialName);
        res.setColorIcon(colorIcon);
        res.setBuyMaterial(buyMaterial);
        return res;
    }

    private WBRes initNewAssetItem(String name, String iconPath, Class clazz){
        TouchAnimRes res=new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(clazz);
        res.setIconFileName(iconPath);
        res.setIsNewValue(true);
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }

    private WBRes initNewAssetItem(String name, String iconPath, Class clazz, String buyId, int colorIcon){
        TouchAnimRes res=new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(clazz);
        res.setIconFileName(iconPath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIsNewValue(true);
        res.setBuyName(buyId);
        BuyMaterial buyMaterial =BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        res.setColorIcon(colorIcon);
        res.setBuyMaterial(buyMaterial);
        return res;
    }

    /**
     * Always 22, because the list is filled only in the constructor.
     */
    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * posion must lie in 0..getCount()-1; any other value makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int posion) {
        return resList.get(posion);
    }

    @Override
    public WBRes getRes(String resName) {
        return null;
    }

    @Override
    public boolean isRes(String resName) {
        return false;
    }

    /**
     * List.contains compares with the entries' equals, so the answer depends on how WBRes defines
     * equality.
     */
    public boolean contains(WBRes res) {
        return resList.contains(res);
    }
}
