/*
 * Plain data for one row, built by the caller and read by RingtoneListAdapter, which shows only
 * the title.
 */
package documentscanner.mynameringtone.free.ringtone.callertune.appdata.adapter;

/**
 * One row of My Album: the ringtone's file name with the icon and background it is drawn with.
 */
public class RingtoneItem {
    public int icon;
    public int background;
    public String title;

    public RingtoneItem(int icon, int background, String title) {
        this.icon = icon;
        this.background = background;
        this.title = title;
    }
}
