/*
 * A FrameLayout that stacks a GL video view (oesPlayView) under sticker, frame, touch-animation
 * and touch-event overlays, and drives a TimelinePlayer over a ProjectState. setVideoProject wires
 * up the project, the default watermark, the player and the filter handler, and registers a
 * texture-creation listener. When the renderer later reports its texture, the player is started on
 * that surface and the layout is computed. initBgLayout fits the project's aspect ratio into this
 * view as bgWidth × bgHeight, and initTopLayout pushes that box to the GL view, the overlays and
 * the watermark. Player callbacks send play time to every overlay and to the filter handler, and
 * the transition callbacks hand the renderer a filter group built for the outgoing part.
 * setVideoProject must run before the methods that use videoProject, the player or filterHandler.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.part.ClipCursor;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.FilterPartHandler;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.core.BackgroundParam;
import mobi.alriro.ffplayerlib.core.ByteBufferSource;
import mobi.alriro.ffplayerlib.core.MediaSource;
import mobi.alriro.ffplayerlib.core.PartTransition;
import mobi.alriro.ffplayerlib.core.Part;
import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.core.RotateType;
import mobi.alriro.ffplayerlib.core.TextureSource;
import mobi.alriro.ffplayerlib.core.TransitionListener;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.player.FrameConsumer;
import mobi.alriro.ffplayerlib.player.OESPlayView;
import mobi.alriro.ffplayerlib.player.PlayListener;
import mobi.alriro.ffplayerlib.player.PlayerController;
import mobi.alriro.ffplayerlib.player.TimelinePlayer;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TouchAnimView;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.sysutillib.DisplayUtil;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.R;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.activity.SysConfig;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;
import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.resources.GifFrameRes;

public class VideoPlayView extends FrameLayout {

    /**
     * GL view that receives the decoded frames; its renderer (mGPUImage) holds the surface
     * textures, the transition state and the effect filter that the rest of this class changes.
     */
    private OESPlayView oesPlayView;
    /**
     * Created in createPlayer and null before that; package-private, so code in the same package
     * can also reach it.
     */
    TimelinePlayer glFfmpegPlayer;
    /**
     * Created in setVideoProject after the player; it gets each play tick and pushes the filter it
     * picks back through setVideoFilter.
     */
    private FilterPartHandler filterHandler;
    /**
     * Bound to the looper of the thread that constructs this view; renderer callbacks and part
     * changes are posted here so that player start-up and layout run on that thread.
     */
    private Handler handler = new Handler();
    private TouchStickerView touchStickerView;
    private TouchAnimView touchAnimView;
    private LinearLayout watermarkBtn;
    private ImageView delImage;
    private ImageView watermarkImage;
    /**
     * Only read by initTopLayout, where true stops the unchanged-input shortcut so the layout is
     * always re-applied.
     */
    private boolean isChangeBg;
    private DrawFrameView drawFrameView;
    private boolean isPlayedStartPause;
    private TouchEventView touchEventView;

    /**
     * Callbacks raised by the touch-animation gestures, so the host can keep its own play and
     * pause controls in step with the player.
     */
    public interface TouchListener {
        void onPlay();
        void onPause();

        void onShowReward();
    }
    private TouchListener touchListener;
    public void setTouchAnimListener(TouchListener touchListener){
        this.touchListener = touchListener;
    }

    public VideoPlayView(Context context,AttributeSet attrs) {
        super(context,attrs);
        iniView();
    }

    /**
     * Inflates the layout with this view as the attached root and then looks up the children; the
     * overlay views must exist in that layout because later methods use them without null checks.
     */
    private void iniView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.videoplay_view,this,true);

        oesPlayView = findViewById(R.id.oes_play_view);
        touchStickerView = findViewById(R.id.touch_sticker_view);
        drawFrameView = findViewById(R.id.draw_frame_view);
        touchAnimView = findViewById(R.id.touch_anim_view);

        watermarkBtn = findViewById(R.id.ll_watermark);
        delImage = findViewById(R.id.iv_del_watermark);
        watermarkImage = findViewById(R.id.iv_watermark);

        touchAnimView.setListener(new TouchAnimView.TouchAnimListener() {


            // Toggles playback: returns true only when playback was started, and false when it
            // paused or when no player exists yet; the host listener is told before the player
            // acts.
            @Override
            public boolean onStart() {
                if(glFfmpegPlayer != null){
                    if(glFfmpegPlayer.isPlaying()){
                        if(touchListener!= null){
                            touchListener.onPause();
                        }
                        pause();
                        return false;
                    }else{
                        if(touchListener!= null){
                            touchListener.onPlay();
                        }
                        play();
                        return true;
                    }
                }
                return false;
            }

            // Ending an animation gesture always pauses, whatever the previous state was.
            @Override
            public void onStop() {
                if(touchListener!= null){
                    touchListener.onPause();
                }
                pause();
            }

            // Only notifies the host; playback is not changed here.
            @Override
            public void onTouchUp() {
                if(touchListener!= null){
                    touchListener.onShowReward();
                }
            }
        });

        touchEventView = findViewById(R.id.touch_event_view);
    }

    /**
     * frameWidth and frameHeight copy bgWidth and bgHeight each time initTopLayout applies a
     * layout, and stay 0 until it first does.
     */
    public float getFrameHeight() {
        return frameHeight;
    }

    public float getFrameWidth() {
        return frameWidth;
    }

    /**
     * Keeps the renderer's second ("from") surface texture in step with the project: if any part
     * has a transition it is created when missing, and if none has one it is released. Requires
     * videoProject; refactorGPUResource runs it after rebinding.
     */
    public void checkAndChangeFromTexture(){
        boolean hasTransition = false;
        for(VideoPart videoPart : videoProject.getVideoParts()){
            if(videoPart.getPartTransition() != null){
                hasTransition = true;
                break;
            }
        }
        if(hasTransition){
            if(!checkFromTextureExist()){
                createFromTexture();
            }
        }else{
            if(checkFromTextureExist()){
                releaseFromTexture();
            }
        }
    }

    /**
     * Existence is judged only by whether the renderer's transition surface texture is non-null.
     */
    public boolean checkFromTextureExist(){
        return oesPlayView.mGPUImage.getRenderer().getTransSurfaceTexture() != null;
    }

    /**
     * Creates nothing unless videoProject.isMirrored() is true, so in that case
     * checkFromTextureExist stays false and a later check will try again.
     */
    public void createFromTexture(){
        if(videoProject.isMirrored()) {
            oesPlayView.mGPUImage.getRenderer().createFromSurfaceTexture(null);
            oesPlayView.mGPUImage.requestRender();
        }
    }

    public void releaseFromTexture(){
        oesPlayView.mGPUImage.getRenderer().releaseFromSurfaceTexture();
        oesPlayView.mGPUImage.requestRender();
    }

    /**
     * Inputs of the last applied initTopLayout call, kept so that repeated calls with the same
     * sizes, rotations, mirror and flip return without touching any layout.
     */
    private int lastiniWidth;
    private int lastiniHeight;
    private int lastiniOriRotate;
    private int lastiniSetRotate;

    private int lastiniViewWidth;
    private int lastiniViewHeight;

    private boolean lastiniMirror;
    private boolean lastiniFlip;
    /**
     * iniWidth and iniHeight are the source frame size, oriRotate the source rotation and
     * setRotate the part rotation. It needs a current part from the player, because getNowPart()
     * is dereferenced without a check, and it uses bgWidth and bgHeight as initBgLayout left them.
     */
    public void initTopLayout(int iniWidth,int iniHeight,int oriRotate, int setRotate){
        if(iniWidth == lastiniWidth && iniHeight == lastiniHeight &&
                oriRotate == lastiniOriRotate && setRotate == lastiniSetRotate
                && bgWidth == lastiniViewWidth && bgHeight == lastiniViewHeight
                && lastiniMirror == getNowPart().isMirror() && lastiniFlip == getNowPart().isFlip()
                && !isChangeBg)
        {
            return;
        }

        lastiniWidth = iniWidth;
        lastiniHeight = iniHeight;
        lastiniOriRotate = oriRotate;
        lastiniSetRotate = setRotate;
        lastiniViewWidth = bgWidth;
        lastiniViewHeight = bgHeight;
        lastiniMirror = getNowPart().isMirror();
        lastiniFlip = getNowPart().isFlip();

        // The valid-area scales are set before setVideoLayout so that the layout call sees the
        // current part's values.
        oesPlayView.setValidWidthScale(getNowPart().getValidWidthScale());
        oesPlayView.setValidHeightScale(getNowPart().getValidHeightScale());

        VideoPart nowPart = getNowPart();
        oesPlayView.setVideoLayout(iniWidth,iniHeight,bgWidth,bgHeight,oriRotate,setRotate,nowPart.isMirror(),nowPart.isFlip());

        // One LayoutParams object is given to all four overlays, so they all get the same bgWidth
        // × bgHeight size; the cast needs touchStickerView's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) touchStickerView.getLayoutParams();
        layoutParams.width = bgWidth;
        layoutParams.height = bgHeight;

        touchStickerView.setLayoutParams(layoutParams);
        drawFrameView.setLayoutParams(layoutParams);
        touchAnimView.setLayoutParams(layoutParams);
        touchEventView.setLayoutParams(layoutParams);
        frameWidth = bgWidth;
        frameHeight = bgHeight;

        //修改水印
        BackgroundParam backgroundParam = videoProject.getBackgroundParam();
        // Margins are measured from this view's edges, so half the gap between the view size and
        // the video box is added. Example: view width 1080, bgWidth 810, rightScale 0.05,
        // defaultWidth 48 px gives rightMargin = round(40.5) + 135 − 24 = 41 + 135 − 24 = 152.
        if(backgroundParam != null) {
            int defaultWidth = DisplayUtil.dip2px(getContext(),16);
            int defaultMarginHeight = DisplayUtil.dip2px(getContext(),10);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) watermarkBtn.getLayoutParams();
            layoutParams1.rightMargin = Math.round(bgWidth * backgroundParam.getRightScale()) + (getWidth() - bgWidth) / 2 - defaultWidth / 2;
            layoutParams1.bottomMargin = Math.round(bgHeight * backgroundParam.getBottomScale()) + (getHeight() - bgHeight) / 2;
            watermarkBtn.setLayoutParams(layoutParams1);

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) watermarkImage.getLayoutParams();
            // Watermark width is a fraction of the box width and its height comes from the aspect
            // ratio: bgWidth 810 and widthScale 0.2 give 162, and an aspect ratio of 2 then gives
            // a height of 81.
            layoutParams2.width = Math.round(bgWidth * backgroundParam.getWidthScale());
            layoutParams2.height = Math.round(layoutParams2.width / backgroundParam.getAspectRatio());
            layoutParams2.rightMargin = defaultWidth / 2;
            layoutParams2.bottomMargin = Math.round(bgHeight * backgroundParam.getBottomScale()) + defaultMarginHeight / 2 + (getHeight() - bgHeight) / 2;
            watermarkImage.setLayoutParams(layoutParams2);
        }
    }
    /**
     * The overlays draw themselves apart from this layout, so each one is invalidated along with
     * it.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        touchStickerView.invalidate();
        drawFrameView.invalidate();
        touchAnimView.invalidate();
    }

    public PlayListener getPlayListener() {
        return playListener;
    }

    /**
     * Set once iniGlFfmpegPlayer has started its set-up, so that later size changes do not repeat
     * it.
     */
    private boolean isCallIniFfmpegPlayered;
    /**
     * Set by onSizeChanged; until the view has a size, initBgLayout would work from zero
     * dimensions.
     */
    private boolean isChangeSized;
    /**
     * Runs its set-up once, and only after a size change, with a project present and a player that
     * is not yet prepared. It installs a texture listener that starts the player on the new
     * surface, re-lays out the video and plays 100 ms later, and it posts the first layout from
     * part 0.
     */
    private void iniGlFfmpegPlayer(){
        if(isChangeSized && !isCallIniFfmpegPlayered && videoProject!= null) {
            if(!glFfmpegPlayer.isPrepared() ) {
                isCallIniFfmpegPlayered = true;
                oesPlayView.setCreateTextureListener(new GPUImageRenderer.CreateTextureListener() {
                    @Override
                    public void onCreate(final int textureID, final SurfaceTexture surfaceTexture) {
                        // The start is posted so that it runs on the handler's thread instead of
                        // the thread that reported the texture.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                glFfmpegPlayer.startWithSurface(textureID, surfaceTexture);
                                reVideoShowLayout();
                                // Playback starts 100 ms after the surface is bound and laid out,
                                // not in the same message.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        play();
                                    }
                                },100);
                            }
                        });

                    }
                });

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        iniVideoShowLayout();
                    }
                });
            }
        }
    }

    /**
     * For a re-created GL surface: the existing player is rebound with bindSurface instead of
     * being started again, and the from-texture is then re-checked against the project's
     * transitions.
     */
    public void refactorGPUResource(){
        oesPlayView.setCreateTextureListener(new GPUImageRenderer.CreateTextureListener() {
            @Override
            public void onCreate(final int textureID, final SurfaceTexture surfaceTexture) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(glFfmpegPlayer != null) {
                            glFfmpegPlayer.bindSurface(textureID, surfaceTexture);
                            checkAndChangeFromTexture();
                        }
                    }
                });
            }
        });
    }

    /**
     * Releases the player first, then the frame overlay, then the GL view; the player is skipped
     * when it was never created.
     */
    public void release(){
        if(glFfmpegPlayer != null) {
            glFfmpegPlayer.release();
        }
        drawFrameView.release();
        oesPlayView.destroy();
    }

    /**
     * Frees the renderer's surface texture and, when the current source is a TextureSource, that
     * source's texture; refactorGPUResource is the counterpart that binds a new surface later.
     */
    public void releaseGPUResource(){
        if(glFfmpegPlayer != null && oesPlayView != null) {
            oesPlayView.mGPUImage.getRenderer().releaseSurfaceTexture();
            if (glFfmpegPlayer != null) {
                MediaSource mediaSource = glFfmpegPlayer.getCurrentSource();
                if (mediaSource instanceof TextureSource) {
                    TextureSource textureSource = (TextureSource) mediaSource;
                    textureSource.releaseTexture();
                }
            }
        }
    }

    /**
     * oesPlayView is the only frame consumer, so every decoded frame goes to the GL view; the
     * transition listener keeps the renderer's filters in step with the part that is playing.
     */
    public void createPlayer(){
        List<FrameConsumer> frameConsumers = new ArrayList<FrameConsumer>();
        frameConsumers.add(oesPlayView);
        glFfmpegPlayer = new TimelinePlayer(videoProject,frameConsumers);

        glFfmpegPlayer.setTransitionListener(new TransitionListener() {
            @Override
            public void startTransition(PartTransition partTransition,VideoPart lastPart) {
                PlayerController handler = oesPlayView.getShowVideoHandler().clone();
                GPUImageRenderer renderer = oesPlayView.getShowVideoHandler().getVideoRenderer();
                ClipCursor clipCursor = lastPart.getClipCursor();
                clipCursor.refresh();
                handler.setFilterType(clipCursor.getFilterType());
                handler.buildFilterGroup();
                GPUImageFilterGroup transitionFilter = handler.getFilterGroup();
                handler.prepare();
                MediaSource source = lastPart.getMediaSource();
                if(source instanceof ByteBufferSource){
                    ByteBufferSource byteBufferSource = (ByteBufferSource) source;
                    byte[][] buffers = glFfmpegPlayer.getFrameBuffers();
                    byteBufferSource.readYuvFrame(buffers);
                    ByteBuffer[] byteBuffers = new ByteBuffer[3];
                    byteBuffers[0] = ByteBuffer.wrap(buffers[0]);
                    byteBuffers[1] = ByteBuffer.wrap(buffers[1]);
                    byteBuffers[2] = ByteBuffer.wrap(buffers[2]);
                    handler.uploadPlanes(byteBuffers,byteBufferSource.getLineSize(),byteBufferSource.getWidth(),byteBufferSource.getHeight());
                }
                // The renderer gets the transition filter together with the outgoing part's filter
                // group, which it needs to render both sides of the transition.
                renderer.setTransition(partTransition.getFilter(),transitionFilter);
                // In mirrored projects the transition textures are swapped and the player is moved
                // onto the renderer's current surface texture; otherwise two renders are
                // requested.
                if(videoProject.isMirrored()) {
                    renderer.swapTransTexture();
                    glFfmpegPlayer.setSurfaceSync(renderer.getSurfaceTextureID()
                            , renderer.getmSurfaceTexture());
                } else {
                    oesPlayView.mGPUImage.requestRender();
                    oesPlayView.mGPUImage.requestRender();
                }
            }

            // Progress is passed on only while the renderer has a transition filter; after
            // releaseTransition the getter returns null and ticks are ignored.
            @Override
            public void playTransition(long progress) {
                if(oesPlayView.getShowVideoHandler().getVideoRenderer().getTransitionFilter() != null){
                    oesPlayView.getShowVideoHandler().getVideoRenderer().getTransitionFilter().setTime(progress);
                }
            }

            // After the transition is dropped, the effect filter is restored from the new current
            // part's clip cursor, if a current part exists.
            @Override
            public void endTransition(PartTransition partTransition) {
                oesPlayView.getShowVideoHandler().getVideoRenderer().releaseTransition();
                oesPlayView.mGPUImage.requestRender();
                VideoPart nowPart =  getNowPart();
                if(nowPart != null){setVideoFilter(nowPart.getClipCursor().getFilterType());}
            }

            // Each part change refreshes the clip cursor and then applies its filter and the
            // part's location. The scale update is posted only when the part really changed, and
            // it runs later on the handler thread.
            @Override
            public void onChange(VideoPart lastPart, VideoPart nowPart) {
                ClipCursor clipCursor = nowPart.getClipCursor();
                clipCursor.refresh();
                setVideoFilter(clipCursor.getFilterType());
                updateVideoLocation();
                if(lastPart != nowPart) {
                    handler.post(() -> updateVideoShowScale());
                }
            }
        });

        // The flag is read only here, so calling setAutoPlay after createPlayer does not reach
        // this player.
        glFfmpegPlayer.setAutoPlay(isAutoPlay());
    }

    /**
     * The listener is stored, but it is only wrapped and installed if the player already exists.
     * The wrapper sends each play tick to the host, the overlays and filterHandler, so
     * filterHandler must exist before the first tick.
     */
    public void setVideoPlayListener(final PlayListener playListener){
        this.playListener = playListener;
        if(glFfmpegPlayer != null){
            glFfmpegPlayer.setPlayListener(new PlayListener() {

                @Override
                public void playTime(long timestamp,String text) {
                    playListener.playTime(timestamp,text);
                    touchStickerView.playTime(timestamp);
                    drawFrameView.playTime(timestamp);
                    touchAnimView.setPlayNowTime(timestamp);
                    filterHandler.updatePlayTime(timestamp);
                }

                @Override
                public void playTimeInPart(int partIndex, double partSec) {
                    playListener.playTimeInPart(partIndex,partSec);
                }

                @Override
                public void playProgress(int value) {
                    playListener.playProgress(value);
                }

                @Override
                public void start() {
                    playListener.start();
                }

                @Override
                public void resumePlay() {
                    playListener.resumePlay();
                }

                @Override
                public void pause() {
                    playListener.pause();
                }

                @Override
                public void stop() {
                    playListener.stop();
                }

                // Part-animation updates are not forwarded to the stored listener.
                @Override
                public void updatePartAnims(VideoPart part) {

                }

            });
        }
    }

    /**
     * Copies the current part's six location values and four crop values into the controller while
     * holding the part's monitor. It then applies location, crop and matrix in that order and
     * requests a render even when no controller exists.
     */
    public void updateVideoLocation(){
        VideoPart nowPart = getNowPart();
        if(nowPart != null && oesPlayView != null) {
            synchronized (nowPart) {
                PlayerController playerController = oesPlayView.getShowVideoHandler();
                if (playerController != null) {
                    playerController.setLocation(
                            nowPart.getLocationScale(),
                            nowPart.getLocationX(),
                            nowPart.getLocationY(),
                            nowPart.getLocationRotate(),
                            nowPart.getLocationWidth(),
                            nowPart.getLocationHeight()
                    );
                    playerController.setCrop(nowPart.getCropLeft(), nowPart.getCropTop(), nowPart.getCropRight(), nowPart.getCropBottom());
                    playerController.updateLocation();
                    playerController.updateCrop();
                    playerController.updateMatrix();
                }
                oesPlayView.requestRender();
            }
        }
    }

    private PlayListener playListener;
    private int bgWidth,bgHeight;
    private float frameWidth,frameHeight;

    /**
     * Fits the project's width/height ratio inside this view. If the video is relatively wider
     * than the view, the width is kept and the height shrinks; otherwise the height is kept and
     * the width shrinks. Example: view 1080×1920 (0.5625) with videoScale 1.0 gives 1080×1080;
     * view 1080×1600 (0.675) with videoScale 0.5 gives 800×1600. Without a project the box stays
     * the full view size.
     */
    public void initBgLayout(){
        DisplayUtil.getDisplayMetrics(getContext());
        bgWidth = getWidth() ;
        bgHeight = getHeight() ;

        float scaleWidthAndHeight = (float) bgWidth / bgHeight;
        if (videoProject == null) {
            return;
        }
        float videoScale = videoProject.getVideoScale();

        if (videoScale >= 1.0f) {
            if (videoScale >= scaleWidthAndHeight) {
                bgHeight = Math.round(bgWidth / videoScale);
            } else {
                bgWidth = Math.round(bgHeight * videoScale);
            }
        }else if (videoScale < 1.0f) {
            if (videoScale >= scaleWidthAndHeight) {
                bgHeight = Math.round(bgWidth / videoScale);
            } else {
                bgWidth = Math.round(bgHeight * videoScale);
            }
        }
    }

    /**
     * Runs before the player has a current part, so part 0's size and rotation are used, with no
     * extra rotation; nothing is laid out when the project has no part 0.
     */
    private    void iniVideoShowLayout(){
        initBgLayout();
        VideoPart videoPart = videoProject.getVideoPart(0);
        if(videoPart != null) {
            oesPlayView.setVideoLayout(videoPart.getPartWidth(),
                    videoPart.getPartHeight(), bgWidth, bgHeight, videoPart.getPartRotate(), 0, videoPart.isMirror(), videoPart.isFlip());
        }
    }

    /**
     * Runs after the player is on its surface. The background must be non-null, because a non-blur
     * background is asked for its bitmap; the layout is then taken from the player's current
     * source and part.
     */
    final void reVideoShowLayout(){
        initBgLayout();
        if(videoProject.getBackgroundRes() instanceof BlurBackgroundRes){
            oesPlayView.setUesBgBlur(true);
        }else {
            oesPlayView.setUesBgBlur(false);
            oesPlayView.setBgImage(videoProject.getBackgroundRes().getLocalImageBitmap());
        }

        initTopLayout(glFfmpegPlayer.getCurrentSource().getWidth(),
                glFfmpegPlayer.getSourceHeight(),
                glFfmpegPlayer.getCurrentSource().getSourceRotate(),
                glFfmpegPlayer.getCurrentPart().getPartRotate());

        updateVideoShowScale();
        requestLayout();
    }

    ProjectState videoProject;
    /**
     * The order matters: createPlayer must run before anything that calls getNowPart, and
     * filterHandler must exist before player ticks reach it. A default watermark is attached
     * here, replacing any existing background param, unless the user removed it.
     */
    public void setVideoProject(ProjectState project){
        this.videoProject = project;
        //添加默认的水印
        BackgroundParam defaultBackground = new BackgroundParam();
        // The default watermark is built and set on every call, replacing any background param the
        // project already had.
        Resources resources = getResources();
        boolean isLast = SysConfig.isChina;
        defaultBackground.loadImage(resources, "watermark/img_watermark.png");
        project.setBackgroundParam(defaultBackground);
        watermarkImage.setImageBitmap(defaultBackground.getBitmap());
        // For a project whose watermark was cancelled, the param just loaded is recycled and
        // cleared again by cancelWatermark.
        if (project.isWatermarkCancelled()) {
            cancelWatermark();
        }
        //初始化贴纸
        touchStickerView.setVideoProject(project);

        //初始化Ffmpeg播放
        createPlayer();

        drawFrameView.setVideoProject(project);

        // Created after createPlayer; the player's play ticks reach it only through the wrapper
        // that setVideoPlayListener installs.
        filterHandler = new FilterPartHandler(project,getContext());
        filterHandler.setOnChangeFilterListener(new FilterPartHandler.OnChangeFilterListener() {
            @Override
            public void onChangeFilter(GPUImageFilter filter) {
                setVideoFilter(filter);
            }
        });
        // Replaces this view's own layout params with WRAP_CONTENT in both directions and a 190 dp
        // bottom margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.bottomMargin = DisplayUtil.dip2px(RightVideoApplication.context,190);
        setLayoutParams(layoutParams);

        // This listener starts the player and re-applies the background once the texture exists;
        // iniGlFfmpegPlayer and refactorGPUResource also call setCreateTextureListener with their
        // own handlers.
        oesPlayView.setCreateTextureListener(new GPUImageRenderer.CreateTextureListener() {
            @Override
            public void onCreate(final int textureID, final SurfaceTexture surfaceTexture) {
                handler.post(() -> {
                    glFfmpegPlayer.startWithSurface(textureID, surfaceTexture);
                    reVideoShowLayout();
                    if(videoProject.getBackgroundRes() != null) {
                        changeBackground(videoProject.getBackgroundRes());
                    }
                });
            }
        });
        touchAnimView.setAnimParts(project.getTouchAnimParts());
        touchAnimView.setVideoProject(project);
        // Gives an initial layout from part 0 before any texture or current part exists.
        iniVideoShowLayout();
    }

    public void addVideoSticker(VideoSticker videoSticker){
        touchStickerView.addVideoSticker(videoSticker);
    }

    public void delVideoSticker(VideoSticker videoSticker){
        touchStickerView.delVideoSticker(videoSticker);
    }

    /**
     * Stores the resource in the project and switches between blur mode and a static image; the
     * call is ignored when no project is set.
     */
    public void changeBackground(BackgroundRes backgroundRes){
        if(videoProject != null){
            videoProject.setBackgroundRes(backgroundRes);
            if(backgroundRes instanceof BlurBackgroundRes){
                oesPlayView.setUesBgBlur(true);
            }else{
                oesPlayView.setUesBgBlur(false);
                oesPlayView.setBgImage(backgroundRes.getLocalImageBitmap());
            }
        }
    }

    public void setLockLocationState(boolean lockLocationState) {
        touchStickerView.setLockLocationState(lockLocationState);
    }

    /**
     * Delegates to filterHandler, which only exists after setVideoProject.
     */
    public FilterPart createFilterPart(GPUFilterType filterType,long start,long end){
        return filterHandler.createFilterPart(filterType,start,end);
    }

    public void changeFilterPart(FilterPart filterPart){
        filterHandler.changeFilterPart(filterPart);
    }

    public FilterPart getNowFilterPart(){
        if(filterHandler != null) {
            return filterHandler.getNowFilterPart();
        }
        return null;
    }

    public void setFilterPartHandlerType(GPUFilterType filterType){
        if( filterHandler != null) {
            filterHandler.setHandlerType(filterType);
        }
    }

    /**
     * Clears the shown image, hides the button and marks the project, so a later setVideoProject
     * cancels the watermark again. A present param is recycled before the project's reference is
     * cleared.
     */
    public void cancelWatermark(){
        watermarkImage.setImageBitmap(null);
        watermarkBtn.setVisibility(INVISIBLE);
        videoProject.setWatermarkCancelled(true);
        BackgroundParam backgroundParam = videoProject.getBackgroundParam();
        if(backgroundParam != null) {
            backgroundParam.recycle();
            videoProject.setBackgroundParam(null);
        }else{
            videoProject.setBackgroundParam(null);
        }
    }

    public void setWatermarkClickListener(final View.OnClickListener onClickListener){
        watermarkBtn.setOnClickListener(onClickListener);
    }

    //获取当前视频对象
    public VideoPart getNowPart(){
        if(glFfmpegPlayer != null) {
            return glFfmpegPlayer.getCurrentPart();
        }
        return null;
    }

    //对当前视频对象滤镜进行更改
    public void setVideoFilter(final GPUFilterType gpuFilterType){
        if(gpuFilterType == GPUFilterType.NOFILTER) {
            oesPlayView.setEffectFilter(null);
        }else {
            GPUImageFilter filter = GPUFilterFactory.createFilterForType(getContext(), gpuFilterType);
            if(filter == null){
                oesPlayView.setEffectFilter(new GPUImageNoFilter());
            } else {
                oesPlayView.setEffectFilter(filter);
            }
        }
    }

    public void setVideoFilter(final GPUImageFilter gpuImageFilter){
        oesPlayView.setEffectFilter(gpuImageFilter);
    }

    //播放视频
    public void play(){
        if(glFfmpegPlayer != null) {
            glFfmpegPlayer.play();
        }
    }

    //播视频回到头
    public void playBack(){
        setPlayProgress(0);
    }

    //视频暂停
    public void pause(){
        if(glFfmpegPlayer != null) {
            glFfmpegPlayer.pause();
        }
    }

    //播放视频回到头并暂停
    public void playBackAndPause(){
        glFfmpegPlayer.resetAndPause();
    }

    //播放并设置视频播放进度
    public void setPlayProgress(final int progress){
        if(glFfmpegPlayer != null) {
            glFfmpegPlayer.seekTo(progress);
        }
    }

    //设置视频播放进度
    public void setPreviewProgress(final int position){
        glFfmpegPlayer.seekToPermille(position);
    }

    //获取当前播放时间（00：00）
    public String getVideoMcoms(){
        if(glFfmpegPlayer != null) {
            return glFfmpegPlayer.getTimeText();
        }
        return "0:00";
    }

    //停止播放视频
    public void stop(){
        if(glFfmpegPlayer != null) {
            glFfmpegPlayer.stop();
        }
    }

    /**
     * The flag is set before iniGlFfmpegPlayer so that its size guard passes on this first size
     * change.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        isChangeSized = true;
        iniGlFfmpegPlayer();
        super.onSizeChanged(width, height, oldw, oldh);
    }

    /**
     * Defaults to true; only createPlayer reads it.
     */
    private boolean isAutoPlay = true;

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public void setStickerListener(TouchStickerView.TouchStickerListener listener) {
        touchStickerView.setListener(listener);
    }

    /**
     * Size of the video as the live controller draws it, which can differ from the bgWidth ×
     * bgHeight box.
     */
    public float getShowVideoHeight(){
        return oesPlayView.getShowVideoHandler().getVideoHeight();
    }

    public float getShowVideoWidth(){
        return oesPlayView.getShowVideoHandler().getVideoWidth();
    }

    public void setStickerLockTouch(boolean lock) {
        touchStickerView.setLockTouch(lock);
    }

    public List<VideoSticker> getVideoStickerList() {
        return videoProject.getStickerParts();
    }

    public int getVideoStickerNum() {
        return videoProject.getStickerPartCount();
    }

    /**
     * Moves stickers to a given time without the player, for example while seeking.
     */
    public void updateStickerPlayTime(long time) {
        if(touchStickerView!=null){
            touchStickerView.playTime(time);
        }
    }

    /**
     * Updates the time-based filter and then requests a render, so the frame is redrawn with any
     * filter it picked.
     */
    public void updateTouchFilterPart(long time) {
        filterHandler.updatePlayTime(time);
        oesPlayView.requestRender();
    }

    /**
     * startSeek begins a seek to the frame, while setPreviewFrameNumber queues frames through
     * enqueueSeekFrame.
     */
    public void setPlayFrameNumber(int frameNumber) {
        if(glFfmpegPlayer != null){
            glFfmpegPlayer.startSeek(frameNumber);
        }
    }

    public int getNowPartFrameNumber() {
        if(glFfmpegPlayer != null){
            return glFfmpegPlayer.getCurrentFrame();
        }
        return 0;
    }

    /**
     * Reports whether the player is seeking, and false when there is no player.
     */
    public boolean isPreview() {
        if(glFfmpegPlayer != null){
            return  glFfmpegPlayer.isSeeking();
        }
        return false;
    }

    public void setPreviewFrameNumber(int frameNumber) {
        if(glFfmpegPlayer != null){
            glFfmpegPlayer.enqueueSeekFrame(frameNumber);
        }
    }

    public void setPlayedStartPause(boolean playedStartPause) {
        isPlayedStartPause = playedStartPause;
    }

    public AbsTouchAnimPart startFrameAnim(Class selectAnim) {
       return touchAnimView.startFrameAnim(selectAnim);
    }

    public void setTouchAnim(Class selectAnim) {
        touchAnimView.setSelectAnimClass(selectAnim);
    }

    public void stopFrameAnim() {
        touchAnimView.stopFrameAnim();
    }

    public BackgroundRes getBackgroundRes() {
        return videoProject.getBackgroundRes();
    }

    /**
     * Steps the project rotation through RotateType in declaration order and wraps from the last
     * constant back to ROTATE_0; with four constants, ordinal 3 goes to ROTATE_0. Only the project
     * is updated here.
     */
    public void postRotateVideo(){
        RotateType rotateType;
        if(videoProject.getRotation().ordinal() == RotateType.values().length-1){
            rotateType = RotateType.ROTATE_0;
        }else{
            rotateType = RotateType.values()[videoProject.getRotation().ordinal()+1];
        }

        videoProject.setRotation(rotateType);
    }

    /**
     * Only flips the project flag; no render is requested here.
     */
    public void postBackgroundMirror(){
        videoProject.setBgMirrorFlag(!videoProject.isBgMirrorFlag());
    }

    public void setTouchEventViewListener(TouchEventView.TouchListener touchEventListener){
        touchEventView.setTouchListener(touchEventListener);
    }

    public void setTouchEventEnabled(boolean enabled){
        touchEventView.setTouchEnabled(enabled);
    }

    /**
     * Returns early without a player, current source or current part. Otherwise it rebuilds the
     * box, resizes each FramePart to it and re-runs initTopLayout. When the controller is scaled,
     * the filter handler gets the video-to-box ratios, so a 540 px video in a 1080 px box gives a
     * width scale of 0.5; unscaled, both ratios are 1.
     */
    public void updateVideoShowScale(){
        if(glFfmpegPlayer == null || glFfmpegPlayer.getCurrentSource() == null
                || glFfmpegPlayer.getCurrentPart() == null) {
            return;
        }

        initBgLayout();
        if(videoProject.getFramePartCount() > 0) {
            for(Part projectPart : videoProject.getFrameParts()){
                if(projectPart instanceof FramePart){
                    ((FramePart) projectPart).setFrameSize(bgWidth,bgHeight);
                }
            }
        }

        initTopLayout(glFfmpegPlayer.getCurrentSource().getWidth(),
                glFfmpegPlayer.getSourceHeight(),
                glFfmpegPlayer.getCurrentSource().getSourceRotate(),
                glFfmpegPlayer.getCurrentPart().getPartRotate());

        PlayerController playerController = oesPlayView.getShowVideoHandler();
        if(playerController.isScaled()) {
            float scaleX = playerController.getVideoWidth() / bgWidth;
            float scaleY = playerController.getVideoHeight() / bgHeight;
            filterHandler.setWidthScale(scaleX);
            filterHandler.setHeightScale(scaleY);
        }else{
            filterHandler.setWidthScale(1f);
            filterHandler.setHeightScale(1f);
        }

        requestLayout();
    }

    /**
     * Switches the GL view's vignette filter on or off.
     */
    public void setVignetting(boolean value){
        oesPlayView.setUseVignetteFilter(value);
    }

    /**
     * Size of the GL view itself, not of the fitted video box.
     */
    public int getShowWidth(){
        return oesPlayView.getWidth();
    }

    public int getShowHeight(){
        return oesPlayView.getHeight();
    }

    /**
     * Built by the frame overlay, which sizes frames from the project set in setVideoProject.
     */
    public FramePart createFramePart(GifFrameRes gifFrameRes, long startMc, long endMc){
        return drawFrameView.createFramePart(gifFrameRes,startMc,endMc);
    }

    /**
     * Seeks by timeline timestamp, unlike the progress-based and frame-based seeks above; it does
     * nothing without a player.
     */
    public void seekPlayTime(long time){
        if(glFfmpegPlayer != null) {
            glFfmpegPlayer.seekToTimestamp(time);
        }
    }
}
