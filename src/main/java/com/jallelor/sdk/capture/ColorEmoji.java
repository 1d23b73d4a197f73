package com.jallelor.sdk.capture;

import com.jallelor.sdk.color.ColorIndex;

public final class ColorEmoji {

    private char colorCode;

    public ColorEmoji(char colorCode) {
        this.colorCode = colorCode;
    }

    /**
     * Returns null for any code not listed.
     */
    private String emoji() {
        switch (this.colorCode) {
            case '0' : return "\u2b1b\ufe0f";
            case '1' : return "\u2b1c\ufe0f";
            case 'r' : return "\ud83d\udfe5";
            case 'g' : return "\ud83d\udfe9";
            case 'b' : return "\ud83d\udfe6";
            case 'y' : return "\ud83d\udfe8";
            case 'm' : return "\ud83d\udfea";
            case 'c' : return "\ud83c\udfbd";
            default : return null;
        }
    }

    public int toColorIndex() {
        return ColorIndex.fromCode(colorCode);
    }

    @Override
    public String toString() {
        // An unlisted code yields the text "null" followed by the code, since string concatenation
        // renders null that way.
        return emoji() + colorCode;
    }
}
