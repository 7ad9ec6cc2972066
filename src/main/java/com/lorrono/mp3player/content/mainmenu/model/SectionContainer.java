/*
 * Pairs a section's header text and art path with offset, the number of consecutive cursor rows
 * the section covers.
 */
package com.lorrono.mp3player.content.mainmenu.model;

public class SectionContainer {

    public static class Section {
        public String name;
        public String detail;
        public String moreDetail;
        public String artPath;

    }

    public Section section;
    public int offset;
}
