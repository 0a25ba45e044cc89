/*
 * Animates a song detail screen between an expanded and a collapsed layout each time the content
 * text is tapped. collapseScroll slides the scroll view up and, as its animation starts, shrinks
 * and fades the cover, moves progressLayout and fades nameText and zanShareLayout; expandScroll
 * runs the reverse. Every animation lasts 1000 ms. isCollapsed is set when the scroll animation
 * ends, and it picks the direction of the next tap. screenBottom, recorded during collapse, gives
 * expand its starting offset.
 */
package com.dratavik.hhmusic.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class NewSongDetail extends  BaseActivity {

    ImageView coverImage;
    RelativeLayout progressLayout;
    private TextView nameText;
    int scrollBaseY;
    int screenBottom;
    int screenTop;
    int scrollStartY;
    int scrollHeight;
    /**
     * Allocated in initView but not read by the shown methods.
     */
    int[] startLocation, endLocation;
    boolean isHidden = false;
    boolean isCollapsed = false;
    /**
     * Not assigned in the shown code, so it keeps Java's default 0 and slideOutLayout moves the
     * view from y -50 to y 200.
     */
    int topOffset;
    ScrollView scrollView;
    private LinearLayout zanShareLayout;
    private TextView contentView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_song_detail_player);
        scrollView = (ScrollView) findView(R.id.song_player_scrollview);
        coverImage = (ImageView) findView(R.id.song_player_cover_iv);
        progressLayout = (RelativeLayout) findView(R.id.song_player_progressbar_rl);
        zanShareLayout = (LinearLayout) findView(R.id.song_player_zan_share_ll);
        contentView = (TextView) findView(R.id.song_player_content);
        nameText = (TextView) findView(R.id.song_detail_name_tv);
        startLocation = new int[2];
        endLocation = new int[2];

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCollapsed is set when the 1000 ms animation ends. A tap during the
                // animation still sees the old state and starts the same direction again.
                if (isCollapsed) {
                    expandScroll();
                } else {
                    collapseScroll();
                }
            }
        });
    }

    private void shrinkFadeImage(ImageView imageView) {
        //缩放动画
        AnimationSet animationSet = new AnimationSet(true);
        // Pivots of 0.5 relative to the view itself scale it around its centre, from full size
        // down to 70%.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.7f, 1f, 0.7f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(1000);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        // Fill-after keeps the end state, so the cover stays at 70% and fully transparent after
        // the animation.
        animationSet.setFillAfter(true);
        imageView.startAnimation(animationSet);
    }

    private void growFadeImage(ImageView imageView) {
        //缩放动画
        AnimationSet animationSet = new AnimationSet(true);
        // Reverse of shrinkFadeImage: from 70% and transparent back to full size and opaque, and
        // that state is kept after the animation.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1f, 0.7f, 1f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1000);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        imageView.startAnimation(animationSet);
    }

    private void slideOutLayout(RelativeLayout view) {
        // With five alpha keyframes spread evenly over 1000 ms, alpha reaches 0 at 250 ms, stays 0
        // until 750 ms and returns to 1 at the end, so the jump in position is hidden.
        PropertyValuesHolder pvhalpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 0f, 0f, 1f);
        PropertyValuesHolder pvhtop = PropertyValuesHolder.ofFloat("y", topOffset - 50, topOffset + 200);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view, pvhalpha, pvhtop);
        oa.setDuration(1000).start();
    }

    private void slideInLayout(RelativeLayout view) {
        PropertyValuesHolder pvhalpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 0f, 0f, 1f);
        // screenTop is also not assigned in the shown code, so at 0 the layout moves from y 200 up
        // to y -50.
        PropertyValuesHolder pvhtop = PropertyValuesHolder.ofFloat("y", screenTop + 200, screenTop - 50);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view, pvhalpha, pvhtop);
        oa.setDuration(1000).start();
    }

    final void collapseScroll() {
        // Moves the scroll view up by its height minus 150 px. With scrollHeight 800 it ends at
        // -650, leaving a 150 px strip on screen. Expanding starts from the same place.
        scrollHeight = screenBottom = scrollView.getHeight();
        ObjectAnimator oa = ObjectAnimator.ofFloat(scrollView, "translationY", 0, -scrollHeight + 150);
        oa.setDuration(1000);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                shrinkFadeImage(coverImage);
                slideOutLayout(progressLayout);
                hideInfoViews();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isCollapsed = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The cover, progress and info animations start from onAnimationStart, so all of them run
        // alongside this 1000 ms slide.
        oa.start();
    }

    final void expandScroll() {
        // Starts from the offset where collapse ended. For example, with screenBottom 800 it runs
        // from -650 back to 0.
        ObjectAnimator oa = ObjectAnimator.ofFloat(scrollView, "translationY", -screenBottom + 150, 0);
        oa.setDuration(1000);
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        // Sets the scroll view's layout height to 200 px before the slide back down begins.
        layoutParams.height = 200;
        scrollView.setLayoutParams(layoutParams);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                growFadeImage(coverImage);
                slideInLayout(progressLayout);
                showInfoViews();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isCollapsed = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.start();
    }

    final void hideInfoViews() {
        // A single animation object drives both views, so they fade together and stay transparent
        // because of fill-after.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        zanShareLayout.startAnimation(alphaAnimation);
        nameText.startAnimation(alphaAnimation);
    }

    final void showInfoViews() {
        // Same shared fade as hideInfoViews but from 0 to 1, which brings zanShareLayout and
        // nameText back.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        zanShareLayout.startAnimation(alphaAnimation);
        nameText.startAnimation(alphaAnimation);
    }

    @Override
    public void initData() {

    }

    @Override
    public void processLogic() {

    }

    @Override
    public void setListener() {

    }
}
