package com.gardator.love.photo.frame.model;

/**
 * A sticker tab: its title and the drawable ids of its stickers.
 */
public class StickerCategory {

    private String name;
    private int[] stickers;

    public void setName(String name) {
        this.name = name;
    }

    public int[] getStickers() {
        return stickers;
    }

    public void setStickers(int[] stickers) {
        this.stickers = stickers;
    }
}
