package mobi.brisatia.mobile.actionbar;

/**
 * One action bar item; a drawable of -1 makes it a text item.
 */
public class ActionMenuItem {
    private int id;
    private int textRes;
    private int drawableRes;

    public ActionMenuItem(int id, int textRes, int drawableRes, int show) {
        this.id = id;
        this.textRes = textRes;
        this.drawableRes = drawableRes;
    }

    public int getId() {
        return id;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
