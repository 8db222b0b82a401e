/*
 * Immutable description of one app entry: icon, two image resource ids, name and package name.
 */
package com.belribex.nightvisioncamera.moreapps;

public class MoreAppsOptions {
    public final int iconId;
    public final int img1Id;
    public final int img2Id;
    public final String name;
    public final String packageName;

    /**
     * Fills only the icon. The image ids become 0 and the name and package become empty strings,
     * so the icon is the only field set.
     */
    public MoreAppsOptions(int iconId) {
        this.iconId = iconId;
        img1Id = 0;
        img2Id = 0;
        name = "";
        packageName = "";
    }

    public MoreAppsOptions(int iconId, int img1Id, int img2Id, String name, String packageName) {
        this.iconId = iconId;
        this.img1Id = img1Id;
        this.img2Id = img2Id;
        this.name = name;
        this.packageName = packageName;
    }
}
