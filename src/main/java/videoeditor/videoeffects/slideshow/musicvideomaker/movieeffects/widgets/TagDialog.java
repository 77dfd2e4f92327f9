/*
 * A FrameLayout that shows an editable block of tag text, prefilled from defaultTag, inside a
 * ZoomCircleLayout panel that is revealed and hidden by animating its circular clip radius.
 * Construction inflates the layout, sizes the panel from the screen width and schedules the
 * opening animation 100 ms later; endAnimation runs it in reverse and then hides the panel. One
 * click listener, set through setOnClickListener, serves the root, one more child view and the
 * copy button, and getTag returns the edited text.
 */
package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.R;

import mobi.alriro.lib.sysutillib.DisplayUtil;
import mobi.alriro.lib.view.layout.ZoomCircleLayout;

import videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.application.RightVideoApplication;

public class TagDialog extends FrameLayout {

    private EditText content;

    private ZoomCircleLayout dialogContent;

    private FrameLayout btnCopy;
    /**
     * Shared static default that is read once in initLayout, so a change affects only dialogs
     * created afterwards.
     */
    public static String defaultTag="@sampleclips\n@demo_studio #magovideo #funimate \n#musically #videooftheday\n#video #love #bestoftheday\n#happiness #cool #family\n#like4like #followme";

    public TagDialog(@NonNull Context context) {
        this(context, null);
    }

    public TagDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagDialog(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(2131427431, this, true);

        TextView title = (TextView) findViewById(2131231427);
        content = (EditText) findViewById(2131231423);
        content.setText(defaultTag);
        // Places the cursor after the last character, so typing appends to the default tags.
        content.setSelection(defaultTag.length());
        TextView msgSucTip= (TextView) findViewById(2131231424);
        dialogContent = (ZoomCircleLayout) findViewById(R.id.content);

        btnCopy = (FrameLayout) findViewById(2131230868);

        title.setTypeface(RightVideoApplication.TextFont);
        content.setTypeface(RightVideoApplication.TextFont);
        msgSucTip.setTypeface(RightVideoApplication.TextFont);

        FrameLayout.LayoutParams parames = (LayoutParams) dialogContent.getLayoutParams();
        // The panel is 80.6% of the screen width wide and 1.1034 times that tall; on a 1080 px
        // screen that is 870 px by 959 px.
        parames.width =(int) (DisplayUtil.getScreenWidth(getContext()) * 0.806f);
        parames.height = (int) (parames.width * 1.1034f);
        dialogContent.setLayoutParams(parames);

        dialogContent.setClipOutLines(true);
        // Passing null still makes the panel clickable, so taps inside it are consumed by the
        // panel instead of reaching the root's click listener.
        dialogContent.setOnClickListener(null);
        // Centres the clip circle on the panel, recomputed from the unrounded size; for a 1080 px
        // screen the centre is (435, 480).
        dialogContent.setClipCenter((int) ((DisplayUtil.getScreenWidth(getContext()) * 0.806f)/2),(int) ((DisplayUtil.getScreenWidth(getContext()) * 0.806f * 1.1034f)/2));

        // The Handler binds to the Looper of the constructing thread, so the reveal starts 100 ms
        // after construction on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, 100);

    }

    private void startAnimation() {

        dialogContent.setVisibility(View.VISIBLE);
        // The radius grows to 1.2 times the screen width, 1296 px on a 1080 px screen, well beyond
        // the 870 by 959 panel's half-diagonal of about 648 px, so the panel is fully uncovered at
        // the end.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) (DisplayUtil.getScreenWidth(getContext()) * 1.2f));
        valueAnimator.setDuration(getDelay());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int i = (int) valueAnimator.getAnimatedValue();
                dialogContent.setClipRadius(i);
            }
        });

        valueAnimator.setTarget(dialogContent);
        valueAnimator.start();
    }

    public void endAnimation() {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt((int) (DisplayUtil.getScreenWidth(getContext()) * 1.2f), 0);
        valueAnimator.setDuration(getDelay());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int i = (int) valueAnimator.getAnimatedValue();
                dialogContent.setClipRadius(i);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding only after the shrink finishes keeps the panel on screen while its clip
                // closes; INVISIBLE keeps its space in the layout.
                dialogContent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.setTarget(dialogContent);
        valueAnimator.start();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(2131231265).setOnClickListener(l);
        btnCopy.setOnClickListener(l);
    }

    /**
     * Overrides View.getTag, so any code reading this view's tag gets the current edited text
     * instead of a stored tag object.
     */
    @Override
    public String getTag(){
        return content.getText().toString();
    }

    /**
     * Duration in milliseconds for both the opening and the closing animation.
     */
    public int getDelay(){
        return 500;
    }
}
