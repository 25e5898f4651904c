/*
 * Registers a Glide loader for every GlideUrl that moves addresses on ".example" hosts onto the
 * local server, keeping path and query, and fetches with a 2500 ms timeout; other addresses pass
 * unchanged.
 */
package com.draraVex.chat.stub.server;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Host's part, stand-in for the app's image CDN: the picture hosts that the app's code names
 * (https://media.example/, oss.example, images.example, ...) are an outside server that cannot be had.
 * Glide, which also draws the SimpleDraweeView stand-in, fetches any address on those hosts from the
 * backend stand-in under the same path; the stand-in serves what was uploaded there, else a placeholder.
 */
public final class ImageHosts implements ModelLoaderFactory<GlideUrl, InputStream> {

    private final String base;

    private ImageHosts(String base) {
        this.base = base;
    }

    /** Glide as a fresh process has it (bound to this application), with the image hosts on the stand-in. */
    public static void serveFrom(Context context, StubServer server) {
        Glide.tearDown();
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new ImageHosts(server.baseHost()));
    }

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<GlideUrl, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
                GlideUrl url = onStandIn(model);
                return new LoadData<>(url, new HttpUrlFetcher(url, 2500));
            }

            @Override
            public boolean handles(GlideUrl model) {
                return true;
            }
        };
    }

    private GlideUrl onStandIn(GlideUrl model) {
        try {
            URL url = model.toURL();
            if (!url.getHost().endsWith(".example")) {
                return model;
            }
            return new GlideUrl(base + url.getFile());
        } catch (MalformedURLException e) {
            return model;
        }
    }

    @Override
    public void teardown() {
    }
}
