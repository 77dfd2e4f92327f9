/*
 * Draws time-ranged frame effects over video. setVideoProject binds a ProjectState and takes its
 * frame-part list. createFramePart turns a GifFrameRes path into a FramePart sized to this view
 * and registers it with the project. playTime stores the playback position and invalidates, so
 * onDraw paints each frame part whose range holds that time. setVideoProject must run before
 * createFramePart, which dereferences videoProject. The view should already be laid out, because
 * each part gets getWidth() and getHeight(), which are 0 before layout.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.Part;
import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.frame.AntMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.BatHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.BirdFramePart;
import mobi.alriro.ffplayerlib.frame.BoneHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.Close2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.CloseScreenFramePart;
import mobi.alriro.ffplayerlib.frame.DropGifFramePart;
import mobi.alriro.ffplayerlib.frame.Easter02FramePart;
import mobi.alriro.ffplayerlib.frame.Easter03FramePart;
import mobi.alriro.ffplayerlib.frame.Easter04FramePart;
import mobi.alriro.ffplayerlib.frame.Easter05FramePart;
import mobi.alriro.ffplayerlib.frame.FilmScreenFramePart;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.frame.GhostHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.GifFramePart;
import mobi.alriro.ffplayerlib.frame.HWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.HatFramePart;
import mobi.alriro.ffplayerlib.frame.LightFramePart;
import mobi.alriro.ffplayerlib.frame.LoveFramePart;
import mobi.alriro.ffplayerlib.frame.MOMFramePart;
import mobi.alriro.ffplayerlib.frame.MonochGifFramePart;
import mobi.alriro.ffplayerlib.frame.Open2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.OpenScreenFramePart;
import mobi.alriro.ffplayerlib.frame.PumpkinHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.RabbitFramePart;
import mobi.alriro.ffplayerlib.frame.RainFramePart;
import mobi.alriro.ffplayerlib.frame.RainbowBIgFramePart;
import mobi.alriro.ffplayerlib.frame.RainbowSmallFramePart;
import mobi.alriro.ffplayerlib.frame.SkullHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.StarFramePart;
import mobi.alriro.ffplayerlib.frame.TksDiagonafFlowerFramePart;
import mobi.alriro.ffplayerlib.frame.WaterFramePart;
import mobi.alriro.ffplayerlib.frame.WitchHWMaskFramePart;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.GifFrameRes;

/**
 * 画特效的view
 */
public class DrawFrameView extends View {


    /**
     * Parts that onDraw walks. setVideoProject replaces this with the project's list, which may
     * hold non-FramePart entries that onDraw skips.
     */
    private List<Part> framePartList;
    /**
     * Project that createFramePart registers new parts with; it stays null until setVideoProject
     * is called.
     */
    private ProjectState videoProject;
    /**
     * Playback position from the last playTime call, used in onDraw both for the range test and as
     * the draw time.
     */
    private long nowTime;


    public DrawFrameView(Context context) {
        super(context);
        iniView();
    }

    public DrawFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Starting with an empty list means an onDraw before setVideoProject draws nothing instead of
     * failing.
     */
    private void iniView() {
        framePartList = new ArrayList<>();
    }


    /**
     * Tests the resource's frame path for substrings in order, and the first match picks the
     * FramePart subclass. Every part gets the phone width from RightVideoApplication, the time
     * range and this view's current size. The webp-based kinds also get the context and path. The
     * created part is added to the project and returned.
     */
    public FramePart createFramePart(GifFrameRes gifFrameRes, long startTime, long endTime) {
        FramePart framePart = null;
        String framePath = gifFrameRes.getFramePath();

        // The numbered webp names must be tested before the generic ".webp" branch below, which
        // would otherwise catch them. For example "frame/12.webp" matches here and gives a
        // DropGifFramePart, while "frame/20.webp" passes every earlier test and becomes a
        // GifFramePart.
        if (framePath.contains("15.webp")) {//love
            framePart = new LoveFramePart(RightVideoApplication.PhoneWidth(), getContext(), gifFrameRes.getFramePath(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("11.webp")) {//monochrome
            framePart = new MonochGifFramePart(RightVideoApplication.PhoneWidth(), getContext(), gifFrameRes.getFramePath(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("12.webp") || framePath.contains("13.webp")) {
            framePart = new DropGifFramePart(RightVideoApplication.PhoneWidth(), getContext(), gifFrameRes.getFramePath(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("rain")) {//下雨
            // Most keyword kinds from here on are built from the time range and size alone, with
            // no path or context. The rabbit part also gets the full path, and the mom part gets
            // the context.
            framePart = new RainFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("star")) {//星星
            framePart = new StarFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("light")) {
            framePart = new LightFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("hat")) {
            framePart = new HatFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("rabbit")) {
            framePart = new RabbitFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight(), framePath);
        } else if (framePath.contains("mom")) {//妈妈框
            framePart = new MOMFramePart(RightVideoApplication.PhoneWidth(), getContext(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains(".webp")) {
            // Every webp path not caught above stops here, so the keyword branches after this one
            // are reached only for paths without ".webp".
            framePart = new GifFramePart(RightVideoApplication.PhoneWidth(), getContext(), gifFrameRes.getFramePath(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("bird")) {//小鸟框
            framePart = new BirdFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("bigbow")) {
            framePart = new RainbowBIgFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("smallbow")) {
            framePart = new RainbowSmallFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("water")) {
            framePart = new WaterFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("close_screen")) {
            // "close_screen" and "close2_screen" never contain each other, because the 2 sits
            // between "close" and "_screen". Their order here does not matter, and the same holds
            // for the two open keys.
            framePart = new CloseScreenFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("film_screen")) {//胶片
            framePart = new FilmScreenFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("close2_screen")) {
            framePart = new Close2ScreenFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("open_screen")) {
            framePart = new OpenScreenFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("open2_screen")) {
            framePart = new Open2ScreenFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("hw_01")) {
            // Each of the ten keys hw_01 to hw_10 selects its own mask part. No key is a substring
            // of another, so their order does not matter either.
            framePart = new HWMaskFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("hw_02")) {
            framePart = new BatHWMaskFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("hw_03")) {
            framePart = new SkullHWMaskFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("hw_04")) {
            framePart = new SpiderHWMaskFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("hw_05")) {
            framePart = new PumpkinHWMaskFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("hw_06")) {
            framePart = new BoneHWMaskFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("hw_07")) {
            framePart = new SpiderMoveHWMaskFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("hw_08")) {
            framePart = new AntMoveHWMaskFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("hw_09")) {
            framePart = new WitchHWMaskFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("hw_10")) {
            framePart = new GhostHWMaskFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("diagonafflower")) {
            framePart = new TksDiagonafFlowerFramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("easter02")) {
            framePart = new Easter02FramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("easter03")) {
            framePart = new Easter03FramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("easter04")) {
            framePart = new Easter04FramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        } else if (framePath.contains("easter05")) {
            framePart = new Easter05FramePart(RightVideoApplication.PhoneWidth(), startTime, endTime, getWidth(), getHeight());
        }
        // When no branch matches, framePart is still null here, so null is passed to addFramePart
        // and returned to the caller.
        videoProject.addFramePart(framePart);
        return framePart;
    }


    public void release() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only FramePart entries whose range holds nowTime are drawn, in list order, so later
        // parts paint over earlier ones on the canvas.
        for (Part p : framePartList) {
            if (p instanceof FramePart && p.contains(nowTime)) {
                ((FramePart) p).draw(canvas, nowTime);
            }
        }
    }

    /**
     * Drawing happens in a later onDraw pass, not during this call; each call only records the new
     * time and schedules a redraw.
     */
    public void playTime(long time) {
        nowTime = time;
        invalidate();
    }


    /**
     * Binds the project that createFramePart uses and switches onDraw to the project's frame-part
     * list. A null argument throws a NullPointerException at getFrameParts.
     */
    public void setVideoProject(ProjectState videoProject) {
        this.videoProject = videoProject;
        framePartList = videoProject.getFrameParts();
    }
}
