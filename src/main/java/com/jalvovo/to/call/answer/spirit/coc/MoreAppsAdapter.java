/*
 * Binds each catalogue entry held by the MoreApps screen to a list row. Each entry is a map keyed
 * by MoreApps' Name, Subtitle, Icon and Link constants. Icons load through a Volley ImageLoader on
 * the activity's request queue, backed by one in-memory cache that all rows share. A row tap
 * starts a VIEW intent for that entry's link.
 */
package com.jalvovo.to.call.answer.spirit.coc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row a catalogue entry: its icon, name and subtitle; a tap opens its link.
 */
public class MoreAppsAdapter extends BaseAdapter {

    private final MoreApps activity;
    private final ArrayList<HashMap<String, String>> data;
    private final ImageLoader imageLoader;

    public MoreAppsAdapter(MoreApps activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
        imageLoader = new ImageLoader(activity.requestQueue, new ImageLoader.ImageCache() {
            // LruCache's default sizeOf counts entries, so this holds at most 20 bitmaps whatever
            // their byte size, evicting the least recently used first.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is rebound in full below, click listener included, so a reused view never
        // keeps an earlier entry's text, icon or link.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.moreapps_item, parent, false);
        }
        // Final so the click listener captures this position's entry rather than whatever the row
        // shows later.
        final HashMap<String, String> app = data.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(app.get(MoreApps.Name));
        ((TextView) view.findViewById(R.id.subtitle)).setText(app.get(MoreApps.Subtitle));
        ((NetworkImageView) view.findViewById(R.id.icon)).setImageUrl(app.get(MoreApps.Icon), imageLoader);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.get(MoreApps.Link))));
            }
        });
        return view;
    }
}
