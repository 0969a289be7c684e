package com.fenrorio.citruspaylib;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200f0;
    }
    public static final class layout {
        public static final int activity_citrus_ssllibrary=0x7f030003;
    }
    public static final class menu {
        public static final int activity_citrus_ssllibrary=0x7f0e0000;
    }
    public static final class string {
        public static final int app_name=0x7f0b0023;
        public static final int hello_world=0x7f0b0024;
        public static final int menu_settings=0x7f0b0025;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a000a;
        /**  Application theme. */
        public static final int AppTheme=0x7f0a000b;
    }
}
