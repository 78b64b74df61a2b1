/*
 * Serializable holder for four int colors for a title bar: a start and end color, a font color and
 * a button color, all readable and changeable through getters and setters.
 */
package bluemoon.com.lib_x5.bean;

import java.io.Serializable;

public class TitleStyle implements Serializable {
    private int startColor;
    private int endColor;
    private int fontColor;
    private int btnColor;

    /**
     * Arguments go in the order start, end, font, button. Note that the getters and setters below
     * list end color last.
     */
    public TitleStyle(int startColor, int endColor, int fontColor, int btnColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.fontColor = fontColor;
        this.btnColor = btnColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(int btnColor) {
        this.btnColor = btnColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }
}
