/*
 * Shows a full-screen panel with a themed header logo, a close button and a grid of games taken
 * from AppController's more-games data. onCreate wires up the grid, decodes the theme bitmaps,
 * records the current orientation, calls updateLayout and slides the panel in. updateLayout reads
 * every view, every bitmap and the orientation field, so it can only run after onCreate has set
 * them. The close handler and the back key both run the exit slide; its end hides the panel and
 * finishes the activity, and onDestroy then calls release on the shared data.
 */
package com.briviria.apcp.MoreGames;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briviria.apcp.APCPromo;
import com.briviria.apcp.R;
import com.briviria.apcp.device.DeviceInfo;
import com.briviria.apcp.logging.Logger;
import com.briviria.apcp.misc.TintableButton;

public class MoreGamesActivity extends Activity {
    private RelativeLayout moreGameParent;
    private Bitmap portraitBitmap;
    private Bitmap landscapeBitmap;
    private Bitmap closeButtonBitmap;
    private ImageView logoView;
    private TintableButton closeButton;

    /**
     * Last orientation laid out; onConfigurationChanged compares against it, so a configuration
     * change that keeps the same orientation triggers no relayout.
     */
    private int orientation;

    private GameGridAdapter gridAdapter;
    final int animationDuration = 500;

    public void OnMoreGameCloseClicked(View view)
    {
        Logger.debug("OnMoreGameCloseClicked");
        playExitAnimation();
    }

    private GridView gridView = null;

    /**
     * Picks the logo bitmap and column count from the orientation, then sizes the grid items and
     * the close button from the screen width, so it must run again whenever the orientation
     * changes.
     */
    protected void updateLayout() {
        Bitmap bitmap;
        int iconWidth;
        float gap;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            bitmap = portraitBitmap;
            gridView.setNumColumns(1);
            // Portrait example: a width of 1080 gives iconWidth (int)927.99999 = 927 and gap (1080
            // - 927) / 2 = 76.5, one gap on each side of the single column.
            iconWidth = (int) (DeviceInfo.getScreenWidth() * 0.85925925f);
            gap = (DeviceInfo.getScreenWidth() - iconWidth) / 2.0f;
        } else {
            bitmap = landscapeBitmap;
            gridView.setNumColumns(2);
            iconWidth = (int) (DeviceInfo.getScreenWidth() * 0.48333332f);
            // Two icons per row, with the leftover width split into four equal gaps, one on each
            // side of each icon; a width of 1920 gives iconWidth 927 and gap (1920 - 1854) / 4 =
            // 16.5.
            gap = (DeviceInfo.getScreenWidth() - iconWidth * 2.0f) / (2 * 2.0f);
        }
        logoView.setImageBitmap(bitmap);
        // The logo is stretched to the full screen width, which is the scale that the ratio below
        // measures.
        logoView.getLayoutParams().width = DeviceInfo.getScreenWidth();

        gridAdapter.setItemSize(iconWidth, gap);

        // Scale the close button by the same factor as the header logo
        float ratio = DeviceInfo.getScreenWidth() / (float) bitmap.getWidth();
        // Places the scaled button so its right edge ends half a scaled button width from the
        // screen's right edge.
        closeButton.setX(DeviceInfo.getScreenWidth() - closeButtonBitmap.getWidth() * 1.5f * ratio);
        // Centres the button vertically within the logo's unscaled height and then scales the
        // offset; the halving is integer division, so an odd difference loses half a pixel before
        // scaling.
        closeButton.setY((bitmap.getHeight() - closeButtonBitmap.getHeight()) / 2 * ratio);
        closeButton.getLayoutParams().width = (int) (closeButtonBitmap.getWidth() * ratio);
        closeButton.getLayoutParams().height = (int) (closeButtonBitmap.getHeight() * ratio);
    }

    /**
     * Slides the panel into place from one full screen width or height off-screen; any direction
     * value other than top, left or right comes up from below.
     */
    protected void playEnterAnimation() {
        int w = DeviceInfo.getScreenWidth();
        int h = DeviceInfo.getScreenHeight();
        TranslateAnimation animation;
        switch (AppController.getInstance().getAnimationDirection()) {
            case APCPromo.ViewAnimationFromTop:
                animation = new TranslateAnimation(0, 0, -h, 0);
                break;
            case APCPromo.ViewAnimationFromLeft:
                animation = new TranslateAnimation(-w, 0, 0, 0);
                break;
            case APCPromo.ViewAnimationFromRight:
                animation = new TranslateAnimation(w, 0, 0, 0);
                break;
            default:
                animation = new TranslateAnimation(0, 0, h, 0);
                break;
        }
        animation.setDuration(animationDuration);
        moreGameParent.startAnimation(animation);
    }

    /**
     * Reverses the enter slide, moving the panel back out toward the side it entered from.
     */
    protected void playExitAnimation() {
        int w = DeviceInfo.getScreenWidth();
        int h = DeviceInfo.getScreenHeight();
        TranslateAnimation animation;
        switch (AppController.getInstance().getAnimationDirection()) {
            case APCPromo.ViewAnimationFromTop:
                animation = new TranslateAnimation(0, 0, 0, -h);
                break;
            case APCPromo.ViewAnimationFromLeft:
                animation = new TranslateAnimation(0, -w, 0, 0);
                break;
            case APCPromo.ViewAnimationFromRight:
                animation = new TranslateAnimation(0, w, 0, 0);
                break;
            default:
                animation = new TranslateAnimation(0, 0, 0, h);
                break;
        }
        animation.setDuration(animationDuration);
        // Without fill-after, the view would snap back when the slide ends, so onAnimationEnd
        // hides it before finishing to keep it from showing again.
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moreGameParent.setVisibility(View.GONE);
                MoreGamesActivity.this.finish();
            }
        });
        moreGameParent.startAnimation(animation);
    }

    public void hideSystemUi() {
        // The immersive flag is used only from API 19 on; older versions get navigation hiding
        // alone. onResume reapplies these flags.
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Skips super, so the activity closes only when the exit slide ends.
     */
    @Override
    public void onBackPressed() {
        playExitAnimation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            updateLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();

        setContentView(R.layout.activity_more_games);

        gridView = findViewById(R.id.gridView);

        gridAdapter = new GameGridAdapter(this, AppController.getInstance().getMoreGamesData().games, gridView);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Logger.debug("Position: " + position);
                // The raw grid position is passed on unchanged as the game index.
                AppController.getInstance().onGameClicked(position);
            }
        });

        moreGameParent = findViewById(R.id.moregame_parent);

        gridView.setBackgroundColor(AppController.getInstance().getMoreGamesData().theme.backgroundColor);
        // The logo and close-button bitmaps are decoded once here and reused by every later
        // updateLayout.
        portraitBitmap = BitmapFactory.decodeFile(AppController.getInstance().getMoreGamesData().theme.getPortraitLogoPath());
        landscapeBitmap = BitmapFactory.decodeFile(AppController.getInstance().getMoreGamesData().theme.getLandscapeLogoPath());
        closeButtonBitmap = BitmapFactory.decodeFile(AppController.getInstance().getMoreGamesData().theme.getCloseButtonPath());
        logoView = findViewById(R.id.briviria_logo);
        closeButton = findViewById(R.id.CloseButton);


        closeButton.setImageBitmap(closeButtonBitmap);


        // Must be set before updateLayout, which chooses the bitmap and column count from it.
        orientation = getResources().getConfiguration().orientation;
        updateLayout();

        playEnterAnimation();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including the one that follows the finish from the exit slide.
        AppController.getInstance().getMoreGamesData().release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

}
