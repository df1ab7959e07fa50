/*
 * Serializable model of one fruit or vegetable: texts, an icon key, a type, and two arrays of
 * amounts per half-month, one for imports and one for home-grown supply. A month index m reads
 * entries 2m and 2m+1, so each array needs two entries for every month asked about. The icon
 * getters turn the raw key into resource-style names.
 */
package de.ixrenia.saisonkalender.domain;

import java.io.Serializable;

@SuppressWarnings({"JavaDoc", "WeakerAccess", "FieldCanBeLocal", "unused"})
public class Edible implements Serializable {

    private String title;
    private String description;
    private String icon;
    private String noCultivation;
    private int[] amountOfImportsPerMonthHalfs;
    private int[] amountOfHomeGrownPerMonthHalfs;
    private EdibleType type;

    public static enum EdibleType {
        VEGETABLE,
        FRUIT
    }

    @Override
    public String toString() {
        return this.getTitle();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        // Example: icon "Apple-Red" gives "ed_apple_red". toLowerCase uses the default locale, and
        // a null icon throws.
        return ("ed_" + icon.toLowerCase()).replace("-", "_");
    }

    public String getBigIcon() {
        // Same name as getIcon plus "_gr", e.g. "ed_apple_red_gr".
        return ("ed_" + icon.toLowerCase()).replace("-", "_") + "_gr";
    }

    public String getIconRaw() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNoCultivation() {
        return noCultivation;
    }

    public void setNoCultivation(String noCultivation) {
        this.noCultivation = noCultivation;
    }

    public int[] getAmountOfImportsPerMonthHalfs() {
        return amountOfImportsPerMonthHalfs;
    }

    public void setAmountOfImportsPerMonthHalfs(int[] amountOfImportsPerMonthHalfs) {
        this.amountOfImportsPerMonthHalfs = amountOfImportsPerMonthHalfs;
    }

    public int[] getAmountOfHomeGrownPerMonthHalfs() {
        return amountOfHomeGrownPerMonthHalfs;
    }

    public void setAmountOfHomeGrownPerMonthHalfs(int[] amountOfHomeGrownPerMonthHalfs) {
        this.amountOfHomeGrownPerMonthHalfs = amountOfHomeGrownPerMonthHalfs;
    }

    // True when the home-grown amounts add up to zero over the whole array, e.g. all zeros; a null
    // array throws.
    public final boolean isImportArticle() {
        int sum = 0;
        for (int month : amountOfHomeGrownPerMonthHalfs) {
            sum += month;
        }
        return sum == 0;
    }

    // Only amounts above 1 count. For month 3 it reads indices 6 and 7, so [.., 1, 2] gives true
    // and [.., 1, 1] gives false.
    public final boolean isImportArticle(int month) {
        return this.getAmountOfImportsPerMonthHalfs()[month * 2] > 1
                || this.getAmountOfImportsPerMonthHalfs()[month * 2 + 1] > 1;
    }

    // Same test as isImportArticle(int), applied to the home-grown amounts.
    public final boolean isHomeGrownArticle(int month) {
        return this.getAmountOfHomeGrownPerMonthHalfs()[month * 2] > 1
                || this.getAmountOfHomeGrownPerMonthHalfs()[month * 2 + 1] > 1;
    }

    public EdibleType getType() {
        return type;
    }

    public void setType(EdibleType type) {
        this.type = type;
    }
}
