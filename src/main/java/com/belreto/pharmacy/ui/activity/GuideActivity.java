/*
 * Plays a full-screen onboarding sequence of Lottie animations on one view, driven by horizontal
 * swipes. Flings over the animation view are turned by a GestureDetector into page steps, and
 * transitionBetweenPages tries the forward table first and then the backward one. Each matched
 * branch loads an animation JSON and image folder pair and moves currentPage by one. When the
 * third page's animation ends, the go button appears. Swiping past that page or tapping the button
 * runs goToNextScreen, which records the app version and routes to the main or login screen before
 * finishing.
 */
package com.belreto.pharmacy.ui.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.AppUtils;
import com.belreto.pharmacy.R;
import com.belreto.pharmacy.support.base.PharmacyActivity;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyButton;
import com.belreto.pharmacy.support.utils.sp.PharmacySP;
import com.belreto.pharmacy.utils.ExternalLinksHandle;

/**
 * 引导页面
 */
public class GuideActivity extends PharmacyActivity {

    private LottieAnimationView animationView;

    private GestureDetector gestureDetector;

    private final String firstAnimationPath = "lottie/guide/first/first.json";

    private final String firstImagesFolder = "lottie/guide/first/images";

    private final String secondAnimationPath = "lottie/guide/second/second.json";

    private final String secondImagesFolder = "lottie/guide/second/images";

    private final String thirdAnimationPath = "lottie/guide/third/third.json";

    private final String thirdImagesFolder = "lottie/guide/third/images";

    private final String secondEnterAnimationPath = "lottie/guide/second_enter/second_enter.json";

    private final String secondEnterImagesFolder = "lottie/guide/second_enter/images";

    private PharmacyButton goButton;

    // 当前页码， 0开始
    private int currentPage = -1;

    /**
     * 前往登录或者主页
     */
    private void goToNextScreen(){

        // The launcher compares this stored value with the running version, so writing it here
        // lets later starts of the same version skip this guide.
        PharmacySP.getInstance().getSpUtils().put("current_app_version",AppUtils.getAppVersionName());

        if(PharmacySP.getInstance().isLoggedIn()) {

            // When the user is logged in, the external link handler may open its own destination,
            // and MainActivity starts only if the handler reports that nothing was handled.
            if (!ExternalLinksHandle.handleExternalLink(this)) {

                startActivity(new Intent(getCommonActivity(), MainActivity.class));
            }

        }else {

            Intent intent = new Intent(getCommonActivity(), LoginActivity.class);
            // The launch URI is passed on to login so it is kept while the user signs in.
            intent.setData(getIntent().getData());
            startActivity(intent);
        }

        finish();

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        gestureDetector = new GestureDetector(this,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // Raw X distance decides direction: a leftward drag of more than 50 pixels goes
                // forward, a rightward one of more than 50 goes back, and shorter flings fall
                // through to the default handler. For example, a start at 400 and an end at 300
                // give 100, so page n moves to n+1.
                if(e1.getRawX() - e2.getRawX() > 50) {

                    transitionBetweenPages(currentPage,currentPage + 1);
                    return true;
                }

                if(e1.getRawX() - e2.getRawX() < -50) {

                    transitionBetweenPages(currentPage,currentPage - 1);
                    return true;
                }

                return super.onFling(e1, e2, velocityX, velocityY);
            }

        });

        animationView = findViewById(R.id.lottie_guide);
        animationView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Returning true consumes every touch, so the detector sees the whole gesture from
                // down to fling.
                gestureDetector.onTouchEvent(motionEvent);

                return true;

            }
        });

        transitionBetweenPages(-1,0);

        goButton = findViewById(R.id.btn_guide_go);
        // Stays hidden until the third page's animation finishes.
        goButton.setVisibility(View.GONE);
        goButton.setOnClickListener(v -> {

            goToNextScreen();

        });

    }


    /**
     * 执行页面切换动画
     */
    private void transitionBetweenPages(int fromPage, int toPage) {

        // Any step the forward table does not match, such as 1 to 0, falls through to the backward
        // method, where unmatched pairs do nothing.
        if(playForwardTransition(fromPage,toPage)){
            return;
        }

        playBackwardTransition(fromPage,toPage);

    }

    /**
     * 执行正向动画
     */
    private boolean playForwardTransition(int fromPage, int toPage) {

        // Each matched step moves currentPage by one, which keeps the counter equal to the
        // fromPage that the next fling passes in.
        if(fromPage == -1 && toPage == 0) {

            animationView.setAnimation(firstAnimationPath);
            animationView.setImageAssetsFolder(firstImagesFolder);
            animationView.playAnimation();
            currentPage = currentPage + 1;
            return true;
        }

        if(fromPage == 0 && toPage == 1){

            animationView.setAnimation(secondAnimationPath);
            animationView.setImageAssetsFolder(secondImagesFolder);
            animationView.playAnimation();
            currentPage = currentPage + 1;
            return true;
        }

        if(fromPage == 1 && toPage == 2) {

            animationView.setAnimation(thirdAnimationPath);
            animationView.setImageAssetsFolder(thirdImagesFolder);
            // The listener removes itself at the end, so later animations on the same view do not
            // re-show the button through a leftover listener.
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    goButton.setVisibility(View.VISIBLE);
                    animationView.removeAllAnimatorListeners();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
            currentPage = currentPage + 1;
            animationView.playAnimation();
            return true;
        }

        // Swiping forward from the last page does the same thing as pressing the go button.
        if(fromPage == 2 && toPage == 3) {

            goToNextScreen();
            currentPage = currentPage + 1;
            return true;
        }

        return false;

    }

    /**
     * 执行反向动画
     */
    private void playBackwardTransition(int fromPage,int toPage){

        // Swiping back from the first page matches here but changes nothing, and currentPage stays
        // at 0.
        if(fromPage == 0 && toPage == -1) {


        }else if(fromPage == 1 && toPage == 0) {

            animationView.setAnimation(firstAnimationPath);
            animationView.setImageAssetsFolder(firstImagesFolder);
            animationView.playAnimation();
            currentPage = currentPage - 1;
        }else if(fromPage == 2 && toPage == 1) {

            // Going back to the second page uses its own enter animation instead of the forward
            // second animation.
            animationView.setAnimation(secondEnterAnimationPath);
            animationView.setImageAssetsFolder(secondEnterImagesFolder);
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                    // The go button is hidden as soon as this animation starts, and the listener
                    // detaches at once so it fires only for this transition.
                    goButton.setVisibility(View.GONE);
                    animationView.removeAllAnimatorListeners();

                }

                @Override
                public void onAnimationEnd(Animator animation) {


                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
            animationView.playAnimation();
            currentPage = currentPage - 1;

        }

    }

}
