/*
 * Holds an int priceApp, an int score and a boolean isFreezed, so unset values are 0, 0 and false;
 * the flag's getter is isFreezed while its setter is setIsFreezed.
 */
package com.syretro.yingfeng4person.bean;

import java.io.Serializable;

public class StoreScoreBean implements Serializable {
    private int priceApp;
    private int score;
    private boolean isFreezed;

    public int getPriceApp() {
        return priceApp;
    }

    public void setPriceApp(int priceApp) {
        this.priceApp = priceApp;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isFreezed() {
        return isFreezed;
    }

    public void setIsFreezed(boolean isFreezed) {
        this.isFreezed = isFreezed;
    }
}
