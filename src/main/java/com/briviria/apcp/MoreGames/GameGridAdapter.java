/*
 * Feeds a GridView with one ImageView per game, using bitmaps decoded from the cached images when
 * the adapter is made. setItemSize sets the icon width and the gap, sets the grid's column width
 * to match and redraws; until it is called both are zero. getView reuses recycled ImageViews and
 * sizes each one to its bitmap's aspect ratio.
 */
package com.briviria.apcp.MoreGames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One image a game, iconWidth wide, with a gap on each side of each icon.
 */
public class GameGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<MoreGamesData.Game> games;
    private final GridView gridView;
    /**
     * Same order and length as games, so one position indexes both lists.
     */
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private int iconWidth;
    private int gap;

    public GameGridAdapter(Context context, List<MoreGamesData.Game> games, GridView gridView) {
        this.context = context;
        this.games = games;
        this.gridView = gridView;
        // Decoded once here, not on each getView while the grid lays out and scrolls.
        for (MoreGamesData.Game game : games) {
            bitmaps.add(BitmapFactory.decodeFile(game.getImagePath()));
        }
    }

    public void setItemSize(int iconWidth, float gap) {
        this.iconWidth = iconWidth;
        // The gap is truncated to whole pixels, e.g. 7.8 becomes 7, and the column width uses that
        // truncated value so it equals each item's width.
        this.gap = (int) gap;
        // E.g. iconWidth 100 and gap 8 give a column 116 pixels wide.
        gridView.setColumnWidth(iconWidth + 2 * this.gap);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only this adapter's ImageViews come back as convertView, since it has one view type, so
        // the cast holds.
        ImageView view = convertView == null ? new ImageView(context) : (ImageView) convertView;
        Bitmap bitmap = bitmaps.get(position);
        view.setImageBitmap(bitmap);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // The gap pads every side, so FIT_XY stretches the bitmap into iconWidth by iconHeight
        // inside the item.
        view.setPadding(gap, gap, gap, gap);
        // Keeps the image's aspect ratio at iconWidth.
        int iconHeight = iconWidth * bitmap.getHeight() / bitmap.getWidth();
        // E.g. iconWidth 100 on a 200x300 bitmap gives iconHeight 150 and, with gap 8, a 116x166
        // item; the integer division drops any fraction.
        view.setLayoutParams(new AbsListView.LayoutParams(iconWidth + 2 * gap, iconHeight + 2 * gap));
        return view;
    }
}
