package com.belretia.citruslibrary;

public final class R {

    public static final class anim {
        public static final int cycle_7 = 2130968576;
        public static final int shake = 2130968587;
    }

    public static final class drawable {
        public static final int amex = 2130837520;
        public static final int custom_animation = 2130837673;
        public static final int diner = 2130837684;
        public static final int discover = 2130837689;
        public static final int ic_launcher = 2130837744;
        public static final int img01 = 2130837753;
        public static final int img02 = 2130837754;
        public static final int img03 = 2130837755;
        public static final int img04 = 2130837756;
        public static final int img05 = 2130837757;
        public static final int img06 = 2130837758;
        public static final int img07 = 2130837759;
        public static final int img08 = 2130837760;
        public static final int img09 = 2130837761;
        public static final int img10 = 2130837762;
        public static final int img11 = 2130837763;
        public static final int img12 = 2130837764;
        public static final int img13 = 2130837765;
        public static final int img14 = 2130837766;
        public static final int img15 = 2130837767;
        public static final int jcb = 2130837768;
        public static final int maestro = 2130837784;
        public static final int master = 2130837793;
        public static final int mastercard = 2130837794;
        public static final int visa = 2130837929;
    }

    public static final class id {
        public static final int animation = 2131494211;
    }

    public static final class layout {
        public static final int view_custom_progress_dialog = 2130903166;
    }

    public static final class string {
        public static final int app_name = 2131427363;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361802;
        public static final int AppTheme = 2131361803;
    }
}
