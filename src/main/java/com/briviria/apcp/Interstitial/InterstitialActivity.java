/*
 * Full-screen activity that shows the interstitial for the locationKey passed in its intent. It
 * loads frame, content and close-button bitmaps from the file paths in InterstitialData and scales
 * them to the screen height. It positions the frame, frame button, close button and content from
 * the PositionData for the current orientation. It slides the layout in and out in the direction
 * set on InterstitialManager. Closing records a click and/or close on the data and then finishes
 * the activity.
 */
package com.briviria.apcp.Interstitial;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briviria.apcp.APCPromo;
import com.briviria.apcp.R;
import com.briviria.apcp.logging.Logger;
import com.briviria.apcp.core.EventTracker;

public class InterstitialActivity extends Activity {
    /**
     * Slide-in and slide-out lengths in milliseconds, the unit TranslateAnimation.setDuration
     * takes.
     */
    final int openDuration = 500;
    final int closeDuration = 500;
    protected RelativeLayout parentLayout;
    protected int orientation, screenWidth, screenHeight;
    /**
     * Screen height divided by the frame's design height; every size and offset from PositionData
     * is multiplied by it.
     */
    protected float scaleRatio;
    /**
     * Layout data for the current orientation, chosen in applyLayout and read by each layout
     * method.
     */
    protected PositionData position;
    protected InterstitialData interstitialData;
    protected ImageView mask, frameButton, frameImage, contentImage, closeButtonImage;
    protected ImageButton closeButton;
    protected Bitmap portraitFrameBitmap, landscapeFrameBitmap, portraitContentBitmap, landscapeContentBitmap,
            closeButtonBitmap;

    /**
     * Refreshes the screen size, picks bitmaps and PositionData for the current orientation,
     * derives scaleRatio, then lays out the views. The frame must be laid out first, because the
     * close button and content are placed relative to the frame's position and size. isRotated is
     * true on an orientation change, where the close-button bitmap is already set and is not
     * assigned again.
     */
    private void applyLayout(boolean isRotated) {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            frameImage.setImageBitmap(portraitFrameBitmap);
            contentImage.setImageBitmap(portraitContentBitmap);
            position = interstitialData.portraitPosition;
        } else {
            frameImage.setImageBitmap(landscapeFrameBitmap);
            contentImage.setImageBitmap(landscapeContentBitmap);
            position = interstitialData.landscapePosition;
        }

        // Makes the frame exactly fill the screen height. For example, a 1080-pixel-high screen
        // and a 720-unit frame give 1.5, so a 400-unit frame width becomes 600 pixels.
        scaleRatio = (float) screenHeight / position.frameSize.height();
        Logger.debug("ScreenWidth: " + screenWidth + ", ScreenHeight: " + screenHeight + ", FrameScaleRatio: " + scaleRatio  + ", Frame Height: " + frameImage.getLayoutParams().height);
        Logger.debug("PositionData: " + position);

        if(!isRotated) {
            closeButtonImage.setImageBitmap(closeButtonBitmap);
        }

        layoutFrame();
        layoutFrameButton();
        layoutCloseButton();
        layoutContent();
    }

    /**
     * Decodes bitmaps from the file paths in interstitialData. Frame and content images are
     * decoded only for the orientations EventTracker reports as supported, so the others stay
     * null.
     */
    private void loadBitmaps() {
        closeButtonBitmap   = BitmapFactory.decodeFile(interstitialData.getCloseButtonPath());

        if(EventTracker.isLandscapeSupported()) {
            landscapeFrameBitmap   = BitmapFactory.decodeFile(interstitialData.getLandscapeFramePath());
            landscapeContentBitmap = BitmapFactory.decodeFile(interstitialData.getLandscapeContentPath());
        }
        if(EventTracker.isPortraitSupported()) {
            portraitContentBitmap  = BitmapFactory.decodeFile(interstitialData.getPortraitContentPath());
            portraitFrameBitmap    = BitmapFactory.decodeFile(interstitialData.getPortraitFramePath());
        }
    }

    private void layoutFrame() {
        int frameWidth = (int)(position.frameSize.width() * scaleRatio);
        int frameHeight = (int)(position.frameSize.height() * scaleRatio);
        frameImage.getLayoutParams().height = frameHeight;
        frameImage.getLayoutParams().width = frameWidth;
        // Centers the frame on screen, then shifts it by the scaled offset. A 1920-wide screen and
        // a 1200-wide frame give (1920 - 1200) / 2 = 360, plus x times scaleRatio. The halving is
        // integer division, done before the float offset is added.
        frameImage.setX((screenWidth - frameWidth) / 2 + position.framePosition.x * scaleRatio);
        frameImage.setY((screenHeight - frameHeight) / 2 + position.framePosition.y * scaleRatio);
    }

    /**
     * Placed like the frame, relative to the screen center, independent of where the frame ends
     * up.
     */
    private void layoutFrameButton() {
        int frameButtonWidth = (int)(position.frameButtonSize.width() * scaleRatio);
        int frameButtonHeight = (int)(position.frameButtonSize.height() * scaleRatio);
        frameButton.getLayoutParams().height = frameButtonHeight;
        frameButton.getLayoutParams().width = frameButtonWidth;
        frameButton.setX((screenWidth - frameButtonWidth) / 2 + position.frameButtonPosition.x * scaleRatio);
        frameButton.setY((screenHeight - frameButtonHeight) / 2 + position.frameButtonPosition.y * scaleRatio);
    }

    private void layoutCloseButton() {
        int closeButtonImageWidth = (int)(position.closeButtonImageSize.width() * scaleRatio);
        int closeButtonImageHeight = (int)(position.closeButtonImageSize.height() * scaleRatio);
        closeButtonImage.getLayoutParams().height = closeButtonImageHeight;
        closeButtonImage.getLayoutParams().width = closeButtonImageWidth;
        // Centered on the frame rather than the screen, using the X, Y and layout size that
        // layoutFrame set, then offset by the scaled position.
        closeButtonImage.setX((frameImage.getX())  + (frameImage.getLayoutParams().width - closeButtonImageWidth) / 2 + position.closeButtonImagePosition.x * scaleRatio);
        closeButtonImage.setY((frameImage.getY()) + (frameImage.getLayoutParams().height - closeButtonImageHeight) / 2 + position.closeButtonImagePosition.y * scaleRatio);
        // The tappable button is 1.5 times the image size and shares its top-left corner, so it
        // extends right and down past the image; a 40x40 image gives a 60x60 touch area.
        closeButton.getLayoutParams().height = (int)((float)closeButtonImageHeight * 1.5);
        closeButton.getLayoutParams().width = (int)((float)closeButtonImageWidth * 1.5);
        closeButton.setX(closeButtonImage.getX());
        closeButton.setY(closeButtonImage.getY());
    }

    private void layoutContent() {
        int contentWidth = (int)(position.contentSize.width() * scaleRatio);
        int contentHeight = (int)(position.contentSize.height() * scaleRatio);
        contentImage.getLayoutParams().height = contentHeight;
        contentImage.getLayoutParams().width = contentWidth;
        // Like the close button, the content is centered within the frame and then offset, so it
        // depends on layoutFrame having run first.
        contentImage.setX((frameImage.getX())  + (frameImage.getLayoutParams().width - contentWidth) / 2 + position.contentPosition.x * scaleRatio);
        contentImage.setY((frameImage.getY()) + (frameImage.getLayoutParams().height - contentHeight) / 2 + position.contentPosition.y * scaleRatio);
    }

    /**
     * A close tap slides the interstitial out; the close is recorded as a non-click when that
     * animation ends.
     */
    public void OnCloseButtonClicked(View v){
        animateOut();
    }

    /**
     * Tapping the interstitial closes it at once, recording both a click and a close, with no
     * slide-out.
     */
    public void OnInterstitialsClicked(View v){
        closeInterstitial(true);
    }

    /**
     * Slides the whole layout from off screen back to its laid-out position over openDuration,
     * using the type stored on InterstitialManager. It relies on screenWidth and screenHeight
     * already set by applyLayout.
     */
    protected void animateIn() {
        TranslateAnimation animation;

        switch (InterstitialManager.getInstance().getAnimationType()) {
            case APCPromo.ViewAnimationFromTop:
                animation = new TranslateAnimation(0, 0,
                        -screenHeight, 0);
                break;
            case APCPromo.ViewAnimationFromLeft:
                animation = new TranslateAnimation(-screenWidth, 0,
                        0, 0);
                break;
            case APCPromo.ViewAnimationFromRight:
                animation = new TranslateAnimation(screenWidth, 0,
                        0, 0);
                break;
            case APCPromo.ViewAnimationFromBottom:
            default:
                animation = new TranslateAnimation(0, 0,
                        screenHeight, 0);
        }

        animation.setDuration(openDuration);
        parentLayout.startAnimation(animation);
    }

    protected void closeInterstitial(boolean isClick) {
        Logger.debug("closeInterstitial isClick: " + isClick);
        // A second tap, or the slide-out ending after a tap, comes once the activity is finishing.
        if(isFinishing()) {
            return;
        }
        if(isClick) {
            interstitialData.recordClick();
        }
        interstitialData.recordClose();
        // Calls the superclass back handling, which finishes the activity, because this class's
        // own onBackPressed would start another slide-out.
        super.onBackPressed();
        // Turns off the system exit transition, since the slide has already played or a click is
        // meant to close immediately.
        overridePendingTransition(0, 0);
    }

    /**
     * Reverses animateIn's direction for the same type, moving the layout off screen over
     * closeDuration.
     */
    protected void animateOut() {
        TranslateAnimation animation;

        switch (InterstitialManager.getInstance().getAnimationType()){
            case APCPromo.ViewAnimationFromTop:
                animation = new TranslateAnimation(0, 0,
                        0, -screenHeight);
                break;
            case APCPromo.ViewAnimationFromLeft:
                animation = new TranslateAnimation(0, -screenWidth,
                        0, 0);
                break;
            case APCPromo.ViewAnimationFromRight:
                animation = new TranslateAnimation(0, screenWidth,
                        0, 0);
                break;
            case APCPromo.ViewAnimationFromBottom:
            default:
                animation = new TranslateAnimation(0, 0,
                        0, screenHeight);
        }

        animation.setDuration(closeDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the views keeps the layout from reappearing at its original spot when the
                // animation ends, since this animation does not hold its final position.
                parentLayout.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                closeInterstitial(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        parentLayout.startAnimation(animation);
    }

    public void hideSystemUi() {
        // Immersive sticky mode only exists from API 19, so older versions just hide the
        // navigation bar.
        if(Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses take the same slide-out path as the close button.
        animateOut();
    }

    @Override
    public void onConfigurationChanged(Configuration newconfig) {
        super .onConfigurationChanged(newconfig);
        // Lays out again only when the orientation really changes, passing true so the
        // close-button bitmap is left as it is.
        if(newconfig.orientation != orientation) {
            orientation = newconfig.orientation;
            applyLayout(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSystemUi();

        // The intent must carry a locationKey extra; it selects the InterstitialData that all
        // later loading and layout read.
        Bundle data = getIntent().getExtras();
        String locationKey = data.getString("locationKey");
        interstitialData = InterstitialManager.getInstance().getData(locationKey);

        setContentView(R.layout.activity_interstitival_view);
        frameImage       = findViewById(R.id.FrameImg);
        contentImage     = findViewById(R.id.ContentImg);
        frameButton      = findViewById(R.id.FrameButton);
        mask             = findViewById(R.id.Mask);
        closeButton      = findViewById(R.id.CloseButton);
        closeButtonImage = findViewById(R.id.CloseButtonImage);
        parentLayout     = findViewById(R.id.interstitial_parent);

        // Order matters: the views must be found before loadBitmaps and applyLayout use them, and
        // applyLayout sets the screen size that animateIn reads.
        loadBitmaps();
        orientation = getResources().getConfiguration().orientation;
        applyLayout(false);
        animateIn();
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Reapplied on each resume because the system can clear the hidden-navigation flags while
        // the activity is in the background.
        hideSystemUi();
    }
}
