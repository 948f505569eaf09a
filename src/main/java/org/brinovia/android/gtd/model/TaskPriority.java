/*
 * Task priority levels, each with a numeric level and a display name, plus lookups from numbers or
 * numeric strings.
 */
package org.brinovia.android.gtd.model;

public enum TaskPriority {
    LALL(9, "All Level"), L1(0, "Level1"), L2(1, "Level2"), L3(2, "Level3"), L4(3, "Level4"), L5(4,
            "Level5");

    private int level;
    private String levelName;

    private TaskPriority(int level, String levelName){
        this.level = level;
        this.levelName = levelName;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public static TaskPriority valueOfStr(String pv) {
        // Integer.parseInt throws NumberFormatException for text that is not a whole number.
        int ipv = Integer.parseInt(pv);
        return valueOf(ipv);
    }

    /**
     * The argument counts from 1, so the result's level is one less: 3 gives L3 with level 2. Any
     * other number, 0 and 9 included, gives L3, so LALL is never returned here.
     */
    public static TaskPriority valueOf(int pv) {
        TaskPriority priority = L3;
        switch (pv) {
            case 1:
                priority = L1;
                break;
            case 2:
                priority = L2;
                break;
            case 3:
                priority = L3;
                break;
            case 4:
                priority = L4;
                break;
            case 5:
                priority = L5;
                break;
        }
        return priority;
    }

}
