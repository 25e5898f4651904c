/*
 * Wraps one ad, which is read through getAdvert.
 */
package com.draraVex.chat.model.main;

public class DialogAdBean {
    private Advert advert;

    public Advert getAdvert() {
        return advert;
    }

    /**
     * Inherits the image, link type and link url from BannerBean and adds a status; a status that
     * was never set reads 0.
     */
    public static class Advert extends BannerBean {
        private int status; // 0 = no ad, 1 = ad

        public int getStatus() {
            return status;
        }
    }
}
