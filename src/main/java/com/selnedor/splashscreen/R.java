package com.selnedor.splashscreen;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        /** Used as the enter animation for the spalsh screen. */
        public static final int splash_enter_animation = 0x7f01000c;
        /** Used as the exit animation for the spalsh screen. */
        public static final int splash_exit_animation = 0x7f01000d;
    }

    public static final class drawable {
        private drawable() {}

        public static final int splash_layout = 0x7f060063;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int splash = 0x7f0a0003;
    }

    public static final class string {
        private string() {}

        public static final int splash_screen_img_desc = 0x7f0b0046;
    }

    public static final class style {
        private style() {}

        public static final int SplashTheme = 0x7f0c00bc;
    }
}
