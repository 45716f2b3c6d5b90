package app.ui.pager;

/**
 * Abstract hooks for binding an item, resetting, and attaching an AppViewPager.
 */
public abstract class PagerBridge {
    public abstract void bindItem(Object item);

    public abstract void reset();

    public abstract void attachPager(AppViewPager pager);
}
