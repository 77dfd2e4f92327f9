package mobi.alriro.lib.resource.buy;

/**
 * The purchase state of paid items: locked ("look") until unlocked by a purchase or a reward.
 */
public class BuyMaterial {
    private boolean look = true;

    public boolean isLook() {
        return look;
    }

    public void setLook(boolean look) {
        this.look = look;
    }
}
