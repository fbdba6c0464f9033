package com.selnedor.shared;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int blue_grey_500 = 0x7f04001e;
        public static final int blue_grey_600 = 0x7f04001f;
        public static final int blue_grey_700 = 0x7f040020;
        public static final int blue_grey_800 = 0x7f040021;
        public static final int blue_grey_900 = 0x7f040022;
        public static final int colorAccent = 0x7f04002b;
        public static final int colorPrimary = 0x7f04002c;
        public static final int colorPrimaryDark = 0x7f04002d;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_icon = 0x7f06005c;
        public static final int notification_icon_silhouette = 0x7f06005e;
    }

    public static final class string {
        private string() {}

        public static final int library_name = 0x7f0b0044;
    }

    public static final class xml {
        private xml() {}

        public static final int file_paths = 0x7f0e0000;
    }
}
